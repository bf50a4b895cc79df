/*
 * Attaches a custom on-screen keyboard to a PEEditText in an Activity and keeps the system soft
 * keyboard from appearing. attach builds the keyboard container and view once, creates a PEJniLib
 * for the attribute's name, then hooks focus, click and key listeners onto the edit text. Gaining
 * focus or a click adds the container to the activity's content FrameLayout. Losing focus, back,
 * the complete key, reaching the maximum length or hideKeyboard removes it. Key codes of 200 or
 * more go to PEJniLib.keyboardInput, and the edit text only receives maskchar for each accepted
 * key. The fields keyboardTop and editTextBottom, filled when showing, let hiding undo the same
 * scroll offset.
 */
package com.melvitix.powerenter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melvitix.powerenter.listener.PEKeyboardState;
import com.melvitix.powerenter.view.PEKeyboard;
import com.melvitix.powerenter.view.PEKeyCode;
import com.melvitix.powerenter.view.PEKeyboardContainer;
import com.melvitix.powerenter.view.PEKeyboardView;

import java.lang.reflect.Method;

/**
 * One instance serves one edit text at a time: a later attach reuses the container, keyboard and
 * view, but rebinds attachedEditText and the attribute, and creates a new PEJniLib.
 */
public class PEKeyBoardUtil {

    private static final String TAG = "PEKeyboardUtil";
    /**
     * Set from the attribute only when it is one of the six type constants. showKeyboardView picks
     * the layout XML from it and resets it to KEYBOARD_TYPE_LETTER in its fallback branch.
     */
    private int mKeyboardType;

    private PEKeyboardView mPEKeyboardView;
    private PEKeyboard mPEKeyboard;
    private PEJniLib mPEJniLib;
    private Activity mActivity;
    /**
     * The only edit text that gets mask characters and deletions; replaced on every attach.
     */
    private PEEditText attachedEditText;

    /**
     * The activity's android.R.id.content; its first child is the view that gets scrolled up, and
     * the container is added to it.
     */
    private FrameLayout mContentView;
    private FrameLayout mComplete;
    /**
     * Its height counts against the keyboard's top only while it is visible.
     */
    private FrameLayout mNumberKeyboardBar;

    private PEKeyboardContainer mPEKeyboardContainer;
    private PEKeyboardAttribute mPEKeyboardAttribute;

    /**
     * Compared with the position returned by keyboardInput to decide when to close the keyboard.
     */
    private int mMaxTextLength;

    /**
     * Optional; every call site checks it for null before use.
     */
    private PEKeyboardState peKeyboardStateListener;

    public void setPeKeyboardStateListener(PEKeyboardState peKeyboardStateListener) {
        this.peKeyboardStateListener = peKeyboardStateListener;
    }

    /**
     * When true, reaching mMaxTextLength (or a -1 position) hides the keyboard with reason 3.
     */
    private boolean mWhenTextMaxClosedKbd;
    /**
     * The values 10 and 12 select alternate layouts. autoAttachTo replaces any attribute type
     * outside these six with KEYBOARD_TYPE_LETTER.
     */
    public static final int KEYBOARD_TYPE_LETTER = 0;
    public static final int KEYBOARD_TYPE_PURE_NUMBER = 1;
    public static final int KEYBOARD_TYPE_NUMBER = 2;
    public static final int KEYBOARD_TYPE_SYMBOL = 3;
    public static final int KEYBOARD_TYPE_LETTER_2 = 10;
    public static final int KEYBOARD_TYPE_NUMBER_2 = 12;

