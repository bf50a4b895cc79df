/*
 * Reads and writes one private SharedPreferences file named by TAG. get and put pick the typed
 * accessor from the runtime type of the default or the value, and put stores any other object as
 * its toString text. getString pairs with saveString, which encrypts through DESUtil, while get
 * and put store plain values.
 */
package com.melvitix.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharePreferenceUtil {
	public static final String TAG = "";

	public static Object get(Context context, String key, Object defaultObj) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		if (defaultObj instanceof String) {
			return sp.getString(key, (String) defaultObj);
		} else if (defaultObj instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObj);
		} else if (defaultObj instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObj);
		} else if (defaultObj instanceof Float) {
			return sp.getFloat(key, (Float) defaultObj);
		} else if (defaultObj instanceof Long) {
			return sp.getLong(key, (Long) defaultObj);
		}
		// A null default, or a type none of the branches match, returns null without reading.
		return null;
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// A missing key reads as false; a key holding another type throws ClassCastException.
		return sp.getBoolean(key, false);
	}
	public static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// Every stored value is run through decryptDES, and a decrypt failure comes back as an
		// empty string.
		return DESUtil.decryptDES(sp.getString(key, ""));
	}

	public static void put(Context context, String key, Object obj) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (obj instanceof String) {
			editor.putString(key, (String) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		} else {
			// Other types are stored as text: a Double, for example, is saved with putString, so
			// get with a Double default later returns null for it. A null obj throws.
			editor.putString(key, obj.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}
	public static void saveBoolean(Context context, String key, boolean b) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, b).apply();
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		sp.edit().putString(key, DESUtil.encryptDES(value)).apply();
	}

	public static class SharedPreferencesCompat {
		/**
		 * Looked up once when the class loads; null means the Editor has no apply method.
		 */
		public static final Method sApplyMethod = findApplyMethod();

		public static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
			}
			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					// apply writes to disk asynchronously; commit is used only when apply is
					// missing or invoking it fails.
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}
	}
}
