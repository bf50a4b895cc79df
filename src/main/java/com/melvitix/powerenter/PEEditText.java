/*
 * Provides an EditText whose input state lives in a PEJniLib object and whose keyboard is driven
 * by a PEKeyBoardUtil. The constructors only create the keyboard helper, and initialise must be
 * called once with a PEKeyboardAttribute and an Activity before anything else works. Each later
 * public call except setKeyboardStateListener checks the initial flag. When the flag is unset, the
 * call logs an error and returns a fallback value ("", -1 or -11) or does nothing. A successful
 * onDestroy clears the flag, so the view can then be initialised again.
 */
package com.melvitix.powerenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melvitix.powerenter.listener.PEKeyboardState;

public class PEEditText extends EditText {
	private static final String TAG = "PEEditText";
	private Activity mActivity;
	private PEJniLib mPeJniLib;
	private PEKeyBoardUtil mPEKeyBoardUtil;
	private PEKeyboardAttribute mPeKeyboardAttribute;
	private boolean initial;
	private int maxLength;
	private int minLength;
	private PEKeyboardState peKeyboardState;

	/**
	 * Moves any selection or tap position back to a caret at the end of the text, so text cannot
	 * be selected or edited in the middle.
	 */
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		this.setSelection(this.getText().length());
	}

	/**
	 * Returning false from onCreateActionMode cancels the action mode, so no cut, copy or paste
	 * toolbar appears for selections or insertions.
	 */
	private class customActionMode implements ActionMode.Callback {
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		public void onDestroyActionMode(ActionMode mode) {
		}

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

	}

	public PEEditText(Context context) {
		super(context);
		init();
	}

	public PEEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PEEditText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Shared by all three constructors; since the keyboard helper is created here,
	 * setKeyboardStateListener can run before initialise.
	 */
	private void init() {
		this.initial = false;
		this.maxLength = 12;
		this.minLength = 6;
		this.mPEKeyBoardUtil = new PEKeyBoardUtil();
	}

	/**
	 * Runs only once per lifetime: a second call before a successful onDestroy logs an error and
	 * keeps the earlier configuration. The attribute's limits and options are pushed into the
	 * native object before the keyboard is attached.
	 */
	public void initialise(PEKeyboardAttribute keyboardAttribute,
			Activity activity) {
		if (!this.initial) {
			this.initial = true;
			mPeKeyboardAttribute = keyboardAttribute;
			mPeJniLib = new PEJniLib(keyboardAttribute.name);
			mPeJniLib.setMaxLength(keyboardAttribute.maxLength);
			mPeJniLib.setMinLength(keyboardAttribute.minLength);
			mPeJniLib.setRegexCode(keyboardAttribute.accept);
			mPeJniLib.setEncryptType(keyboardAttribute.encryptType);
			mPeJniLib.setKeyboardSequence(keyboardAttribute.kbdRandom);
			setTextColor(mPeKeyboardAttribute.textColor);
			mPEKeyBoardUtil.attach(activity, this,
					keyboardAttribute);
			setLongClickable(false);
			setCustomSelectionActionModeCallback(new customActionMode());
			// setCustomInsertionActionModeCallback exists only from API 23, so older devices get
			// just the selection callback.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setCustomInsertionActionModeCallback(new customActionMode());
			}
		} else {
			Log.e("PEEditText",
					"initialise: this PEEditText has been registered and initialised failed.");
		}
	}

	/**
	 * On gaining focus the caret is put at the end and shown; on losing focus it is hidden.
	 */
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (focused) {
			setSelection(getText().length());
			setCursorVisible(true);
		} else {
			setCursorVisible(false);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public int cipherValidityVerify() {
		int result;
		// Returns -11 when not initialised, which callers can tell apart from the native result.
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't get cipher valid data.");
			result = -11;
		} else {
			result = mPeJniLib.validityVerify();
		}
		return result;
	}

	public String getValue(String key) {
		String value;
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't get cipher encryption data.");
			value = "";
		} else {
			value = mPeJniLib.getValue(key);
		}
		return value;
	}

	public void setDataDictionary(String dataDictionary) {
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't set relevant data.");
		} else {
			mPeJniLib.setDataDictionary(dataDictionary);
		}

	}

	/**
	 * Clears the native state first, then empties the visible text to match.
	 */
	public void clear() {
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
		} else {
			mPeJniLib.clearText();
			this.setText("");
		}
	}

	public String getMd5Hash() {
		String value;

		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
			value = "";
		} else {
			value = mPeJniLib.getMd5();
		}

		return value;
	}

	/**
	 * Reports the length from the native object, not from the EditText's own text; -1 means not
	 * initialised.
	 */
	public int getLength() {
		int result;
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
			result = -1;
		} else {
			result = mPeJniLib.getCipherLength();
		}
		return result;
	}

	/**
	 * Returns 1 when never initialised. For a native result of -3 (keyboard showing) or any other
	 * non-zero code, initial stays true and the view stays usable. Only 0 resets initial so
	 * initialise may run again.
	 */
	public int onDestroy() {
		int success = 1;
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute yhr destroy operation.");
		} else {
			success = mPeJniLib.onDestroy();
			if (success == -3) {
				Log.e("PEEditText",
						"Sorry, this PEEditText can't be destroyed when the keyboard is showing.");
			} else if (success == 0) {
				Log.i("PEEditText", "PEEditText " + mPeKeyboardAttribute.name
						+ " destroys successful.");
				this.initial = false;
			} else {
				Log.e("PEEditText",
						"Sorry, this PEEditText can't be destroyed, because of some errors of handle in JNI..");
			}
		}
		return success;
	}

	public void setPublicKey(String restKey) {
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
		} else {
			mPeJniLib.setPublicKey(restKey);
		}
	}

	public int getCipherContentType() {
		int result;
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
			result = -1;
		} else {
			result = mPeJniLib.getContentType();
		}
		return result;
	}

	public String getCipherContentDegree() {
		String value;
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
			value = "";
		} else {
			value = mPeJniLib.getContentDegree();
		}
		return value;
	}

	/**
	 * Opening and closing go through the keyboard helper attached in initialise.
	 */
	public void openKeyboard() {
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
		} else {
			this.mPEKeyBoardUtil.openKeyboard();
		}
	}

	public void closeKeyboard() {
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
		} else {
			this.mPEKeyBoardUtil.hideKeyboard();
		}
	}

	public void setKeyboardAnimationSwitch(boolean animationSwitch) {
		if (!this.initial) {
			Log.e("PEEditText",
					"Sorry, this PEEditText isn't initialised yet and can't execute this operation.");
		} else {
			this.mPEKeyBoardUtil.setAnimationSwitch(animationSwitch);
		}
	}

	/**
	 * Needs no initial check, because the helper already exists from construction.
	 */
	public void setKeyboardStateListener(PEKeyboardState keyboardState) {
		this.peKeyboardState = keyboardState;
		this.mPEKeyBoardUtil.setPeKeyboardStateListener(keyboardState);
	}
}
