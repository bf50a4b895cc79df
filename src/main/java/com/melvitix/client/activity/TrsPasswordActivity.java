/*
 * Collects a six-digit password on a floating secure keyboard and hands the entered value back to
 * the activity that started it. onCreate registers the screen with DestroyActivityUtil under
 * "TrsPasswordActivity", builds the HTTP task, wires the views and asks the server for a
 * timestamp. The keyboard's onTextChanged callbacks drive setLength, which shows one filled dot
 * per typed digit. Confirm with exactly six digits stores getValue(timeStamp) as the "result"
 * extra with result code 111 and closes the screen. The cancel button and any key press set
 * Constant.isCancel instead, onResume clears the input and onPause closes the keyboard.
 */
package com.melvitix.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.client.R;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.http.HttpTask;
import com.melvitix.client.http.MyHttpTask;
import com.melvitix.client.http.ResultCallback;
import com.melvitix.client.setting.TransAction;
import com.melvitix.client.util.DestroyActivityUtil;
import com.melvitix.client.util.JSONUtil;
import com.melvitix.client.util.PasswordUtil;
import com.melvitix.powerenter.floating.PEEditTextFloat;
import com.melvitix.powerenter.listener.PEKeyboardState;

import org.json.JSONObject;

/**
 * @comments 密码输入
 */
public class TrsPasswordActivity extends Activity implements View.OnClickListener, PEKeyboardState {
    public TextView tvTrsType;
    public Button btCancle;
    public View line;

    public FrameLayout flTransPwdArea;
    public LinearLayout llTransPwdArea;
    /**
     * Starts as the device clock in milliseconds, written as a decimal string. getTimeStamp's
     * success callback overwrites it, and confirm passes whatever value is current at that moment
     * to getValue. A tap before the reply arrives therefore uses device time.
     */
    public String timeStamp = String.valueOf(System.currentTimeMillis());// 时间戳，取到服务器时间后替换

    public ImageView ivTransPwd1;
    public ImageView ivTransPwd1Done;
    public ImageView ivTransPwd2;
    public ImageView ivTransPwd2Done;
    public ImageView ivTransPwd3;
    public ImageView ivTransPwd3Done;
    public ImageView ivTransPwd4;
    public ImageView ivTransPwd4Done;
    public ImageView ivTransPwd5;
    public ImageView ivTransPwd5Done;
    public ImageView ivTransPwd6;
    public ImageView ivTransPwd6Done;
    public RelativeLayout rlTrsType;
    public Button btConfirm;
    /**
     * Holds the typed digits; its getLength drives the six-digit check and its getValue supplies
     * the returned result.
     */
    public PEEditTextFloat seTransPwdConfirm;// 6位输入框
    public LinearLayout llMain;

    /* 6位密码提示框图片设置 */
    private void setDotGONE(ImageView iv) {
        iv.setVisibility(View.GONE);
    }

