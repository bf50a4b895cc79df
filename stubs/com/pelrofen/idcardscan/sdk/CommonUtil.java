package com.pelrofen.idcardscan.sdk;

/**
 * STAND-IN for the ID-card scanner's helper: the message for each of the stand-in's error codes.
 */
public class CommonUtil {
    public static final int ERROR_APP_KEY_EMPTY = 101;
    public static final int ERROR_APP_KEY_REFUSED = 102;
    /** What a caller reports when the scanner handed back nothing. */
    public static final int ERROR_NO_RESULT = 202;

    public static String commentMsg(int code) {
        switch (code) {
            case ERROR_APP_KEY_EMPTY:
                return "未设置appkey";
            case ERROR_APP_KEY_REFUSED:
                return "appkey校验失败";
            case ERROR_NO_RESULT:
                return "未返回识别结果";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
