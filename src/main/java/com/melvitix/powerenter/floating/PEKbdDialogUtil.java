/*
 * Shows a custom on-screen keyboard in a bottom-anchored Dialog for one PEEditTextFloat, and sends
 * each key press to a PEJniLib instance instead of into the field's text. attach must run first.
 * It stores the activity, builds the dialog, configures the keyboard view and the JNI object, and
 * installs focus, click and key listeners on the field, which then open and close the dialog.
 * Input keys and delete keys go to PEJniLib, which returns the new cipher length. The field only
 * gets one mask character per accepted key. Shift keys swap the layout in place, and hide paths
 * report a reason code to the optional PEKeyboardState listener.
 */
package com.melvitix.powerenter.floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEDialogKeyboardView;
import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyCode;

import java.lang.reflect.Method;

public class PEKbdDialogUtil {
    private static final String TAG = "PEKbdDialogUtil";
    // 键盘类型
    public static final int KEYBOARD_TYPE_LETTER = 0;
    /**
     * Types 0 to 3 are the only ones autoAttachTo keeps. The values 10 and 12 reach the view only
     * through the second-set shift keys in onKey.
     */
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    public static final int KEYBOARD_TYPE_SYMBOL = 3;
    public static final int KEYBOARD_TYPE_LETTER_2 = 10;
    public static final int KEYBOARD_TYPE_NUMBER_2 = 12;
    /**
     * Rebuilt by every initDialog call, which happens on each attach or when showKeyboardView
     * finds it null. hideKeyboardView only dismisses it, so the same dialog is shown again later.
     */
    private Dialog mDialog;
    // 当前键盘类型
    private int mKeyboardType;
    /**
     * 当前类所基于的activity
     */
    private Activity mActivity;
    /**
     * Keyboard显示在Dialog中
     */
    private PEDialogKeyboardView mPEKeyboardView;
    /**
     * Replaced whenever the layout changes. showKeyboardView rebuilds it from mKeyboardType on
     * every call, so a layout picked with a shift key lasts only until the keyboard is shown
     * again.
     */
    private PEKeyboard mPEKeyboard;
    /**
     * Created anew on each attach from the attribute name. Its getCipherLength value is what every
     * hide notification reports.
     */
    private PEJniLib mPEJniLib;
    /**
     * Inflated once and moved into each new Dialog; the keyboard view, number bar and complete
     * button are all looked up inside it.
     */
    private View mInflate;
    private FrameLayout mNumKeyboardBar;
    /**
     * Complete button, hidden for the pure number type. A tap on it hides the keyboard with reason
     * 1.
     */
    private FrameLayout mComplete;
    private PEKeyboardAttribute mPEKeyboardAttribute;

    /**
     * 绑定的EditTextFloat
     */
    private PEEditTextFloat mAttachedEditText;

    /**
     * Gets onKeyboardHided with a reason code: 0 focus lost, 1 finish key or complete button, 2
     * back key or dialog dismiss, 3 length limit reached, 4 hideKeyboard. Each call passes the
     * current cipher length.
     */
    private PEKeyboardState mPEKeyboardStateListener;

    /**
     * Cipher length at which input auto-closes the keyboard, used only when mWhenTextMaxClosedKbd
     * is true.
     */
    private int mMaxTextLength;

