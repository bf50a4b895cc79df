package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * STAND-IN for the hybrid-app engine's call context: the parameters the page passed to a module
 * method and the page's callback.
 */
public class UZModuleContext {
    private final JSONObject params;
    private Consumer<JSONObject> callback;

    public UZModuleContext(JSONObject params, Consumer<JSONObject> callback) {
        this.params = params == null ? new JSONObject() : params;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String defaultValue) {
        return params.optString(name, defaultValue);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    /** Hands ret to the page's callback, which stays registered only when keepCallback. */
    public void success(JSONObject ret, boolean keepCallback) {
        Consumer<JSONObject> target = callback;
        if (!keepCallback) {
            callback = null;
        }
        if (target != null) {
            target.accept(ret);
        }
    }
}
