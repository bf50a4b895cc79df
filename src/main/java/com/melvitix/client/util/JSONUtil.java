/*
 * Wraps org.json lookups and parsing so callers get a default instead of a JSONException. The
 * defaults are false, 0, 0.0, an empty string, or a new empty JSONObject or JSONArray, used when
 * the source is null, the key is missing or the value has the wrong type. The string getters also
 * turn the literal text null or fallback into an empty string. jsonGetString strips every bracket
 * before parsing, while jsonGetString2 parses the text as is. The put and set helpers drop write
 * errors.
 */
package com.melvitix.client.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 **/
public class JSONUtil {
    public static Boolean getBoolean(JSONObject result, String key) {
        Boolean value = false;
        if (result != null) {
            try {
                value = result.getBoolean(key);
            } catch (JSONException e) {
                value = false;
            }
        }
        return value;
    }

    public static Double getDouble(JSONObject result, String key) {
        Double value = 0.0;
        if (result != null) {
            try { value = result.getDouble(key); } catch (JSONException e) { }
        }
        return value;
    }

    public static JSONArray getJSONArray(JSONObject result, String key) {
        JSONArray js = new JSONArray();
        if (result != null) {
            try {
                js = result.getJSONArray(key);
            } catch (JSONException e) {
            }
        }
        return js;
    }

    public static JSONArray getJSONArray(String str) {
        JSONArray js = new JSONArray();
        // Text that cannot be parsed yields a new empty array, never null.
        if (str != null && str != "") {
            try {
                js = new JSONArray(str);
            } catch (JSONException e) {
            }
        }
        return js;
    }

    public static JSONObject getJSONObject(JSONArray result, int index) {
        JSONObject jsonObject = new JSONObject();
        if (result != null) {
            try {
                // An index outside the array, or an element that is not an object, gives a new
                // empty object.
                jsonObject = result.getJSONObject(index);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONObject result, String key) {
        JSONObject jsonObject = new JSONObject();
        if (result != null) {
            try {
                jsonObject = result.getJSONObject(key);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(String str) {
        JSONObject jo = new JSONObject();
        if (str != null && str != "") {
            try {
                jo = new JSONObject(str);
            } catch (JSONException e) {
            }
        }
        return jo;
    }

    public static long getLong(JSONObject result, String key) {
        long l = 0;
        if (result != null) {
            try { l = result.getLong(key); } catch (JSONException e) { }
        }
        return l;
    }

    public static int getInt(JSONObject result, String key) {
        int i = 0;
        if (result != null) {
            try {
                i = result.getInt(key);
            } catch (JSONException e) {
                i = 0;
            }
        }
        return i;
    }

    public static String getString(JSONArray result, int index) {
        String s = "";
        // A null or empty array returns early; an out-of-range index on a non-empty array lands in
        // the catch and also gives an empty string.
        if (result == null || result.length() <= 0) {
            return s;
        }
        try {
            s = result.getString(index);
        } catch (JSONException e) {
            s = "";
        }
        return s;
    }

    public static String getString(JSONObject result, String key) {
        String string = "";
        if (result != null) {
            try {
                string = result.getString(key);
                // getString renders a JSON null as the text null, so that text and the literal
                // fallback are both mapped to an empty string.
                if ("null".equals(string) || "fallback".equals(string)) {
                    string = "";
                }
            } catch (JSONException e) {
                string = "";
            }
        }
        return string;
    }

    public static String getString(JSONArray result, int index, String key) {
        String str = "";
        // getJSONObject never returns null, so a bad index reads from an empty object and
        // optString yields the empty default.
        JSONObject hs = getJSONObject(result, index);
        if (hs != null) {
            str = hs.optString(key, "");
        }
        return str;
    }

    /**
     * @Description: 去掉方括号后解析单个json
     **/
    public static String jsonGetString(String json, String jsonKey) {
        if (json == null) {
            return "";
        }
        // Every [ and ] is removed, including those inside string values and nested arrays: for
        // [{"a":"x[1]"}] the key a yields x1.
        String result = json.replace("[", "");
        result = result.replace("]", "");
        JSONObject jsonObject;
        String str = null;
        try {
            jsonObject = new JSONObject(result);
            str = JSONUtil.getString(jsonObject, jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    //解析单个json，保留方括号
    public static String jsonGetString2(String json, String jsonKey) {
        if (json == null) {
            return "";
        }
        JSONObject jsonObject;
        String str = null;
        try {
            jsonObject = new JSONObject(json);
            str = JSONUtil.getString(jsonObject, jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * A write error, such as a null name or a non-finite double, is dropped silently and jo keeps
     * its previous contents.
     */
    public static void put(JSONObject jo, String name, Object value) {
        try {
            jo.put(name, value);
        } catch (JSONException e) {
        }
    }

    public static void setDouble(JSONObject jo, String name, Double value) {
        try {
            jo.put(name, value);
        } catch (JSONException e) {
        }
    }


    /**
     * Returns the same object so calls can be chained.
     */
    public static JSONObject setString(JSONObject jo, String key, String value) {
        try {
            jo.put(key, value);
        } catch (JSONException e) {
            LogUtil.e("", "");
        }
        return jo;
    }

}
