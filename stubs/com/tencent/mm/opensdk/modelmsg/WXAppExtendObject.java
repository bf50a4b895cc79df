package com.tencent.mm.opensdk.modelmsg;

/**
 * STAND-IN for WeChat's open SDK: message content addressed to the app.
 */
public class WXAppExtendObject {
    public String extInfo;
}
