/*
 * Builds a screen in code with one secure password field above a text line. PasswordUtil.initText
 * prepares the field, the activity registers itself as the field's keyboard state listener, and
 * the field takes focus. Each callback then rewrites the line: the length with the validity and
 * strength results on change, the hide reason with length and getValue output on hide, and a plain
 * notice on show.
 */
package com.solvilor.app.start;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.client.util.PasswordUtil;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.listener.PEKeyboardState;

/**
 * Example of the keyboard inside the window: a PEEditText set up by PasswordUtil.initText opens
 * the keyboard on focus or click, and the line below it reports what the field holds.
 */
public class KeyboardExampleActivity extends Activity implements PEKeyboardState {
    public PEEditText password;
    public TextView report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        password = new PEEditText(this);
        password.setHint("登录密码");
        report = new TextView(this);
        root.addView(password);
        root.addView(report);
        setContentView(root);
        PasswordUtil.initText(this, password);
        password.setKeyboardStateListener(this);
        // Focus comes last, once the listener is set, so a keyboard opened by focus reports here.
        password.requestFocus();
    }

    @Override
    public void onTextChanged(int length) {
        report.setText("长度" + length + "，校验" + password.cipherValidityVerify() + "，强度" + password.getCipherContentDegree());
    }

    @Override
    public void onKeyboardHided(int reason, int length) {
        report.setText("键盘已关闭(" + reason + ")，长度" + length + "，密文" + password.getValue("example-random"));
    }

    @Override
    public void onKeyboardShowed() {
        report.setText("键盘已打开");
    }
}
