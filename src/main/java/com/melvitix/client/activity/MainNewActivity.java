/*
 * Hosts an H5 page in a WebView and links it to native screens. The page calls postMessage on the
 * object registered as "Csii" with a JSON message whose data object carries a type and the name of
 * a callback function. PayMoney, Alert and Close are handled here, and every other type goes to
 * SDKUtil.h5ToAndroid, whose answer is passed back by calling that named function. Results from
 * screens started elsewhere arrive in onActivityResult and go to the page's primaryToH5 function.
 * All scripts run through evaluateJavascript.
 */
package com.melvitix.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvitix.client.R;
import com.melvitix.client.SDKResultBack;
import com.melvitix.client.setting.Setting;
import com.melvitix.client.util.AlertUtil;
import com.melvitix.client.util.DestroyActivityUtil;
import com.melvitix.client.util.JSONUtil;
import com.melvitix.client.util.SDKUtil;
import com.melvitix.client.util.StringUtil;

import org.json.JSONObject;

/**
 * @Description 识别H5请求Activity
 */

public class MainNewActivity extends Activity {

    public WebView webView;
    /**
     * Holds the page path from the "url" extra, which is appended to Setting.WebUrl.
     */
    public String urlP = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_new);

        webView = findViewById(R.id.webView);

        DestroyActivityUtil.addDestoryActivityToMap(this, "MainNewActivity");
        // Settings and the bridge must be in place before the first loadUrl, or the page would
        // start without JavaScript or without the Csii object.
        init();
        webView.loadUrl(Setting.WebUrl + "SDKNTIndex");

        Intent intent = getIntent();
        if (intent != null) {
            urlP = intent.getStringExtra("url");
            // A non-empty "url" extra is loaded right after the index, so the WebView ends up on
            // that page; without it, the index stays.
            if (StringUtil.isNotEmpty(urlP)) webView.loadUrl(Setting.WebUrl + urlP);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings ws = webView.getSettings();
        /**打开浏览器数据库权限**/
        webView.getSettings().setDatabaseEnabled(true);
        // A private app directory, used below as the geolocation database path.
        String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        /**打开webview地理位置**/
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);

        ws.setJavaScriptEnabled(true);
        // Pages are not served from the cache, so each load fetches them from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setDomStorageEnabled(true);
        // Pages in this WebView see an object named Csii whose only callable method is
        // postMessage.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "Csii");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * @Description 按系统版本在WebView中执行JS
     */

    public void evaluateJavascript(final WebView mWebview, final String js) {
        // From KitKat on, the script is posted to the WebView's thread, because bridge calls
        // arrive on another thread; older versions run it by loading the javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    // The script's return value is ignored.
                    mWebview.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
        } else mWebview.loadUrl(js);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100, 300 and 400, each paired with result code 200, read one extra
        // (password, base64Img or result) and pass it to primaryToH5. quote turns the value into a
        // JavaScript string literal, so a"b becomes "a\"b".
        if (requestCode == 100 && resultCode == 200) {
            String secretStr = data.getStringExtra("password");
            evaluateJavascript(webView, "javascript:".concat("primaryToH5").concat("(").concat(JSONObject.quote(secretStr)).concat(")"));
        }
        if (requestCode == 300 && resultCode == 200) {
            String base64Img = data.getStringExtra("base64Img");
            evaluateJavascript(webView, "javascript:".concat("primaryToH5").concat("(").concat(JSONObject.quote(base64Img)).concat(")"));
        }
        if (requestCode == 400 && resultCode == 200) {
            String result = data.getStringExtra("result");
            evaluateJavascript(webView, "javascript:".concat("primaryToH5").concat("(").concat(JSONObject.quote(result)).concat(")"));
        }
    }

    /**
     * <st>功能描述：</st>H5交互封装类
     */
    public class MyJavaScriptInterface {

        private MyJavaScriptInterface() {
        }

        @JavascriptInterface
        public void postMessage(String message) {
            // Runs on the WebView's bridge thread. The expected message is shaped like
            // {"data":{"type":..., "callback":..., ...}}, and callback names the page function
            // that receives the answer.
            JSONObject object = JSONUtil.getJSONObject(message);
            JSONObject data = JSONUtil.getJSONObject(object, "data");
            final String callback = JSONUtil.getString(data, "callback");
            String type = JSONUtil.getString(data, "type");
            if (StringUtil.isNotEmpty(type)) {
                // PayMoney passes the data's body string to PayCashActivity and sends nothing back
                // to the page.
                if (type.equals("PayMoney")) {
                    Intent intent = new Intent(MainNewActivity.this, PayCashActivity.class);
                    intent.putExtra("body", JSONUtil.getString(data, "body"));
                    startActivity(intent);
                    return;
                } else if (type.equals("Alert")) {
                    AlertUtil.showTip(MainNewActivity.this, JSONUtil.getString(data, "title"), JSONUtil.getString(data, "msg"), new AlertUtil.SubmitClickListener() {
                        @Override
                        public void onClick() {
                            // When the user confirms, the same data object is returned to the
                            // callback with Type "5" added.
                            JSONUtil.put(data, "Type", "5");
                            String str = data.toString();
                            // Escapes the JSON text so it fits inside the single-quoted literal
                            // built below. Backslashes are escaped first, so the ones added by
                            // later steps are not doubled. For example, {"a":"x"} becomes
                            // {\"a\":\"x\"}, which the page reads back as the original text.
                            str = str.replaceAll("\\\\", "\\\\\\\\");
                            str = str.replaceAll("\"", "\\\\\"");
                            str = str.replaceAll("'", "\\\\'");
                            str = str.replaceAll("\n", "\\\\\n");
                            str = str.replaceAll("\r", "\\\\\r");
                            str = str.replaceAll("\f", "\\\\\f");
                            evaluateJavascript(webView, "javascript:".concat(callback).concat("('").concat(str).concat("')"));
                        }
                    });
                    return;
                } else if (type.equals("Close")) {
                    // Close finishes the activity but does not return, so its data still reaches
                    // h5ToAndroid below.
                    finish();
                }
            }
            // Reached for an empty type, for Close and for any unlisted type; the answer is quoted
            // and passed to the named callback.
            SDKUtil.h5ToAndroid(MainNewActivity.this, data, new SDKResultBack() {
                @Override
                public void onBack(String suc) {
                    evaluateJavascript(webView, "javascript:".concat(callback).concat("(").concat(JSONObject.quote(suc)).concat(")"));
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否按返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Back moves to the previous page in the WebView instead of leaving the activity.
            webView.goBack();
            return true;
        }
        // With no page history left, Back falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
