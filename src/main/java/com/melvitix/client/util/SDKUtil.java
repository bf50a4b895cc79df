/*
 * Bridges requests between an H5 page and the HTTP layer. h5ToAndroid reads command and body from
 * the page's JSON and turns body into a parameter map, using a Gson that decodes objects to
 * HashMap. It then sends the map with MyHttpTask and returns the reply to SDKResultBack as text
 * tagged with Type 5. h5Request sends a string map and forwards each outcome to ResultBack.
 */
package com.melvitix.client.util;

import android.app.Activity;

import com.melvitix.client.ResultBack;
import com.melvitix.client.SDKResultBack;
import com.melvitix.client.http.HttpTask;
import com.melvitix.client.http.MyHttpTask;
import com.melvitix.client.http.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SDKUtil {

  /**
   * @效果 返回将json对象解析为HashMap的Gson
   **/
  public static Gson getGson() {
    return new GsonBuilder().registerTypeAdapter(HashMap.class, new JsonDeserializer<HashMap>() {
      @Override
      public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT,
                                                 JsonDeserializationContext context) {
        HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
        // getAsJsonObject throws if the top-level JSON is not an object.
        JsonObject jsonObject = json.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
          // Values stay as JsonElement rather than Java strings or numbers, so nested objects and
          // arrays arrive as Gson trees.
          resultHashMap.put(entry.getKey(), entry.getValue());
        }
        return resultHashMap;
      }
    }).create();
  }

  public static void h5Request(final Activity a, String functionName,
                               Map<String, String> map, final ResultBack resultback) {
    final HttpTask task = new MyHttpTask(a);
    // map.toString() runs even when logging is off, so a null map throws here.
    LogUtil.e("tag", map.toString());
    task.sendAync(functionName, map, new ResultCallback() {
      @Override
      public void success(Object data) {
        resultback.success(data);
      }
      @Override
      public void failed(Activity activity, String response) {
        resultback.failed(response);

      }

      @Override
      public void onSmsError(Activity activity, String response) {
        resultback.failed(response);

      }

      @Override
      public void onComplete() {
        // After super.onComplete(), resultback.failed is called with an empty string, so a
        // ResultBack can receive failed after it has already received success.
        super.onComplete();
        resultback.failed("");
      }
    }, true);
  }

  /**
   * @param obj
   * @param resultBack
   * @效果 按h5传入的command和body发起请求，并把结果回传
   */
  public static void h5ToAndroid(final Activity a, JSONObject obj, final SDKResultBack resultBack) {
    String command = JSONUtil.getString(obj, "command");
    JSONObject body = JSONUtil.getJSONObject(obj, "body");
    // A missing body becomes an empty object, so params is an empty map rather than null.
    HashMap params = getGson().fromJson(body.toString(), HashMap.class);
    MyHttpTask task = new MyHttpTask(a);
    task.sendAync(command, params, new ResultCallback<JSONObject>() {
      @Override
      public void success(JSONObject data) {
        JSONUtil.put(data, "Type", "5");
        // Backslashes are escaped first, so the backslashes added before quotes are not doubled
        // again: {"a":"x"} becomes {\"a\":\"x\"}.
        String escaped = data.toString().replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("'","\\\\'").replaceAll("\n","\\\\\n").replaceAll("\r","\\\\\r").replaceAll("\f","\\\\\f");
        resultBack.onBack(escaped);
      }

      @Override
      public void failed(Activity activity, String response) {
        // A failure response that is not JSON becomes an empty object, so the page receives just
        // {"Type":"5"}, without the escaping applied on success.
        JSONObject json = JSONUtil.getJSONObject(response);
        JSONUtil.put(json, "Type", "5");
        resultBack.onBack(json.toString());
      }
    }, true);
  }

}
