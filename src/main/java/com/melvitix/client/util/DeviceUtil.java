/*
 * Reads facts about the app and device through the context: the installed package's version name,
 * the ANDROID_ID secure setting, which getIMEI returns as the device identifier, and the status
 * bar height, found by name among the platform's dimension resources.
 */
package com.melvitix.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceUtil {
	/**
	 * 应用版本名，取不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 设备标识。读取IMEI需要系统特权，这里使用无需权限的ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 状态栏高度（像素），系统未定义时为0
	 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
