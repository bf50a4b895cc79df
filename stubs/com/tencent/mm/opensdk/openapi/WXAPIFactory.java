package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * STAND-IN for WeChat's open SDK. WeChat itself is not here: the request or response it would
 * deliver is read from the intent's extras under this stand-in's own keys (_wx_type and the
 * fields below). It decides nothing about sign-in or payment.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(android.content.Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The context, appId and checkSignature go unused here; the open SDK's API object keeps the
     * app id and, when checkSignature is true, checks WeChat's signature.
     */
    public static IWXAPI createWXAPI(android.content.Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wx_type")) {
                    return false;
                }
                int type = toInt(extras.get("_wx_type"));
                if (type == GetMessageFromWX.TYPE) {
                    // The SDK fills this request's lang and country from WeChat; this stub sends
                    // it empty.
                    handler.onReq(new GetMessageFromWX.Req());
                    return true;
                }
                if (type == ShowMessageFromWX.TYPE) {
                    WXAppExtendObject object = new WXAppExtendObject();
                    object.extInfo = extras.getString("_wx_ext_info");
                    ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                    req.message = new WXMediaMessage();
                    req.message.mediaObject = object;
                    handler.onReq(req);
                    return true;
                }
                BaseResp resp;
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString("_wx_code");
                    resp = auth;
                } else if (type == WXLaunchMiniProgram.TYPE) {
                    WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                    mini.extMsg = extras.getString("_wx_ext_msg");
                    resp = mini;
                } else if (type == SubscribeMessage.TYPE) {
                    SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
                    subscribe.templateID = extras.getString("_wx_template_id");
                    subscribe.action = extras.getString("_wx_action");
                    subscribe.openId = extras.getString("_wx_open_id");
                    subscribe.reserved = extras.getString("_wx_reserved");
                    subscribe.scene = toInt(extras.get("_wx_scene"));
                    resp = subscribe;
                } else if (type == PayResp.TYPE) {
                    // Unlike the SDK's PayResp, this one gets no prepayId, returnKey or extData,
                    // only the errCode and errStr set below.
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.errCode = toInt(extras.get("_wx_err_code"));
                resp.errStr = extras.getString("_wx_err_str");
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static int toInt(Object value) {
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }
}
