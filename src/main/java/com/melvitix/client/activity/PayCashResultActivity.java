/*
 * Payment result screen that PayCashActivity opens after a successful payment. It reads the card
 * label and the amount from intent extras and shows them. The title bar is set to the Result
 * style, which hides the back arrow and clears canBack. The user leaves through the back key or
 * the submit button, and both open MainNewActivity with url SDKOrderList. The back key also closes
 * MainNewActivity by name first; the button does not.
 */
package com.melvitix.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.client.R;
import com.melvitix.client.util.DestroyActivityUtil;
import com.melvitix.client.util.DeviceUtil;

public class PayCashResultActivity extends Activity implements View.OnClickListener {

    /**
     * 当前标题栏样式
     */
    public static int Current_TitleBarStyle = -1;
    /**
     * Same style codes as PayCashActivity; onCreate uses only TitleBarStyle_Result.
     */
    public static final int TitleBarStyle_Back = 0;
    public static final int TitleBarStyle_Back_RightText = 1;
    public static final int TitleBarStyle_Result = 2;
    public static final int TitleBarStyle_Image_Image = 3;
    public static final int TitleBarStyle_Back_RightImage = 4;

    /**
     * Controls whether back() acts; the Result style applied in onCreate sets it to false.
     */
    public boolean canBack = true;

    public TextView money;
    public TextView card;
    public Button btSubmit;

    /**
     * Must run after setContentView. A missing extra shows as the text null after its label,
     * because string concatenation prints a null reference that way.
     */
    private void initView() {
        money = findViewById(R.id.money);
        card = findViewById(R.id.card);
        btSubmit = findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(this);

        Intent intent = getIntent();
        String cardNum = intent.getStringExtra("card");
        String payMoney = intent.getStringExtra("payMoney");

        money.setText("支付金额:"+payMoney);
        card.setText("支付账号:"+cardNum);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_cash_result);
        // Registers this activity under "PayCashResultActivity", the name passed to
        // DestroyActivityUtil.destoryActivity when the user leaves.
        DestroyActivityUtil.addDestoryActivityToMap(this, "PayCashResultActivity");

        initView();

        initTitleBar("支付结果页", TitleBarStyle_Result);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window flags and the placeholder height are applied again
        // each time the screen returns to the foreground.
        initStatusBar();
    }

    /**
     * 状态栏设置
     */
    public void initStatusBar() {
        //沉浸式状态栏效果
        View statusBar = getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.statusBar);

        // Same three-way setup as PayCashActivity. From Lollipop the bar is transparent with a
        // sized placeholder, on KitKat the translucent flag is used, and on older releases the
        // placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = DeviceUtil.getStatusHeight(PayCashResultActivity.this);
                statusBar.setLayoutParams(params);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = DeviceUtil.getStatusHeight(PayCashResultActivity.this);
                statusBar.setLayoutParams(params);
            }
        } else {
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题栏
     */
    public void initTitleBar(String title, int titleBarStyle) {
        //当前标题栏样式
        Current_TitleBarStyle = titleBarStyle;

        // Style handling matches PayCashActivity.initTitleBar; with TitleBarStyle_Result the left
        // arrow is hidden and canBack becomes false.
        switch (titleBarStyle) {
            case TitleBarStyle_Back:
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            case TitleBarStyle_Back_RightText:
                //左边返回键，右边文字按钮
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.VISIBLE);
                break;
            case TitleBarStyle_Result:
                //结果标题栏
                canBack = false;
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            case TitleBarStyle_Image_Image:
                //图片标题栏样式
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            case TitleBarStyle_Back_RightImage:
                //左边返回键，右边图片按钮栏
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            default:
                canBack = true;
                break;
        }

        //双保险，key_back键也加了事件监听 onKeyDown
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through back(), so it does nothing while canBack is false.
                back();
            }
        });
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ignores canBack. It closes both this screen and MainNewActivity by name,
        // opens a new MainNewActivity on SDKOrderList, and returns true so the default finish does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DestroyActivityUtil.destoryActivity("PayCashResultActivity");
            DestroyActivityUtil.destoryActivity("MainNewActivity");
            Intent intent = new Intent(PayCashResultActivity.this, MainNewActivity.class);
            intent.putExtra("url", "SDKOrderList");
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标题栏返回
     */
    public void back() {
        // Acts only when canBack is true. After onCreate, that requires a later initTitleBar call
        // with a style other than Result.
        if (canBack) {
            DestroyActivityUtil.destoryActivity("PayCashResultActivity");
            DestroyActivityUtil.destoryActivity("MainNewActivity");
            Intent intent = new Intent(PayCashResultActivity.this, MainNewActivity.class);
            intent.putExtra("url", "SDKOrderList");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the back key, the submit button closes only this screen before opening
        // MainNewActivity on SDKOrderList.
        if (v.getId() == R.id.btSubmit) {
            DestroyActivityUtil.destoryActivity("PayCashResultActivity");
            Intent intent = new Intent(PayCashResultActivity.this, MainNewActivity.class);
            intent.putExtra("url", "SDKOrderList");
            startActivity(intent);
        }
    }
}
