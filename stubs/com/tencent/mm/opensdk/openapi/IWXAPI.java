package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

/**
 * STAND-IN for WeChat's open SDK (a sign-in and payment service, not served): the API object.
 */
public interface IWXAPI {
    /** Calls onReq or onResp with what WeChat put in the intent; false when it holds neither. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
