package com.tencent.mm.opensdk.modelmsg;

/**
 * STAND-IN for WeChat's open SDK: a message and its content.
 */
public class WXMediaMessage {
    public Object mediaObject;
}
