/*
 * Acts as an EditText that only becomes a password box after initialise runs; until then it
 * behaves as plain text input. Each cipher or keyboard method first checks the initial flag and
 * logs and returns a sentinel (-11, -1, 1, an empty string or nothing) when it is false.
 * initialise builds a PEJniLib from the attribute values and binds a PEKbdDialogUtil to the
 * activity, view and attributes. Cipher queries then forward to the JNI object and show/hide
 * requests go to the dialog helper. The caret is kept at the end of the text, and long-press and
 * the selection/insertion menus are disabled.
 */
package com.melvitix.powerenter.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.listener.PEKeyboardState;

/**
 * 继承自Android的文本框，增加密码键盘组件，使用与密码控件的接口
 * <p>
 * 特别注意，使用此文本框代替密码框时，需要初始化。否则，只是一个普通的文本框。
 * 当{@link #initialise(PEKeyboardAttribute, Activity)}方法之前，使用密码控件的方法和属性都会返回一个无效数据。
 * <p>
 */
public class PEEditTextFloat extends AppCompatEditText {

    private static final String TAG = "PEEditText";
    /**
     * Created only inside initialise and null until then, which is why every method that uses it
     * checks initial first.
     */
    private PEJniLib mPeJniLib;
    /**
     * 标记此密码框是否已经初始化
     */
    private boolean initial;
    /**
     * 记录此密码对应的密码键盘属性。
     */
    private PEKeyboardAttribute mPeKeyboardAttribute;
    /**
     * Created by init() from every constructor, so it exists before initialise and can already
     * receive a state listener.
     */
    private PEKbdDialogUtil mWindowUtil;
    private PEKeyboardState peKeyboardState;

    /**
     * All three constructors end in init(), so the flag starts false and the dialog helper exists
     * whichever inflation path creates the view.
     */
    public PEEditTextFloat(Context context) {
        super(context);
        init();
    }

    public PEEditTextFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PEEditTextFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化对象
     */
    private void init() {
        this.initial = false;
        mWindowUtil = new PEKbdDialogUtil();
    }

    /**
     * 密码框动态初始化
     *
     * @param peKeyboardAttribute 动态注册的密码键盘的属性
     * @param activity            键盘控件调用的controller
     */
    public void initialise(PEKeyboardAttribute peKeyboardAttribute, Activity activity) {
        // 只允许动态注册一次
        if (!this.initial) {
            // Setting the flag first sends any second call to the else branch, which only logs
            // instead of creating a second JNI object and rebinding the dialog.
            this.initial = true;
            this.mPeKeyboardAttribute = peKeyboardAttribute;
            // java层和JNI层在这里进行一次沟通，填充必要的数据
            this.mPeJniLib = new PEJniLib(peKeyboardAttribute.name);
            this.mPeJniLib.setMaxLength(peKeyboardAttribute.maxLength);
            this.mPeJniLib.setMinLength(peKeyboardAttribute.minLength);
            this.mPeJniLib.setRegexCode(peKeyboardAttribute.accept);
            this.mPeJniLib.setEncryptType(peKeyboardAttribute.encryptType);
            this.mPeJniLib.setKeyboardSequence(peKeyboardAttribute.kbdRandom);
            setTextColor(peKeyboardAttribute.textColor);
            // 将该密码组件与mWindowUtil对象绑定
            mWindowUtil.attach(activity, this, peKeyboardAttribute);
            setLongClickable(false);   // 禁止长按
            // The callback returns false from onCreateActionMode, so no copy/paste toolbar
            // appears. The insertion callback setter exists only from API 23 (M), hence the
            // version guard.
            setCustomSelectionActionModeCallback(new customActionMode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setCustomInsertionActionModeCallback(new customActionMode());
            }
        } else {
            Log.e(TAG, "initialise: this PEEditText has been registered and initialised failed.");
        }
    }

