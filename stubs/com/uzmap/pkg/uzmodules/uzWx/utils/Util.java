package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * STAND-IN for the hybrid-app engine's WeChat module helper: the WeChat app id the app is
 * configured with, the manifest's meta-data wx_appid.
 */
public class Util {
    public static String getAppId(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("wx_appid", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
