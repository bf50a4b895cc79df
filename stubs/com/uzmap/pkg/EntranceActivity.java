package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * STAND-IN for the hybrid-app engine's launcher activity (the engine is a host program and is not
 * served). It holds the page's UZWebView, creates each module once on it, calls the modules'
 * jsmethod_ methods for the page, and hands each activity result to the module that asked for
 * it. Extras it is started with (WeChat's, or wx_arguments) are kept for the page.
 */
public class EntranceActivity extends Activity {
    private UZWebView webView;
    private final Map<Class<?>, UZModule> modules = new HashMap<>();
    private final SparseArray<UZModule> waiting = new SparseArray<>();
    /** The extras of the latest intent, for the page to read. */
    public Bundle pageArguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new UZWebView(this);
        setContentView(webView);
        pageArguments = getIntent().getExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pageArguments = intent.getExtras();
    }

    /** What the page's api.require(module).method(params, callback) does. */
    public void callModule(Class<? extends UZModule> type, String method, JSONObject params,
                           Consumer<JSONObject> callback) throws ReflectiveOperationException {
        UZModule module = modules.get(type);
        if (module == null) {
            module = type.getConstructor(UZWebView.class).newInstance(webView);
            modules.put(type, module);
        }
        type.getMethod("jsmethod_" + method, UZModuleContext.class)
                .invoke(module, new UZModuleContext(params, callback));
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        waiting.put(requestCode, module);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UZModule module = waiting.get(requestCode);
        if (module != null) {
            waiting.remove(requestCode);
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
}
