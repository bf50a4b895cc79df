/*
 * Logs in the user whose phone number arrives in the launching intent, using three chained
 * asynchronous requests: fetch a token name, look up the channel for the phone, then send the
 * login. Each request is started only from the previous request's success callback, so the fields
 * it fills are set before the next step reads them. When the login succeeds, the token is saved,
 * the main screen opens and this screen closes. A lookup or login that returns any code other than
 * "000000" stops the chain at that step.
 */
package com.melvitix.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.melvitix.client.R;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.http.HttpTask;
import com.melvitix.client.http.MyHttpTask;
import com.melvitix.client.http.ResultCallback;
import com.melvitix.client.setting.TransAction;
import com.melvitix.client.util.DeviceUtil;
import com.melvitix.client.util.JSONUtil;
import com.melvitix.client.util.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description  登录界面
 */
public class LoginNewActivity extends Activity {

    /**
     * Shared by all three requests and created in onCreate before the first one is sent.
     */
    public HttpTask httpTask;
    /**
     * Phone and Coordinate come from the intent extras, while tokenName and ChannelId stay null
     * until their requests succeed; initSend reads all four.
     */
    public String Phone;
    public String tokenName;
    public String ChannelId;
    public String Coordinate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_new);
        httpTask = new MyHttpTask(this);
        Intent intent = getIntent();
        Phone = intent.getStringExtra("Phone");
        Coordinate = intent.getStringExtra("Coordinate");
        // Starts the chain, so the login request goes out only after this call and the channel
        // lookup have both succeeded.
        getTokenName();
    }

    /**
     * 获取tokenName
     */
    private void getTokenName() {
        httpTask.sendAync(TransAction.GetTransToken, null, new ResultCallback<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                tokenName = JSONUtil.getString(result, "_tokenName");
                // The channel lookup starts here rather than in onCreate, so tokenName is already
                // stored when initSend puts it into the login parameters.
                initChannelId();
            }
        });
    }

    /**
     * @Description 根据手机号码查询渠道信息
     */
    private void initChannelId() {

        Map<String, String> params = new HashMap<>();
        params.put("LoginId", Phone);

        httpTask.sendAync(TransAction.CheckUserInfoChannelBySdk, params, new ResultCallback<JSONObject>() {

            @Override
            public void success(JSONObject result) {
                String returnCode = JSONUtil.getString(result, "ReturnCode");
                if ("000000".equals(returnCode)) {
                    ChannelId = JSONUtil.getString(result, "ChannelId");
                    // Also copied into the static Constant field, so code outside this activity
                    // can read the channel.
                    Constant.ChannelId = ChannelId;
                    initSend();
                }
            }
        });
    }

    private void initSend() {
        Map<String, String> params = new HashMap<>();
        params.put("LoginId", Phone);
        // The same device identifier is sent both as FingerPrint and as EquipmentNo.
        params.put("FingerPrint", DeviceUtil.getIMEI(this));
        params.put("MobilePhone", Phone);
        params.put("LoginWay", "6");
        params.put("ChannelId", ChannelId);
        params.put("_tokenName", tokenName);
        params.put("ClientType", Build.MODEL.trim());
        params.put("EquipmentNo", DeviceUtil.getIMEI(this));
        params.put("Coordinate", Coordinate);
        params.put("PasswordFlag", "1");

        httpTask.sendAync(TransAction.UserLoginNew, params, new ResultCallback<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                if (!"000000".equals(JSONUtil.getString(result, "ReturnCode"))) {
                    return;
                }
                // The token is written to preferences before Constant.Login runs and this activity
                // finishes.
                SharePreferenceUtil.saveString(LoginNewActivity.this, "Token", JSONUtil.getString(result, "Token"));
                Constant.Login(result);
                Intent intent = new Intent(LoginNewActivity.this, MainNewActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so pressing Back on the
                // main screen does not return here.
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        // Runs before super so the activity leaves with no transition animation.
        overridePendingTransition(0, 0);
        super.onPause();
    }

}