    /**
     * Each object is created only while its field is null. Later calls therefore keep the first
     * activity, container and view, and also keep the keyboard type, listeners and colours given
     * at that first setup. It always returns true.
     */
    public boolean attach(Activity activity, PEEditText peEditText, PEKeyboardAttribute peKeyboardAttribute) {
        if (mActivity == null) {
            mActivity = activity;
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays;
            // addFlags and setFlags both set the same bit.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            this.mActivity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (mPEKeyboardContainer == null) {
            mContentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Inflated with mContentView only for layout params, with attachToRoot false. The
            // container is not on screen until showKeyboardView adds it.
            mPEKeyboardContainer = (PEKeyboardContainer) LayoutInflater.from(mActivity).inflate(R.layout.include_pekeyboardview, mContentView, false);
        }
        if (mPEKeyboard == null) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
        }
        if (mPEKeyboardView == null) {
            mPEKeyboardView = mPEKeyboardContainer.findViewById(R.id.pekeyboardview);
            mPEKeyboardView.initialisePeJnilib(peKeyboardAttribute.name);
            mPEKeyboardView.setPEKeyboard(mPEKeyboard, peKeyboardAttribute.keyboardType);
            mPEKeyboardView.setEnabled(true);
            mPEKeyboardView.setPreviewEnabled(false);
            mPEKeyboardView.setVisibility(View.VISIBLE);
            mPEKeyboardView.setOnKeyboardActionListener(keyboardActionListener);
            mPEKeyboardView.setDeleteKeyLongTouchLister(mLongTouchDeleteKeyListener);
            mPEKeyboardView.setKeyboardHeightListener(mKeyboardHeightListener);
            mPEKeyboardView.setKeyboardMode(peKeyboardAttribute.keyboardMode);
            mPEKeyboardView.setTextColor(peKeyboardAttribute.textColor);

            mNumberKeyboardBar = mPEKeyboardContainer.findViewById(R.id.pure_number_keyboard_bar);
            mComplete = mPEKeyboardContainer.findViewById(R.id.fl_complete);
            // The complete button hides the keyboard and reports reason 1, the same as the finish
            // key.
            mComplete.setOnClickListener(mClickCompleteListener);
        }
        // Made anew on every attach, even when the view is reused. All later input, delete, state
        // and cipher-length calls go through this instance.
        mPEJniLib = new PEJniLib(peKeyboardAttribute.name);
        this.mPEKeyboardAttribute = peKeyboardAttribute;
        autoAttachTo(peEditText, mPEKeyboardAttribute);
        return true;
    }

    /**
     * If the type is not a known constant, the attribute's own keyboardType is rewritten to 0 and
     * mKeyboardType is left as it was. For example, type 5 on a fresh instance leaves
     * mKeyboardType at 0.
     */
    private void autoAttachTo(PEEditText peEditText, PEKeyboardAttribute peKeyboardAttribute) {

        attachedEditText = peEditText;
        // Runs before the listeners are installed, so the first focus or click cannot open the
        // system keyboard alongside this one.
        hideSystemKeyboard(attachedEditText);

        attachedEditText.setOnFocusChangeListener(mFocusChangeListener);
        attachedEditText.setOnClickListener(mClickListener);
        attachedEditText.setOnKeyListener(mKeyListener);

        mMaxTextLength = peKeyboardAttribute.maxLength;
        mWhenTextMaxClosedKbd = peKeyboardAttribute.whenMaxCloseKbd;
        if (peKeyboardAttribute.keyboardType == KEYBOARD_TYPE_LETTER
                || peKeyboardAttribute.keyboardType == KEYBOARD_TYPE_PURE_NUMBER
                || peKeyboardAttribute.keyboardType == KEYBOARD_TYPE_NUMBER
                || peKeyboardAttribute.keyboardType == KEYBOARD_TYPE_SYMBOL
                || peKeyboardAttribute.keyboardType == KEYBOARD_TYPE_NUMBER_2
                || peKeyboardAttribute.keyboardType == KEYBOARD_TYPE_LETTER_2) {
            mKeyboardType = peKeyboardAttribute.keyboardType;
        } else {
            peKeyboardAttribute.keyboardType = KEYBOARD_TYPE_LETTER;
        }
    }

    private View.OnClickListener mClickCompleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboardView();
            if (peKeyboardStateListener != null) {
                // 1: hidden by the complete key
                peKeyboardStateListener.onKeyboardHided(1, mPEJniLib.getCipherLength());
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null parent means the keyboard is not showing, so a click while it is shown does
            // nothing. The cursor goes to the end because input only appends and deletes at the
            // end.
            if (mPEKeyboardContainer.getParent() == null) {
                hideSystemKeyboard(attachedEditText);
                attachedEditText.setSelection(attachedEditText.getText().length());
                showKeyboardView();
            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Gaining focus only opens the keyboard when it is not already on screen. Losing focus
            // only reports reason 0 when it was actually showing.
            if (hasFocus) {
                attachedEditText.setSelection(attachedEditText.getText().length());
                hideSystemKeyboard(attachedEditText);
                if (mPEKeyboardContainer.getParent() == null) {
                    showKeyboardView();
                }
            } else {
                if (mPEKeyboardContainer.getParent() != null) {
                    hideKeyboardView();
                    if (peKeyboardStateListener != null) {
                        // 0: hidden because the edit text lost focus
                        peKeyboardStateListener.onKeyboardHided(0, mPEJniLib.getCipherLength());
                    }
                }
            }
        }
    };

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the ACTION_UP of back is consumed, and only while the keyboard is shown.
            // Otherwise back returns false and reaches the activity as usual.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && mPEKeyboardContainer.getParent() != null
                    && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboardView();
                if (peKeyboardStateListener != null) {
                    // 2: hidden by the back key
                    peKeyboardStateListener.onKeyboardHided(2, mPEJniLib.getCipherLength());
                }
                Log.i(TAG, "KEYCODE_BACK event has been consumed by PEEditText "
                        + mPEKeyboardAttribute.name + ".");
                return true;
            }
            return false;
        }
    };

    /**
     * Hides the complete button for pure-number and the two alternate layouts, builds a fresh
     * keyboard for mKeyboardType, adds the container and marks PEJniLib's keyboard state as open.
     * It then optionally clears the text, scrolls the content and animates before notifying the
     * listener.
     */
    private void showKeyboardView() {
        if (mKeyboardType == KEYBOARD_TYPE_PURE_NUMBER
                || mKeyboardType == KEYBOARD_TYPE_LETTER_2
                || mKeyboardType == KEYBOARD_TYPE_NUMBER_2) {
            mComplete.setVisibility(View.GONE);
        } else {
            mComplete.setVisibility(View.VISIBLE);
        }
        // An empty click listener makes the bar clickable, so taps on it are consumed instead of
        // reaching views beneath.
        mNumberKeyboardBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A new PEKeyboard is built on each show, so a shift or layout change made during the
        // previous session is not carried over.
        if (mKeyboardType == KEYBOARD_TYPE_LETTER_2) {
            mPEKeyboard = new PEKeyboard(this.mActivity, R.xml.qwerty_2);
        } else if (mKeyboardType == KEYBOARD_TYPE_NUMBER_2) {
            mPEKeyboard = new PEKeyboard(this.mActivity, R.xml.number_2);
        } else if (mKeyboardType == KEYBOARD_TYPE_PURE_NUMBER) {
            mPEKeyboard = new PEKeyboard(this.mActivity, R.xml.number_pure);
        } else if (mKeyboardType == KEYBOARD_TYPE_SYMBOL) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.symbol);
        } else if (mKeyboardType == KEYBOARD_TYPE_NUMBER) {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.number);
        } else {
            mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
            mKeyboardType = KEYBOARD_TYPE_LETTER;
        }
        mPEKeyboardView.setPEKeyboard(mPEKeyboard, mKeyboardType);
        FrameLayout content = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // After this the container's parent is non-null, which is the "keyboard shown" test used
        // throughout.
        content.addView(mPEKeyboardContainer);
        mPEJniLib.setKeyboardState(true);
        if (mPEKeyboardAttribute.clearWhenOpenKbd) {
            this.attachedEditText.clear();
        }
        if (!mPEKeyboardAttribute.notScrollUp) {
            // At this point the keyboard view may not be measured yet. mKeyboardHeightListener
            // repeats the scroll once a height is reported.
            scrollContentView();
        }
        if (animationSwitch)
            mPEKeyboardContainer.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.keyboard_up));
        if (peKeyboardStateListener != null) {
            peKeyboardStateListener.onKeyboardShowed();
        }
    }

    private boolean animationSwitch = true;

    public void setAnimationSwitch(boolean animationSwitch) {
        this.animationSwitch = animationSwitch;
    }

    private boolean keyboardHeightHaveValue = false;

    /**
     * Scrolls the content's first child up just enough that the edit text's bottom meets the
     * keyboard's top. For example, with content top 0 and height 1800, a keyboard view of 700 and
     * no bar, keyboardTop is 1100. An edit text at 1000 with height 150 has bottom 1150, so the
     * content scrolls by 50. A bottom of 1100 or less gives no scroll.
     */
    private void scrollContentView() {
        int barHeight = 0;
        if (mNumberKeyboardBar.getVisibility() == View.VISIBLE) {
            barHeight = mNumberKeyboardBar.getHeight();
        }

        int[] values = new int[2];
        // Both positions are taken in window coordinates so they can be compared directly.
        mContentView.getLocationInWindow(values);
        int contentViewTop = values[1];

        int[] editTextLoc = new int[2];
        attachedEditText.getLocationInWindow(editTextLoc);
        editTextBottom = editTextLoc[1] + attachedEditText.getHeight();

        int contentViewBottom = contentViewTop + mContentView.getHeight();
        keyboardTop = contentViewBottom - mPEKeyboardView.getHeight() - barHeight;

        // scroll the content up when the keyboard would cover the edit text
        if (this.editTextBottom > keyboardTop) {
            if (animationSwitch) {
                startContentViewAnimation(0, editTextBottom - keyboardTop);
            } else {
                this.mContentView.getChildAt(0).scrollTo(
                        0, editTextBottom - keyboardTop);
            }
        }
    }

    /**
     * Kept between show and hide so hideKeyboardView reverses exactly the offset scrollContentView
     * applied.
     */
    private int keyboardTop;
    private int editTextBottom;

    /**
     * Does nothing when the keyboard is not on screen. Otherwise it undoes the scroll (animated
     * from the stored offset back to 0, or at once), removes the container, marks PEJniLib's state
     * as closed and releases the view's keyboard.
     */
    private void hideKeyboardView() {
        if (mPEKeyboardContainer != null && mPEKeyboardContainer.getParent() != null) {
            if (animationSwitch) {
                mPEKeyboardContainer.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.keyboard_down));
                if (this.editTextBottom > keyboardTop) {
                    startContentViewAnimation(editTextBottom - keyboardTop, 0);
                }
            } else {
                if (this.editTextBottom > keyboardTop) {
                    this.mContentView.getChildAt(0).scrollTo(0, 0);
                }
            }
            ((ViewGroup) mPEKeyboardContainer.getParent()).removeView(mPEKeyboardContainer);
            mPEJniLib.setKeyboardState(false);
            mPEKeyboardView.releaseKeyboard();
        }
    }

    /**
     * Only the first reported height triggers a rescroll. The flag is never reset, so this happens
     * once for the lifetime of this instance.
     */
    private PEKeyboardView.keyboardHeightListener mKeyboardHeightListener = new PEKeyboardView.keyboardHeightListener() {
        @Override
        public void keyboardHeightHasChanged(int height) {
            if (!keyboardHeightHaveValue) {
                if (!mPEKeyboardAttribute.notScrollUp)
                    scrollContentView();
                keyboardHeightHaveValue = true;
            }
        }
    };

    private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        // Each press vibrates for 50 ms when the attribute's kbdVibrator is set.
        @Override
        public void onPress(int primaryCode) {
            // Vibrate
            if (mPEKeyboardAttribute.kbdVibrator) {
                ((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            }
        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // 101, 102 and 103 are delete keys
            if ((primaryCode == PEKeyCode.KEY_CODE_NUMBER_DELETE
                    || primaryCode == PEKeyCode.KEY_CODE_LETTER_DELETE
                    || primaryCode == PEKeyCode.KEY_CODE_SYMBOL_DELETE)
                    && attachedEditText != null) {
                // A negative position means nothing was deleted, and the edit text stays
                // unchanged. Otherwise one mask character is removed from the end; the start check
                // skips an already empty field.
                int position = mPEJniLib.keyboardDelete();
                if (position >= 0) {
                    attachedEditText.setSelection(attachedEditText.getText().length());
                    Editable editable = attachedEditText.getText();
                    int start = attachedEditText.getSelectionStart();
                    if (start != 0) {
                        editable.delete(start - 1, start);
                    }
                    if (peKeyboardStateListener != null) {
                        peKeyboardStateListener.onTextChanged(position);
                    }
                }
            } else if (primaryCode >= 200 && attachedEditText != null) {
                // Only a position above 0 appends a mask character. For example, with
                // mMaxTextLength 6 and whenMaxCloseKbd set, the sixth accepted key returns 6 and
                // the keyboard closes with reason 3.
                int position = mPEJniLib.keyboardInput(primaryCode);
                if (position > 0) {
                    attachedEditText.setSelection(attachedEditText.getText().length());
                    attachedEditText.getText().append(mPEKeyboardAttribute.maskchar);
                    if (peKeyboardStateListener != null) {
                        peKeyboardStateListener.onTextChanged(position);
                    }
                }
                // This check runs whether or not a character was appended, so a -1 result also
                // closes the keyboard when the option is on.
                if ((position == mMaxTextLength || position == -1) && mWhenTextMaxClosedKbd) {
                    hideKeyboardView();
                    if (peKeyboardStateListener != null) {
                        // 3: hidden because the maximum length was reached
                        peKeyboardStateListener.onKeyboardHided(3, mPEJniLib.getCipherLength());
                    }
                }
            } else if (primaryCode == PEKeyCode.KEY_CODE_FINISH) {// complete key
                hideKeyboardView();
                if (peKeyboardStateListener != null) {
                    peKeyboardStateListener.onKeyboardHided(1, mPEJniLib.getCipherLength());
                }
            } else if (primaryCode == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT) {// switch to capital letters
                // The shift and switch keys each build a fresh PEKeyboard and change the displayed
                // layout only. mKeyboardType is not updated, so the next show starts from the
                // attached type.
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty_capital);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_CAPITAL_SHIFT) {// switch to lowercase letters
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_NUMBER_SHIFT) {// switch to numbers
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.number);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_NUMBER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_LETTER_SHIFT) {// switch back to letters
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.qwerty);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_LETTER);
            } else if (primaryCode == PEKeyCode.KEY_CODE_SYMBOL_SHIFT) {// switch to symbols
                mPEKeyboard = new PEKeyboard(mActivity, R.xml.symbol);
                mPEKeyboardView.setPEKeyboard(mPEKeyboard, KEYBOARD_TYPE_SYMBOL);
            }
        }

        @Override
        public void onText(CharSequence charSequence) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * Called by the view for a held delete key. Each call removes one entered character from
     * PEJniLib and one mask character from the field, the same as a single delete press.
     */
    private PEKeyboardView.deleteKeyLongTouchLister mLongTouchDeleteKeyListener = new PEKeyboardView.deleteKeyLongTouchLister() {
        @Override
        public void deleteLongTouchAction(Keyboard.Key key) {
            if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
                    || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE
                    || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
                int position = mPEJniLib.keyboardDelete();
                if (position >= 0) {
                    attachedEditText.setSelection(attachedEditText.getText().length());
                    Editable editable = attachedEditText.getText();
                    int start = attachedEditText.getSelectionStart();
                    if (start != 0) {
                        editable.delete(start - 1, start);
                    }
                    if (peKeyboardStateListener != null) {
                        peKeyboardStateListener.onTextChanged(position);
                    }
                }
            }
        }
    };

    /**
     * Scrolls the content's first child vertically from one offset to the other over 300 ms at a
     * constant rate. For example, 0 to 50 on show and 50 to 0 on hide.
     */
    private void startContentViewAnimation(int from, int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to).setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                mContentView.getChildAt(0).scrollTo(0, value);
            }
        });
        anim.start();
    }

    private void showSystemKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * setShowSoftInputOnFocus(false) is called by reflection so that focus no longer opens the
     * system keyboard. Any exception is printed and swallowed, and the hide call below still runs.
     * Below Honeycomb, TYPE_NULL is used instead.
     */
    private void hideSystemKeyboard(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> clazz = EditText.class;
                Method method = clazz.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }

        // Also closes a system keyboard that is already open for this window.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard only when it is hidden, but onKeyboardShowed is called in both cases.
     */
    public void openKeyboard() {
        if (mPEKeyboardContainer.getParent() == null) {
            showKeyboardView();
        }
        if (peKeyboardStateListener != null) {
            peKeyboardStateListener.onKeyboardShowed();
        }
    }

    /**
     * hideKeyboardView does nothing when the keyboard is already hidden, yet the listener still
     * receives reason 4 with the current cipher length.
     */
    public void hideKeyboard() {
        hideKeyboardView();
        if (peKeyboardStateListener != null) {
            // 4: hidden by an explicit call
            peKeyboardStateListener.onKeyboardHided(4, mPEJniLib.getCipherLength());
        }
    }

}
