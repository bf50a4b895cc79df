package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

/**
 * STAND-IN for the hybrid-app engine's WeChat pay module helper: the same configured app id as
 * the WeChat module's.
 */
public class Util {
    public static String getAppId(Context context) {
        return com.uzmap.pkg.uzmodules.uzWx.utils.Util.getAppId(context);
    }
}
