/*
 * Configures PEEditText and PEEditTextFloat password fields, giving each one a fresh keyboard
 * attribute set and the shared PublicKey. initNumber sets up six-digit numeric fields. initText
 * sets up text fields of 8 to 20 characters masked with *. destoryText calls onDestroy on each
 * field it is passed.
 */
package com.melvitix.client.util;

import android.app.Activity;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.floating.PEEditTextFloat;

public class PasswordUtil {
	public final static String PublicKey = "";
	
	public static void destoryText(Activity activity, PEEditText...editTexts) {
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i].onDestroy();
		}
	}
	
	public static void initNumber(Activity activity, PEEditText...editTexts) {
		PEKeyboardAttribute attribute = null;
		for (int i = 0; i < editTexts.length; i++) {
			attribute = new PEKeyboardAttribute();
			// Each field's own toString() supplies its attribute name.
			attribute.name = editTexts[i].toString();
			attribute.maxLength = 6;
			attribute.minLength = 6;
			attribute.keyboardType = 1;
			// The min length, max length and pattern together require exactly six digits: 123456
			// is accepted and 12345 is not.
			attribute.accept = "^[0-9]{6,6}$";
			attribute.kbdRandom = false;
			attribute.clearWhenOpenKbd = false;
			editTexts[i].initialise(attribute, activity);
			editTexts[i].setPublicKey(PublicKey);
		}
	}
	
	public static void initText(Activity activity, PEEditText...editTexts) {
		PEKeyboardAttribute attribute = null;
		for (int i = 0; i < editTexts.length; i++) {
			attribute = new PEKeyboardAttribute();
			attribute.name = editTexts[i].toString();
			attribute.maxLength = 20;
			// Text fields take 8 to 20 characters with no content pattern; keys stay in fixed
			// positions and vibration is off.
			attribute.minLength = 8;
			attribute.whenMaxCloseKbd = false;
			attribute.kbdRandom = false;
			attribute.keyboardType = 0;
			attribute.accept = "";
			attribute.keyboardMode = 0;
			attribute.kbdVibrator = false;
			attribute.maskchar = '*';
			attribute.clearWhenOpenKbd = false;
			editTexts[i].initialise(attribute, activity);
			editTexts[i].setPublicKey(PublicKey);
		}
	}
	
	/**
	 * Same six-digit numeric setup as the PEEditText overload, applied to PEEditTextFloat fields.
	 */
	public static void initNumber(Activity activity, PEEditTextFloat...editTexts) {
		PEKeyboardAttribute attribute = null;
		for (int i = 0; i < editTexts.length; i++) {
			attribute = new PEKeyboardAttribute();
			attribute.name = editTexts[i].toString();
			attribute.maxLength = 6;
			attribute.minLength = 6;
			attribute.keyboardType = 1;
			attribute.accept = "^[0-9]{6,6}$";
			attribute.kbdRandom = false;
			attribute.clearWhenOpenKbd = false;
			editTexts[i].initialise(attribute, activity);
			editTexts[i].setPublicKey(PublicKey);
		}
	}
}
