/*
 * Shows a QR code on a screenshot-blocked, full-brightness screen, built from a signed value
 * fetched from a server, and keeps it fresh on a timer. onCreate reads user and server details
 * from the launching Intent, shows the name and photo, and calls createQRCode, which requests data
 * through Retrofit. A reply with errorCode "000000" and a non-empty recSign is kept in fields, and
 * createQRAndDisplay turns recSign plus a random digit and the current time into the QR text. Each
 * draw attempt or retryable error restarts a CountDownTimer whose onFinish calls createQRCode
 * again; offline refreshes redraw from the stored values.
 */
package com.example.shbusqrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shbusqrcode.R;
import com.example.shbusqrcode.api.ServerApi;
import com.example.shbusqrcode.autosize.utils.AutoSizeUtils;
import com.example.shbusqrcode.util.NetworkUtil;
import com.example.shbusqrcode.util.QRCodeUtil;
import com.example.shbusqrcode.view.CircularImageView;
import com.example.shbusqrcode.view.dialog.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NativeBusQRCodeActivity extends Activity {

    private ImageView mQRCode;
    private CircularImageView mAvatar;
    private TextView mNickname;

    private KProgressHUD dialog;

    /**
     * Filled once from Intent extras in onCreate and sent with every request; an absent extra
     * stays null.
     */
    private String token;
    private String userId;
    private String deviceId;
    private String coordinate;
    private String serverUrl;
    private String userPhoto;
    private String userName;

    /**
     * Keep the last parsed server values between refreshes; the offline branch of createQRCode
     * draws from them, so a code can still be shown after the network drops if an earlier reply
     * succeeded.
     */
    private String errorCode;
    private String recSign;

    private static final long TOTAL_TIME = 60000;//总时间，单位毫秒
    private static final long INTERVAL_TIME = 30000;//间隔时间，单位毫秒

    /**
     * Only onFinish does work: once the full TOTAL_TIME has passed it starts a new request, while
     * the INTERVAL_TIME ticks do nothing.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME){ // 60s，30秒间隔

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            createQRCode();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_native_bus_qrcode);

        mAvatar = findViewById(R.id.image_avatar);
        mQRCode = findViewById(R.id.image_qr_code);
        mNickname = findViewById(R.id.text_nickname);

        // The dialog is shared by createQRCode, createQRAndDisplay, showErrorMessage and both back
        // handlers, each of which checks isShowing before showing or dismissing it.
        dialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        setWindowMaxBrightness();

        Intent intent = getIntent();
        // With no Intent nothing is fetched or shown, and the timer never starts.
        if(intent != null) {
            userId = intent.getStringExtra("userId");
            deviceId = intent.getStringExtra("deviceId");
            token = intent.getStringExtra("token");
            coordinate = intent.getStringExtra("coordinate");
            userPhoto = intent.getStringExtra("userPhoto");
            userName = intent.getStringExtra("userName");
            serverUrl = intent.getStringExtra("serverUrl");

            createQRCode();
            setUserInfo();
        }
    }

    /**
     * Each part is optional: an empty name keeps the layout's text, an empty photo URL skips
     * loading, and a failed load shows R.mipmap.icon_avatar instead.
     */
    private void setUserInfo() {
        if(!TextUtils.isEmpty(userName)) {
            mNickname.setText(userName);
        }

        if(!TextUtils.isEmpty(userPhoto)) {
            Picasso.with(this)
                    .load(userPhoto)
                    .error(R.mipmap.icon_avatar)
                    .into(mAvatar);
        }
    }

    /**
     * Cancelling first drops any pending countdown, so only the new request's outcome restarts the
     * timer.
     */
    public void refreshClick(View view) {
        countDownTimer.cancel();
        createQRCode();
    }

    /**
     * Cancelling stops onFinish from firing after finish and starting a request for a closed
     * screen.
     */
    public void backClick(View view) {
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        countDownTimer.cancel();
        finish();
    }

    /**
     * Online, the request runs asynchronously and its callbacks either store new values and draw,
     * or show a retryable error. Offline, it goes straight to createQRAndDisplay with the stored
     * values, which on a first offline launch draws nothing, shows no message and leaves the timer
     * stopped until refreshClick.
     */
    private void createQRCode() {
        if(NetworkUtil.isNetworkAvailable(this)) {
            if(!dialog.isShowing()) {
                dialog.show();
            }
            try {
                //获取WebView的UserAgent
                final String userAgent = new WebView(this).getSettings().getUserAgentString();
                // baseUrl throws for a null or malformed URL, or one not ending in "/". That
                // exception is logged below and shown without a retry.
                ServerApi server = new Retrofit.Builder()
                        .baseUrl(serverUrl)
                        .client(new OkHttpClient())
                        .build().create(ServerApi.class);
                Call<ResponseBody> call = server.getQrCodeData(userAgent, token, deviceId, userId, coordinate, deviceId);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply that arrives after the activity began finishing is dropped, so
                        // no toast or timer restart follows once the screen is being closed.
                        if(isFinishing()) {
                            return;
                        }
                        // A status other than 200, an unreadable body, or JSON without a "body"
                        // object holding errorCode and recSign all lead to the same toast with
                        // isReTry true, so a new request follows after TOTAL_TIME.
                        if(response.code() == 200) {
                            try {
                                String bodyStr = response.body().string();
                                if(bodyStr != null) {
                                    JSONObject jsonObject = new JSONObject(bodyStr);
                                    JSONObject bodyJSONObject = jsonObject.getJSONObject("body");
                                    // Both fields are overwritten before createQRAndDisplay checks
                                    // them, so a reply with a different errorCode also makes later
                                    // offline refreshes draw nothing.
                                    errorCode = bodyJSONObject.getString("errorCode");
                                    recSign = bodyJSONObject.getString("recSign");
                                    createQRAndDisplay();
                                } else {
                                    showErrorMessage(R.string.bus_error_message_qrcode, true);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showErrorMessage(R.string.bus_error_message_qrcode, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showErrorMessage(R.string.bus_error_message_qrcode, true);
                            }
                        } else {
                            showErrorMessage(R.string.bus_error_message_qrcode, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if(isFinishing()) {
                            return;
                        }
                        showErrorMessage(R.string.bus_error_message_qrcode, true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while setting up the request passes isReTry false, so no countdown
                // restarts and only refreshClick tries again.
                showErrorMessage(R.string.bus_error_message_qrcode, false);
            }
        } else {
            createQRAndDisplay();
        }
    }

    /**
     * Draws only when errorCode is exactly "000000" and recSign is non-empty. Otherwise it just
     * dismisses the dialog, with no message and no timer restart.
     */
    private void createQRAndDisplay() {
        if(!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(recSign) && errorCode.equals("000000")) {
            if(!dialog.isShowing()) {
                dialog.show();
            }

            // The side is 220 dp converted to pixels. createQRStr mixes in a new random digit and
            // the current time on each call, so even an offline redraw produces different text.
            final Bitmap bitmap = QRCodeUtil.createQRCode(createQRStr(recSign), AutoSizeUtils.dp2px(this, 220));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(bitmap != null) {
                        mQRCode.setImageBitmap(bitmap);
                    } else {
                        showErrorMessage(R.string.bus_error_message_qrcode, false);
                    }
                    // The timer is restarted after a null bitmap too, because showErrorMessage
                    // with false does not restart it.
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            });
        }

        // Runs right after the Runnable is posted, so the dialog can close before the new image is
        // set.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 生成二维码的场景
     * :4位长度 + 随机数 + 随机数*时间戳(补足15位) + recSign的值
     */
    private String createQRStr(String recSign) {
        // Returns null for an empty recSign. scene is 1 to 9: Math.random() * 10000 lies in [0,
        // 10000), modulo 9 gives [0, 9), and adding 1 then truncating gives 1..9. A 14-digit time
        // value times scene has 14 or 15 digits, so the padding adds at most one zero and the
        // middle part is always 15 characters.
        StringBuilder stringBuilder = null;
        if(!TextUtils.isEmpty(recSign)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateStr = dateFormat.format(new Date());
            int scene = (int) (((Math.random() * 10000) % 9) + 1);
            long dateNumber = Long.parseLong(dateStr);
            StringBuilder timeStampStringBuilder = new StringBuilder(String.valueOf(dateNumber * scene));
            while (timeStampStringBuilder.length() < 15) {
                timeStampStringBuilder.insert(0, "0");
            }
            String sceneStr = scene + timeStampStringBuilder.toString() + recSign;
            // The length counts scene, the 15 digits and recSign, but not the colon or the prefix.
            // For example, a 20-character recSign gives 1 + 15 + 20 = 36, padded to "0036". A
            // length of 10000 or more gets no padding and a longer prefix.
            stringBuilder = new StringBuilder(String.valueOf(sceneStr.length()));
            while (stringBuilder.length() < 4) {
                stringBuilder.insert(0, "0");
            }
            stringBuilder = new StringBuilder(":"+stringBuilder.toString()+scene+timeStampStringBuilder.toString()+recSign);
        }
        return stringBuilder == null ? null : stringBuilder.toString();
    }

    private void setWindowMaxBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 1.0f sets full brightness for this window only, overriding the system setting while it
        // is shown.
        layoutParams.screenBrightness = 1.0f;
        window.setAttributes(layoutParams);
    }

    /**
     * Posts to the UI thread because it is called from request callbacks and from inside
     * createQRAndDisplay's Runnable. isReTry true restarts the countdown; false leaves the timer
     * as it is.
     */
    private void showErrorMessage(final int resId, final boolean isReTry) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(NativeBusQRCodeActivity.this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
                if(isReTry) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            }
        });
    }

    /**
     * Same cleanup as backClick, so the system back action also stops the timer before finishing.
     */
    @Override
    public void onBackPressed() {
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        countDownTimer.cancel();
        finish();
    }
}
