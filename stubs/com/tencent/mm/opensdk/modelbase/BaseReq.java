package com.tencent.mm.opensdk.modelbase;

/**
 * STAND-IN for WeChat's open SDK: a request from WeChat.
 */
public abstract class BaseReq {
    public abstract int getType();
}