    private boolean mWhenTextMaxClosedKbd;

    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on any dismissal of the dialog, including a touch outside it and
            // hideKeyboardView's own dismiss. So a hide reported with another reason is also
            // reported here with reason 2.
            if (mPEKeyboardStateListener != null) {
                mPEKeyboardStateListener.onKeyboardHided(2, mPEJniLib.getCipherLength());
            }
            mPEJniLib.setKeyboardState(false);
            mPEKeyboardView.releaseKeyboard();
        }
    };

    private PEDialogKeyboardView.keyboardHeightListener mKeyboardHeightListener = new PEDialogKeyboardView.keyboardHeightListener() {
        @Override
        public void keyboardHeightHasChanged(int keyboardHeight) {
        }
    };

    /**
     * 键盘显示时，返回键关闭键盘
     */
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts only on the back key's ACTION_UP while the dialog is showing. Returning true
            // consumes that press; every other key returns false so the field handles it normally.
            if ((mDialog != null) && mDialog.isShowing() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (mInflate != null) && (event.getAction() == KeyEvent.ACTION_UP)) {
                hideKeyboardView();
                if (mPEKeyboardStateListener != null) {
                    mPEKeyboardStateListener.onKeyboardHided(2, mPEJniLib.getCipherLength());
                }
                Log.e(TAG, "KEYCODE_BACK event has been consumed by PEEditText " + mPEKeyboardAttribute.name + ".");
                return true;
            }

            return false;

        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a field that already has focus fires no focus change, so this path also
            // suppresses the system keyboard and shows the custom one. The cursor moves to the end
            // because input and delete act only there.
            hideSystemKeyboard(mAttachedEditText);
            mAttachedEditText.setSelection(mAttachedEditText.getText().length());
            showKeyboardView();
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Gaining focus opens the custom keyboard; losing focus hides it and reports reason 0.
            if (hasFocus) {
                mAttachedEditText.setSelection(mAttachedEditText.getText().length());
                hideSystemKeyboard(mAttachedEditText);
                showKeyboardView();
            } else {
                hideKeyboardView();
                if (mPEKeyboardStateListener != null) {
                    mPEKeyboardStateListener.onKeyboardHided(0, mPEJniLib.getCipherLength());
                }
            }
        }

    };

    private KeyboardView.OnKeyboardActionListener mKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        // Dispatches on primaryCode. Delete codes and codes of 200 or more change the cipher
        // through PEJniLib and mirror the change in the field. The finish code hides with reason
        // 1, shift codes swap the layout, and any other code is ignored.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // 101、102、103为删除键，200及以上为输入键
            if ((primaryCode == PEKeyCode.KEY_CODE_NUMBER_DELETE
                    || primaryCode == PEKeyCode.KEY_CODE_LETTER_DELETE
                    || primaryCode == PEKeyCode.KEY_CODE_SYMBOL_DELETE)
                    && mAttachedEditText != null) {
                // The field and listener are touched only when keyboardDelete returns 0 or more; a
                // negative result leaves both unchanged.
                int clen = mPEJniLib.keyboardDelete();
                if (clen >= 0) {
                    // Forcing the cursor to the end makes the delete remove the last mask
                    // character. With three mask characters, start is 3 and delete(2, 3) leaves
                    // two. At start 0 the field is empty and nothing is removed.
                    mAttachedEditText.setSelection(mAttachedEditText.getText().length());
                    Editable editable = mAttachedEditText.getText();
                    int start = mAttachedEditText.getSelectionStart();
                    if (start != 0) {
                        editable.delete(start - 1, start);
                    }
                    if (mPEKeyboardStateListener != null) {
                        mPEKeyboardStateListener.onTextChanged(clen);
                    }
                }
            } else if (primaryCode >= 200 && mAttachedEditText != null) {
                // clen is the cipher length after the key. Only a positive value appends one
                // maskchar, keeping the field's length in step with the cipher.
                int clen = mPEJniLib.keyboardInput(primaryCode);
                if (clen > 0) {
                    mAttachedEditText.setSelection(mAttachedEditText.getText().length());
                    mAttachedEditText.getText().append(mPEKeyboardAttribute.maskchar);
                    if (mPEKeyboardStateListener != null) {
                        mPEKeyboardStateListener.onTextChanged(clen);
                    }
                }

                // Checked whatever clen was, so a result of -1 also closes the keyboard. Example:
                // with maxLength 6 and whenMaxCloseKbd set, the sixth accepted key returns 6, the
                // dialog hides and reason 3 is reported.
                if (((clen == mMaxTextLength) || clen == -1) && mWhenTextMaxClosedKbd) {
                    hideKeyboardView();
                    if (mPEKeyboardStateListener != null) {
                        mPEKeyboardStateListener.onKeyboardHided(3, mPEJniLib.getCipherLength());
                    }
                }

            } else if (primaryCode == PEKeyCode.KEY_CODE_FINISH) {
                hideKeyboardView();
                if (mPEKeyboardStateListener != null) {
                    mPEKeyboardStateListener.onKeyboardHided(1, mPEJniLib.getCipherLength());
                }
            } else if (primaryCode == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT) {

                // Each shift code builds a fresh PEKeyboard from its XML and passes a type
                // constant to the view, leaving mKeyboardType unchanged. The lowercase shift loads
                // the capital layout and the capital shift loads qwerty, so the pair toggles case.
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_CAPITAL_SHIFT) {

                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_NUMBER_SHIFT) {

                mPEKeyboard = new PEKeyboard(mActivity, R.xml.number);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_NUMBER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_SYMBOL_SHIFT) {

                mPEKeyboard = new PEKeyboard(mActivity, R.xml.symbol);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_SYMBOL);
            } else if (primaryCode == PEKeyCode.KEY_CODE_LETTER_SHIFT) {

                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT_2) {
                // The _2 codes switch within the second layout set and hand the view type 10 or
                // 12.
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital_2);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER_2);
            } else if (primaryCode == PEKeyCode.KEY_CODE_CAPITAL_SHIFT_2) {
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER_2);
            } else if (primaryCode == PEKeyCode.KEY_CODE_NUMBER_SHIFT_2) {
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.number_2);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_NUMBER_2);
            } else if (primaryCode == PEKeyCode.KEY_CODE_LETTER_SHIFT_2) {
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER_2);
            }//end if

        }

        @Override
        public void onPress(int primaryCode) {
            // Each key press vibrates for 50 ms when kbdVibrator is set, fetching the Vibrator
            // service on every press.
            if (mPEKeyboardAttribute.kbdVibrator) {
                Vibrator vibrator;
                vibrator = (Vibrator) mActivity.getSystemService(Activity.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {

        }

    };
    private PEDialogKeyboardView.deleteKeyLongTouchLister mLongTouchDeleteKeyListener = new PEDialogKeyboardView.deleteKeyLongTouchLister() {

        @Override
        public void deleteLongTouchAction(Keyboard.Key key) {

            // A long touch on a delete key repeats the one-character delete from onKey; long
            // touches on other keys do nothing.
            if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
                    || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE
                    || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
                int clen = mPEJniLib.keyboardDelete();
                if (clen >= 0) {
                    mAttachedEditText.setSelection(mAttachedEditText.getText().length());
                    Editable editable = mAttachedEditText.getText();
                    int start = mAttachedEditText.getSelectionStart();
                    if (start != 0) {
                        editable.delete(start - 1, start);
                    }
                    if (mPEKeyboardStateListener != null) {
                        mPEKeyboardStateListener.onTextChanged(clen);
                    }
                }
            }// end if

        }

    };

    private View.OnClickListener mClickCompleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same effect as the finish key: hide and report reason 1.
            hideKeyboardView();
            if (mPEKeyboardStateListener != null) {
                mPEKeyboardStateListener.onKeyboardHided(1, mPEJniLib.getCipherLength());
            }

        }
    };

    /**
     * 绑定到PEEditTextFloat
     *
     * @param activity           PEEditTextFloat所在的activity
     * @param attachedEdittext   PEEditTextFloat
     * @param keyboardAttribute  键盘属性
     * @Name: attach
     */
    public boolean attach(Activity activity, PEEditTextFloat attachedEdittext, PEKeyboardAttribute keyboardAttribute) {
        // Only the first activity passed is kept, so later calls with a different activity still
        // use it. FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        if (mActivity == null) {
            mActivity = activity;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }//end if

        // A new Dialog is built on every attach and takes over the shared inflated layout.
        initDialog(); // 初始化Dialog


        //初始化自定义的Keyboard
        if (mPEKeyboard == null) {
            // number_pure is only the initial layout; showKeyboardView replaces it by type before
            // the dialog appears.
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.number_pure); // 使用自定义的xml文件实例化PEKeyboard类
        }

        //初始化自定义的KeyboardView，这个View才是真正的键盘实体
        if (mPEKeyboardView == null) {
            // The view is configured only on the first attach. The name, mode, text color and type
            // from later attributes are not applied to it, although mPEJniLib is still recreated
            // with the new name.
            mPEKeyboardView = mInflate.findViewById(R.id.pekeyboardview);
            mPEKeyboardView.initialisePeJnilib(keyboardAttribute.name);
            mPEKeyboardView.setPEKeyboard(mPEKeyboard, keyboardAttribute.keyboardType); // 给View设置实体为自定义的键盘
            mPEKeyboardView.setEnabled(true);
            mPEKeyboardView.setPreviewEnabled(false);
            mPEKeyboardView.setVisibility(View.VISIBLE);
            mPEKeyboardView.setOnKeyboardActionListener(mKeyboardActionListener);
            mPEKeyboardView.setDeleteKeyLongTouchLister(mLongTouchDeleteKeyListener);
            mPEKeyboardView.setKeyboardMode(keyboardAttribute.keyboardMode);
            mPEKeyboardView.setKeyboardHeightListener(mKeyboardHeightListener);
            mPEKeyboardView.setTextColor(keyboardAttribute.textColor);

            mNumKeyboardBar = mInflate.findViewById(R.id.pure_number_keyboard_bar);

            mComplete = mInflate.findViewById(R.id.fl_complete);
            mComplete.setOnClickListener(mClickCompleteListener);

        }

        //初始化JNI函数集
        mPEJniLib = new PEJniLib(keyboardAttribute.name);

        // Stored before autoAttachTo so the listeners read the current attribute. autoAttachTo may
        // rewrite this same object's keyboardType.
        mPEKeyboardAttribute = keyboardAttribute;
        autoAttachTo(attachedEdittext, keyboardAttribute);

        // Always returns true.
        return true;
    }

    private void initDialog() {
        //实例化自定义的布局文件
        if (mInflate == null) {
            // The layout is inflated once and reused, while each initDialog call builds a new
            // Dialog and moves the layout into it.
            mInflate = LayoutInflater.from(mActivity).inflate(R.layout.popup_keyboard, null);
        }

        mDialog = new Dialog(mActivity, R.style.main_normalDialogStyle);
        // A view that already has a parent cannot be added to another, so the layout is removed
        // from the previous dialog before setContentView.
        if (mInflate.getParent() != null) {
            ((ViewGroup) mInflate.getParent()).removeView(mInflate);
        }
        mDialog.setContentView(mInflate);
        // A touch outside the dialog dismisses it, which reaches onDismiss and reports reason 2.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(mOnDismissListener);

        Window window = mDialog.getWindow();
        // The dialog has its own window, so it needs FLAG_SECURE separately from the activity.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Full width, content height and bottom gravity place the dialog along the screen bottom
        // like a soft keyboard.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * 绑定到指定的EidtTextFloat，并且设置监听器
     *
     * @param attachedEdittext
     * @param keyboardAttribute
     * @Name: autoAttachTo
     */
    private void autoAttachTo(PEEditTextFloat attachedEdittext, PEKeyboardAttribute keyboardAttribute) {
        mAttachedEditText = attachedEdittext;

        // The system keyboard is suppressed before the listeners are set, so it does not open over
        // the custom one when the field gains focus.
        hideSystemKeyboard(attachedEdittext);

        //设置EditTextFloat的焦点改变监听
        mAttachedEditText.setOnFocusChangeListener(mFocusChangeListener);

        // These replace any focus, click and key listeners the field had before.
        mAttachedEditText.setOnClickListener(mClickListener);
        //设置EditTextFloat的按键监听
        mAttachedEditText.setOnKeyListener(mKeyListener);

        // Read once per attach; later changes to the attribute's maxLength or whenMaxCloseKbd take
        // effect only on the next attach.
        mMaxTextLength = keyboardAttribute.maxLength;
        mWhenTextMaxClosedKbd = keyboardAttribute.whenMaxCloseKbd;

        //只接受0-3的键盘类型，其它类型改为字母键盘
        if (keyboardAttribute.keyboardType == KEYBOARD_TYPE_LETTER || keyboardAttribute.keyboardType == KEYBOARD_TYPE_PURE_NUMBER
                || keyboardAttribute.keyboardType == KEYBOARD_TYPE_NUMBER || keyboardAttribute.keyboardType == KEYBOARD_TYPE_SYMBOL) {
            this.mKeyboardType = keyboardAttribute.keyboardType;
        } else {
            // For other types the attribute and mKeyboardType are both set to the letter type.
            keyboardAttribute.keyboardType = KEYBOARD_TYPE_LETTER;
            this.mKeyboardType = KEYBOARD_TYPE_LETTER;
        }

    }//autoAttachTo end

    /**
     * 隐藏系统键盘
     *
     * @param editText
     * @Name: hideSystemKeyboard
     */
    private void hideSystemKeyboard(EditText editText) {
        // setShowSoftInputOnFocus is looked up by reflection. Any failure is only printed, and the
        // hideSoftInputFromWindow call below still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // editText 是要控制的edittext
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On older versions the field loses its text input type altogether, so no soft
            // keyboard is offered for it.
            editText.setInputType(InputType.TYPE_NULL);
        }

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     *
     * @Name: showKeyboardView
     */
    private void showKeyboardView() {

        //纯数字键盘不显示完成键
        if (mKeyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
            // Called from the focus and click listeners and from openKeyboard. It rebuilds the
            // layout from mKeyboardType every time, even when the dialog is already showing.
            mComplete.setVisibility(View.GONE);
        } else {
            mComplete.setVisibility(View.VISIBLE);
        }

        // An empty click listener makes the bar clickable, so taps on it are consumed instead of
        // reaching views behind it.
        mNumKeyboardBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        //按键盘类型加载布局，未知类型使用字母键盘
        if (mKeyboardType == KEYBOARD_TYPE_LETTER_2) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty_2);
        } else if (mKeyboardType == KEYBOARD_TYPE_NUMBER_2) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.number_2);
        } else if (mKeyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.number_pure);
        } else if (mKeyboardType == KEYBOARD_TYPE_SYMBOL) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.symbol);
        } else if (mKeyboardType == KEYBOARD_TYPE_NUMBER) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.number);
        } else {
            // Any other type, including the letter type itself, loads qwerty and sets
            // mKeyboardType to the letter type.
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
            mKeyboardType = KEYBOARD_TYPE_LETTER;
        }

        mPEKeyboardView.setPEKeyboard(mPEKeyboard, mKeyboardType);
        if (mDialog == null) {
            initDialog();
        }
        if (!mDialog.isShowing()) {
            //显示键盘
            mDialog.show();
        }
        //给jni层传递键盘已显示
        mPEJniLib.setKeyboardState(true);
        // clear() runs on every show when clearWhenOpenKbd is set, including a click on a field
        // whose keyboard is already up.
        if (mPEKeyboardAttribute.clearWhenOpenKbd) {
            mAttachedEditText.clear();
        }
        if (mPEKeyboardStateListener != null) {
            mPEKeyboardStateListener.onKeyboardShowed();
        }

    }

    /**
     * 隐藏键盘
     *
     * @Name: hideKeyboardView
     */
    private void hideKeyboardView() {
        // Does nothing unless the dialog is showing, so a repeated hide makes no further PEJniLib
        // calls; callers still send their own reason code. The dismiss listener repeats
        // setKeyboardState(false) and releaseKeyboard once the dismiss is delivered.
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
            mDialog.cancel();
            // 给jni层传递键盘已隐藏
            mPEJniLib.setKeyboardState(false);
            mPEKeyboardView.releaseKeyboard();
        }
    }

    /**
     * 开启密码键盘
     *
     * @Name: openKeyboard
     */
    public void openKeyboard() {
        // showKeyboardView notifies onKeyboardShowed itself, and this line notifies it once more.
        showKeyboardView();
        if (mPEKeyboardStateListener != null) {
            mPEKeyboardStateListener.onKeyboardShowed();
        }
    }

    /**
     * Public hide for callers; reason 4 marks a close requested through this method.
     */
    public void hideKeyboard() {
        hideKeyboardView();
        if (mPEKeyboardStateListener != null) {
            mPEKeyboardStateListener.onKeyboardHided(4, mPEJniLib.getCipherLength());
        }
    }


    /**
     * Can be set before or after attach. Null turns notifications off, since each use checks for
     * null.
     */
    public void setPEKeyboardStateListener(PEKeyboardState peKeyboardStateListener) {
        this.mPEKeyboardStateListener = peKeyboardStateListener;
    }

}
