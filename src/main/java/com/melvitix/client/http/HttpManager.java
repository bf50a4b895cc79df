/*
 * Sends JSON POST requests through one shared OkHttp client and reports each outcome to a
 * ResultBack. Callers use the static sendPostAync overloads, which fetch the lazily created
 * singleton, build a request with fixed headers and a JSON body, and enqueue it. The callback
 * fires on OkHttp's background thread, not the UI thread. Cookies set by a server stay in the
 * client's CookieManager across calls.
 */
package com.melvitix.client.http;

import com.melvitix.aesencryption.PEJniLib;
import com.melvitix.client.util.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 网络请求类
 */
public class HttpManager {
    public static final String TAG = "HttpManager";
    public OkHttpClient mOkHttpClient;
    public static HttpManager mHttpManager;
    public static PEJniLib peJniLib;

    /**
     * Double-checked locking creates the instance on first use; later calls return the same
     * object, so all requests share its timeout and cookies.
     */
    public static HttpManager getInstance() {
        if (mHttpManager == null) {
            synchronized (HttpManager.class) {
                if (mHttpManager == null) {
                    mHttpManager = new HttpManager();
                }
            }
        }
        return mHttpManager;
    }

    public HttpManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them, so those cookies are sent back on later requests to that server.
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        // Sets the static key format of the native cipher before an instance is made; HttpTask
        // repeats this once when Setting.isoldInitialization is true.
        PEJniLib.setTelecomAesKeyFormat(1, false);
        peJniLib = new PEJniLib();
    }

    private void cancel() {
        mOkHttpClient.cancel("HttpManager");
    }

    private Request createSampleRequest(String url, Map<String, String> params) {
        if (params == null)
            params = new HashMap<>();
        // The Map overload writes LoginType into the caller's own map, or into a new one when
        // null, so the caller sees this extra entry after the call.
        params.put("LoginType", "M");
        final JSONObject jsonObject = new JSONObject(params);
        LogUtil.e("params:" + url, jsonObject.toString());

        final Request.Builder builder = new Request.Builder()
                .tag(url)
                .url(url)
                .addHeader("Accept", "*/*")
                .addHeader("_locale", "zh_CN")
                .addHeader("Content-Type", "application/json;charset=UTF-8");
        final RequestBody formBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        builder.post(formBody);
        return builder.build();
    }

    private void sendAync(String url, Map<String, String> params, ResultBack resultBack) throws IOException {
        Request request = createSampleRequest(url, params);
        sendAyncAndCallback(resultBack, request);
    }

    /**
     * 发送异步POST请求
     *
     * @param url
     * @param params
     */
    public static void sendPostAync(String url, Map<String, String> params, ResultBack resultBack) {
        try {
            getInstance().sendAync(url, params, resultBack);
        } catch (IOException e) {
            // An IOException while building or queuing goes down the same failed path as a network
            // failure, with the url as the message.
            resultBack.failed(url);
        }
    }

    private void sendAync(String url, JSONObject params, ResultBack resultBack) throws IOException {
        Request request = createSampleRequest(url, params);
        sendAyncAndCallback(resultBack, request);
    }

    public static void sendPostAync(String url, JSONObject params, ResultBack resultBack) {
        try {
            getInstance().sendAync(url, params, resultBack);
        } catch (IOException e) {
            resultBack.failed(url);
        }
    }

    /**
     * Unlike the Map overload, this one adds no LoginType and sends the object as given, or an
     * empty object for null.
     */
    private Request createSampleRequest(String url, JSONObject params) {
        if (params == null)
            params = new JSONObject();
        LogUtil.e("params:" + url, params.toString());

        final Request.Builder builder = new Request.Builder()
                .tag(url)
                .url(url)
                .addHeader("Accept", "*/*")
                .addHeader("_locale", "zh_CN")
                .addHeader("Content-Type", "application/json;charset=UTF-8");
        final RequestBody formBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString());
        builder.post(formBody);
        return builder.build();
    }


    private void sendAyncAndCallback(final ResultBack resultBack, Request request) {
        mOkHttpClient.newCall(request).enqueue(
                new Callback() {
                    // Any HTTP response, including error statuses, goes to success, so the
                    // receiver must check isSuccessful; failure passes only the request url, not
                    // the exception.
                    @Override
                    public void onFailure(Request request, IOException e) {
                        resultBack.failed(request.urlString());
                    }

                    @Override
                    public void onResponse(Response response) {
                        resultBack.success(response);
                    }
                }
        );
    }

    /**
     * 返回结果封装
     */

    public interface ResultBack {
        void success(Response response);

        void failed(String msg);
    }

}
