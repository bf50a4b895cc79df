/*
 * Routes Android log calls through one debug switch: the tag/message methods write only when
 * Setting.IsDebugModel is true, and the Context overloads use the context's simple class name as
 * the tag. Long error text is split into chunks because logcat truncates long lines. print_e does
 * this splitting without checking the switch.
 */
package com.melvitix.client.util;

import android.content.Context;
import android.util.Log;

import com.melvitix.client.setting.Setting;

public class LogUtil {
	public static void d(Context context, String log) {
		d(context.getClass().getSimpleName(), log);
	}

	public static void e(Context context, String log) {
		e(context.getClass().getSimpleName(), log);
	}

	public static void i(Context context, String log) {
		i(context.getClass().getSimpleName(), log);
	}

	public static void print_e(String tag, String content) {
		if (tag == null || tag.length() == 0 || content == null
				|| content.length() == 0) {
			return;
		}
		int LOG_MAXLENGTH = 3 * 1024;
		// Long content is split at 3072 characters: for example, 7000 characters print as chunks
		// of 3072, 3072 and then the final 856.
		if (content.length() <= LOG_MAXLENGTH) {
			Log.e(tag, content);
		} else {
			// 分段输出，每段移除已输出的内容
			while (content.length() > LOG_MAXLENGTH) {
				String part = content.substring(0, LOG_MAXLENGTH);
				content = content.substring(LOG_MAXLENGTH);
				Log.e(tag, part);
			}
			Log.e(tag, content);
		}
	}
	public static void v(Context context, String log) {
		v(context.getClass().getSimpleName(), log);
	}

	public static void w(String tag, String msg) {
		if (Setting.IsDebugModel)
			Log.w(tag, msg + "  ");
	}

	public static void d(String tag, String msg) {
		if (Setting.IsDebugModel)
			Log.d(tag, msg + "  ");
	}

	public static void e(String tag, String msg) {
		if (Setting.IsDebugModel) {
			// Chunks are 3000 characters here, and only the last one gets the two trailing spaces;
			// in debug mode a null msg throws.
			while (msg.length() > 3000) {
				String res = msg.substring(0, 3000);
				Log.e(tag, res);
				msg = msg.substring(3000, msg.length());
			}
			Log.e(tag, msg + "  ");
		}

	}

	public static void i(String tag, String msg) {
		if (Setting.IsDebugModel)
			Log.i(tag, msg + "  ");
	}

	public static void v(String tag, String msg) {
		if (Setting.IsDebugModel)
			Log.v(tag, msg + "  ");
	}
	public static void e(String tag, String msg,IllegalArgumentException e) {
		if (Setting.IsDebugModel)
			Log.e(tag, msg + "  " ,e);
	}
}
