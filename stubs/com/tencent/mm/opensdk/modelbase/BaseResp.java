package com.tencent.mm.opensdk.modelbase;

/**
 * STAND-IN for WeChat's open SDK: WeChat's answer to a request of the app.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