    // 获得焦点时光标移到末尾并显示，失去焦点时隐藏光标
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            // The caret moves before super runs, so focus arrives with it already at the end; for
            // example, text of length 4 places it at index 4.
            setSelection(getText().length());
            setCursorVisible(true);
        } else {
            setCursorVisible(false);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 校验密码有效性
     *
     * @return 校验结果
     */
    public int cipherValidityVerify() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't get cipher valid data.");
            // -11 marks a box that is not initialised; any other value comes straight from the
            // native validityVerify.
            return -11;
        }
        return this.mPeJniLib.validityVerify();
    }

    /**
     * 获取本框中的密码密文
     *
     * @param srcString 加密时使用的输入数据
     * @return 密文
     */
    public String getValue(String srcString) {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't get cipher encryption data.");
            return "";
        }
        return this.mPeJniLib.getValue(srcString);
    }

    /**
     * 设置数据字典
     *
     * @param data 数据字典内容
     */
    public void setDataDictionary(String data) {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't set relevant data.");
            return;
        }
        this.mPeJniLib.setDataDictionary(data);
    }

    /**
     * 清空密码
     */
    public void clear() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // Both the native copy and the displayed masked text are cleared, so the visible length
        // and the stored password both go back to empty.
        this.mPeJniLib.clearText();
        super.setText("");
    }

    /**
     * 获取MD5 HASH
     *
     * @return MD5 HASH
     */
    public String getMd5Hash() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return this.mPeJniLib.getMd5();
    }

    /**
     * 获取密码的长度
     *
     * @return 密码的长度
     */
    public int getLength() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return this.mPeJniLib.getCipherLength();
    }

    /**
     * 销毁此密码组件
     *
     * @return 销毁结果
     */
    public int onDestroy() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute yhr destroy operation.");
            // 1 differs from the 0 success code and the -3 keyboard-showing code below, so callers
            // can tell that nothing was destroyed.
            return 1;
        }
        // JNI释放本次的资源
        int resultCode = this.mPeJniLib.onDestroy();
        // 如果键盘显示，不能进行destroy操作
        if (resultCode == -3) {
            Log.e(TAG, "Sorry, this PEEditText can't be destroyed when the keyboard is showing.");
        } else if (resultCode == 0) {
            Log.i(TAG, "PEEditText " + this.mPeKeyboardAttribute.name + " destroys successful.");
            // Only a 0 result clears the flag. The box then reverts to uninitialised and
            // initialise may run again with a fresh JNI object. On -3 or any other code the box
            // stays usable.
            this.initial = false;
        } else {
            Log.e(TAG, "Sorry, this PEEditText can't be destroyed, because of some errors of handle in JNI..");
        }
        return resultCode;
    }

    /**
     * 设置公钥
     *
     * @param publicKey 公钥
     */
    public void setPublicKey(String publicKey) {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        this.mPeJniLib.setPublicKey(publicKey);
    }

    /**
     * 获取密码内容类型
     *
     * @return 内容类型
     */
    public int getCipherContentType() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return -1;
        }
        return this.mPeJniLib.getContentType();
    }

    /**
     * get the content degree
     *
     * @return 密码的内容度
     */
    public String getCipherContentDegree() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return "";
        }
        return this.mPeJniLib.getContentDegree();
    }

    /**
     * 开启密码键盘弹窗
     */
    public void openKeyboard() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        // Delegates to the helper bound to the activity in initialise.
        mWindowUtil.openKeyboard();
    }

    /**
     * 关闭密码键盘弹窗
     */
    public void closeKeyboard() {
        if (!this.initial) {
            Log.e(TAG, "Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
            return;
        }
        mWindowUtil.hideKeyboard();
    }

    /**
     * Has no initial check because mWindowUtil already exists from the constructor, so a listener
     * may be set before initialise.
     */
    public void setKeyboardStateListener(PEKeyboardState peKeyboardState) {
        this.peKeyboardState = peKeyboardState;
        mWindowUtil.setPEKeyboardStateListener(peKeyboardState);
    }

    // 光标始终保持在文本末尾
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any caret move is undone by placing the caret at the end, for example a tap at index 2
        // in 5 characters leaves it at 5. As a result, input always goes at the end of the
        // password.
        setSelection(getText().length());
    }

    // 屏蔽文本选择和插入的操作菜单
    private class customActionMode implements ActionMode.Callback {

        /**
         * Returning false cancels the action mode before any menu is shown, which leaves the other
         * callbacks with nothing to act on.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