    private void setDotVISIBLE(ImageView iv) {
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the first length "done" dots and hides the rest, so the dot row matches the current
     * count. Length 3 shows dots 1 to 3 and hides 4 to 6; zero or a negative value hides all six;
     * anything above 5 shows all six.
     */
    private void setLength(int length) {
        if (length > 0) {
            setDotVISIBLE(ivTransPwd1Done);
            if (length > 1) {
                setDotVISIBLE(ivTransPwd2Done);
                if (length > 2) {
                    setDotVISIBLE(ivTransPwd3Done);
                    if (length > 3) {
                        setDotVISIBLE(ivTransPwd4Done);
                        if (length > 4) {
                            setDotVISIBLE(ivTransPwd5Done);
                            if (length > 5) {
                                setDotVISIBLE(ivTransPwd6Done);
                            } else {
                                setDotGONE(ivTransPwd6Done);
                            }
                        } else {
                            setDotGONE(ivTransPwd5Done);
                            setDotGONE(ivTransPwd6Done);
                        }
                    } else {
                        setDotGONE(ivTransPwd4Done);
                        setDotGONE(ivTransPwd5Done);
                        setDotGONE(ivTransPwd6Done);
                    }
                } else {
                    setDotGONE(ivTransPwd3Done);
                    setDotGONE(ivTransPwd4Done);
                    setDotGONE(ivTransPwd5Done);
                    setDotGONE(ivTransPwd6Done);
                }
            } else {
                setDotGONE(ivTransPwd2Done);
                setDotGONE(ivTransPwd3Done);
                setDotGONE(ivTransPwd4Done);
                setDotGONE(ivTransPwd5Done);
                setDotGONE(ivTransPwd6Done);
            }
        } else {
            setDotGONE(ivTransPwd1Done);
            setDotGONE(ivTransPwd2Done);
            setDotGONE(ivTransPwd3Done);
            setDotGONE(ivTransPwd4Done);
            setDotGONE(ivTransPwd5Done);
            setDotGONE(ivTransPwd6Done);
        }
    }

    private void initView() {
        tvTrsType = findViewById(R.id.tv_trs_type);
        rlTrsType = findViewById(R.id.rl_trs_type);

        seTransPwdConfirm = findViewById(R.id.se_trans_pwd_confirm);
        ivTransPwd1 = findViewById(R.id.iv_transPwd1);
        ivTransPwd1Done = findViewById(R.id.iv_transPwd1_done);
        ivTransPwd2 = findViewById(R.id.iv_transPwd2);
        ivTransPwd2Done = findViewById(R.id.iv_transPwd2_done);
        ivTransPwd3 = findViewById(R.id.iv_transPwd3);
        ivTransPwd3Done = findViewById(R.id.iv_transPwd3_done);
        ivTransPwd4 = findViewById(R.id.iv_transPwd4);
        ivTransPwd4Done = findViewById(R.id.iv_transPwd4_done);
        ivTransPwd5 = findViewById(R.id.iv_transPwd5);
        ivTransPwd5Done = findViewById(R.id.iv_transPwd5_done);
        ivTransPwd6 = findViewById(R.id.iv_transPwd6);
        ivTransPwd6Done = findViewById(R.id.iv_transPwd6_done);
        llTransPwdArea = findViewById(R.id.ll_transPwdArea);
        flTransPwdArea = findViewById(R.id.fl_transPwdArea);
        btCancle = findViewById(R.id.btCancle);
        line = findViewById(R.id.line);
        btConfirm = findViewById(R.id.btConfirm);
        llMain = findViewById(R.id.ll_main);

        // Both buttons route to onClick, which tells them apart by view id.
        btConfirm.setOnClickListener(this);
        btCancle.setOnClickListener(this);

        // PasswordUtil sets up the keyboard before it is opened, and this activity is registered
        // as its state listener so typing reaches onTextChanged.
        PasswordUtil.initNumber(this, seTransPwdConfirm);
        Intent i = getIntent();
        // The title line comes from the launching intent's Constant.PWD_DIALOG_TYPE extra.
        tvTrsType.setText(i.getStringExtra(Constant.PWD_DIALOG_TYPE));
        seTransPwdConfirm.openKeyboard();
        seTransPwdConfirm.setKeyboardStateListener(this);
    }

    @Override
    public void onTextChanged(int length) {
        setLength(length);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirm:
                // Disabled first so a second tap cannot send the result twice while the screen
                // closes; it is re-enabled only when the length check fails.
                btConfirm.setEnabled(false);
                // 点击下一步读取密码 输入6位的时候
                if (seTransPwdConfirm.getLength() == 6) {
                    Intent intent = getIntent();
                    // The launching intent itself is reused as result data, so its original extras
                    // travel back together with the "result" entry.
                    intent.putExtra("result", seTransPwdConfirm.getValue(timeStamp));
                    setResult(111, intent);
                    // Closes through the registry; the key must match the one registered in
                    // onCreate.
                    DestroyActivityUtil.destoryActivity("TrsPasswordActivity");
                } else {
                    Toast.makeText(TrsPasswordActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    btConfirm.setEnabled(true);
                }

                break;
            case R.id.btCancle:// 取消
                // No setResult call happens on this path, so the caller gets Android's default
                // cancelled result along with the shared flag.
                Constant.isCancel = true;
                DestroyActivityUtil.destoryActivity("TrsPasswordActivity");
                break;
        }
    }

    public HttpTask httpTask;

    /**
     * Runs once from onCreate, after httpTask has been created. The empty failed callback leaves
     * the device timestamp in place.
     */
    private void getTimeStamp() {
        httpTask.sendAync(TransAction.TimeStampGet, null, new ResultCallback<JSONObject>() {
            @Override
            public void success(JSONObject jb) {
                timeStamp = JSONUtil.getString(jb, "TimeStamp");
            }

            @Override
            public void failed(Activity activity, String errorMessage) {

            }
        }, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        seTransPwdConfirm.closeKeyboard();
    }

    @Override
    public void onKeyboardHided(int kHeight, int vHeight) {

    }

    @Override
    public void onKeyboardShowed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing on every resume means a screen brought back to the front starts its input from
        // empty.
        seTransPwdConfirm.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trs_password);
        DestroyActivityUtil.addDestoryActivityToMap(this, "TrsPasswordActivity");
        httpTask = new MyHttpTask(this);
        initView();
        getTimeStamp();
    }

    @Override
    public void onDestroy() {
        // The keyboard widget is released before the activity's own teardown.
        seTransPwdConfirm.onDestroy();
        super.onDestroy();
    }

    /***
     * 任意按键都视为取消
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key sets the flag, including keys that do not close the screen, and nothing in
        // this class sets it back to false.
        Constant.isCancel = true;
        return super.onKeyDown(keyCode, event);
    }
}
