/*
 * Shows a screenshot-blocked, full-brightness QR code built from a server-supplied recSign,
 * fetched through Retrofit with details taken from the launching Intent. A reply with errorCode
 * "000000" stores errorCode and recSign, and createQRAndDisplay renders text from createQRStr at
 * 173 dp. A CountDownTimer, restarted after each draw attempt or retryable error, calls
 * createQRCode again when it finishes. Offline refreshes redraw from the stored values. No user
 * name or photo is read, and request setup failures are reported with the exception message.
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
import android.widget.Toast;

import com.example.shbusqrcode.R;
import com.example.shbusqrcode.api.ServerApi;
import com.example.shbusqrcode.autosize.utils.AutoSizeUtils;
import com.example.shbusqrcode.util.NetworkUtil;
import com.example.shbusqrcode.util.QRCodeUtil;
import com.example.shbusqrcode.view.dialog.KProgressHUD;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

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

public class NativeBusQRCodeActivity2 extends Activity {

    private ImageView mQRCode;
    private UZWebView mWebView;

    private KProgressHUD dialog;

    /**
     * Read once in onCreate from Intent extras and reused for every request; an absent extra stays
     * null.
     */
    private String token;
    private String userId;
    private String deviceId;
    private String coordinate;
    private String serverUrl;

    /**
     * Hold the last reply's values; the no-network branch of createQRCode renders from them, and
     * nothing is drawn until a reply has set them.
     */
    private String errorCode;
    private String recSign;

    private static final long TOTAL_TIME = 60000;//总时间，单位毫秒
    private static final long INTERVAL_TIME = 30000;//间隔时间，单位毫秒

    /**
     * The empty onTick leaves the half-way tick unused; only onFinish, after TOTAL_TIME, triggers
     * the next fetch.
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
    private UZModuleContext moduleContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks screenshots and recordings of the code shown in this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_native_bus_qrcode2);

        mQRCode = findViewById(R.id.image_qr_code);

        dialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        setWindowMaxBrightness();

        Intent intent = getIntent();
        // Without an Intent no request is made and the countdown never begins.
        if(intent != null) {
            userId = intent.getStringExtra("userId");
            deviceId = intent.getStringExtra("deviceId");
            token = intent.getStringExtra("token");
            coordinate = intent.getStringExtra("coordinate");
            serverUrl = intent.getStringExtra("serverUrl");

            // Runs on the UI thread, as do refreshClick and the timer's onFinish, which the
            // WebView built in createQRCode requires.
            createQRCode();
        }
    }

    /**
     * Drops the pending countdown first, so the timer is restarted only by this request's result.
     */
    public void refreshClick(View view) {
        countDownTimer.cancel();
        createQRCode();
    }

    /**
     * Cancelling the timer keeps onFinish from sending a request after the activity finishes.
     */
    public void backClick(View view) {
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        countDownTimer.cancel();
        finish();
    }

    /**
     * Without network it redraws from the stored errorCode and recSign; if none are stored,
     * nothing is shown and the refresh cycle stays stopped until refreshClick.
     */
    private void createQRCode() {
        if(NetworkUtil.isNetworkAvailable(this)) {
            if(!dialog.isShowing()) {
                dialog.show();
            }
            try {
                //获取WebView的UserAgent
                final String userAgent = new WebView(this).getSettings().getUserAgentString();
                ServerApi server = new Retrofit.Builder()
                        .baseUrl(serverUrl)
                        .client(new OkHttpClient())
                        .build().create(ServerApi.class);
                // Besides the WebView user agent, the request carries token, userId and
                // coordinate, with deviceId in two argument positions.
                Call<ResponseBody> call = server.getQrCodeData(userAgent, token, deviceId, userId, coordinate, deviceId);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Ignores replies arriving while the activity finishes, so no toast or
                        // timer restart follows the user off the screen.
                        if(isFinishing()) {
                            return;
                        }
                        // Non-200 codes, body read errors, and JSON lacking the "body" object or
                        // its two fields all show the same toast and restart the countdown.
                        if(response.code() == 200) {
                            try {
                                String bodyStr = response.body().string();
                                if(bodyStr != null) {
                                    JSONObject jsonObject = new JSONObject(bodyStr);
                                    JSONObject bodyJSONObject = jsonObject.getJSONObject("body");
                                    // Overwritten before the check, so a reply with another
                                    // errorCode also blocks later offline redraws.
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
                // The toast shows a fixed prefix plus e.getMessage(), which appears as "null" when
                // the exception has no message. The dialog is dismissed directly on the calling
                // thread, and the timer is not restarted.
                Toast.makeText(NativeBusQRCodeActivity2.this,"发送请求失败:"+e.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                e.printStackTrace();
            }
        } else {
            createQRAndDisplay();
        }
    }

    /**
     * Skips drawing unless errorCode equals "000000" and recSign is non-empty, then always
     * dismisses the dialog; a skipped draw restarts nothing.
     */
    private void createQRAndDisplay() {
        if(!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(recSign) && errorCode.equals("000000")) {
            if(!dialog.isShowing()) {
                dialog.show();
            }

            // Here the code is 173 dp square in pixels; the bitmap is built on the calling thread
            // before the UI update is posted.
            final Bitmap bitmap = QRCodeUtil.createQRCode(createQRStr(recSign), AutoSizeUtils.dp2px(this, 173));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(bitmap != null) {
                        mQRCode.setImageBitmap(bitmap);
                    } else {
                        showErrorMessage(R.string.bus_error_message_qrcode, false);
                    }
                    // Runs whether or not the bitmap was built, since the error path here passes
                    // isReTry false.
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            });
        }

        // Executes right after posting, so the dialog may close before the image appears.
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 生成二维码的场景
     * :4位长度 + 随机数 + 随机数*时间戳(补足15位) + recSign的值
     */
    private String createQRStr(String recSign) {
        // Null for empty recSign. scene is always 1..9, and the zero-padded product of the
        // 14-digit time and scene is always 15 characters, since the product stays below 10^15.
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
            // The four-digit length prefix covers everything after it except itself: a recSign of
            // 5 characters gives 1 + 15 + 5 = 21, so the result starts ":0021".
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
        // Full brightness applies only to this window while it is displayed.
        layoutParams.screenBrightness = 1.0f;
        window.setAttributes(layoutParams);
    }

    /**
     * Can be called off the UI thread or from within posted work, so it posts its UI changes.
     * isReTry decides whether the countdown restarts.
     */
    private void showErrorMessage(final int resId, final boolean isReTry) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(NativeBusQRCodeActivity2.this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
                if(isReTry) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            }
        });
    }

    /**
     * Matches backClick, so the system back action stops the timer before finishing.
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
