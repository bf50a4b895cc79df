/*
 * Takes WeChat SDK callbacks by passing each launching intent to an IWXAPI built in onCreate,
 * which then calls onReq or onResp. Get-message requests go on to EntranceActivity with their
 * original extras. Message-show requests send the extension info as JSON to EntranceActivity and,
 * when it is set, to the UzWx.miniToApp callback. Responses become an in-app broadcast whose
 * extras depend on the response type, and then the screen closes.
 */
package com.solvilor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Tim", "=========onCreate============");
        // The api has to exist before handleIntent, and onNewIntent reuses this same instance for
        // later launches.
        api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Tim", "=========onNewIntent============");
        // setIntent keeps getIntent() pointing at the newest launch, which goToGetMsg depends on
        // when it copies extras.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("Tim", "=========onReq============");
        if (req != null) {
            try {
                // 3: get-message request from WeChat
                if (req.getType() == 3) {
                    goToGetMsg();
                } else {
                    Log.e("Tim", "=========req is not null ============");
                    // Requests of any other type fail this cast and are dropped by the catch
                    // below, which closes this screen.
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                    WXAppExtendObject obj = null;
                    if (showReq != null) {
                        Log.e("Tim", "=========showReq is not null ============");
                        // A media object of any other type throws ClassCastException, and the
                        // catch below then closes the screen without forwarding anything.
                        obj = (WXAppExtendObject) showReq.message.mediaObject;
                        String args = obj.extInfo;
                        JSONObject json = new JSONObject();
                        json.put("app_params", args);
                        // miniToApp is a static callback held by UzWx; when it is null, only the
                        // activity launch below happens.
                        if (UzWx.miniToApp != null) {
                            UzWx.miniToApp.success(json, false);
                        }
                        startMyActivity(json);
                        finish();
                    }
                }
            } catch (Exception ignored) {
                finish();
            }
        }
    }

    private void goToGetMsg() {
        Intent intent = new Intent(this, EntranceActivity.class);
        // SINGLE_TOP lets an EntranceActivity already on top receive this intent instead of a new
        // instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Copies every extra from the intent WeChat sent, so EntranceActivity gets the raw request
        // data.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
    private void startMyActivity(JSONObject json) {
        Intent intent = new Intent(this, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("wx_arguments",json.toString());
        startActivity(intent);
    }
    @Override
    public void onResp(BaseResp resp) {
        Log.e("Tim", "=========onResp============");
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        // Types 1, 19 and 18 add fields from their response subclasses, for example the auth code
        // for type 1; any other type sends only errCode, type and msg.
        if (resp.getType() == 1) {
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == 19) {
            intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
        } else if (resp.getType() == 18) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
            intent.putExtra("templateId", subscribeMsgResp.templateID);
            intent.putExtra("action", subscribeMsgResp.action);
            intent.putExtra("openId", subscribeMsgResp.openId);
            intent.putExtra("reserved", subscribeMsgResp.reserved);
            intent.putExtra("scene", subscribeMsgResp.scene);
        }
        // The action is the package name plus ".weixinshare", and setPackage keeps delivery inside
        // this app.
        intent.setAction(getPackageName() + ".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // This switch only logs the outcome, since the broadcast already carries errCode.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG,"发送被拒绝");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG,"发送取消");
                break;

            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG,"发送成功");
                break;

            default:
                Log.v(TAG,"发送返回");
                break;
        }
        finish();
    }
}
