package com.melvitix.powerenter;

import android.inputmethodservice.Keyboard;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import static com.melvitix.aesencryption.PEJniLib.crypt;

/**
 * STAND-IN for the secure keyboard's native library (not in the first commit and not served).
 * The field, its keyboard util and its keyboard view each create a PEJniLib with the same name,
 * so the state lives here per name: the typed text (the field itself shows only mask
 * characters), which input key code stands for which character, and the field's settings.
 * Encryption is AES as in com.melvitix.aesencryption.PEJniLib.
 */
public class PEJniLib {
    private static final int KEY_CODE_SPACE = 126100;
    private static final Map<String, State> STATES = new HashMap<>();

    private static class State {
        final StringBuilder text = new StringBuilder();
        final Map<Integer, Character> keys = new HashMap<>();
        int maxLength = 12;
        int minLength = 6;
        String regex = "";
        int encryptType;
        boolean randomKeys;
        boolean keyboardShowing;
        String publicKey = "";
        String dataDictionary = "";
    }

    private final String name;

    public PEJniLib(String name) {
        this.name = name;
    }

    private State state() {
        State state = STATES.get(name);
        if (state == null) {
            state = new State();
            STATES.put(name, state);
        }
        return state;
    }

    public void setMaxLength(int maxLength) {
        state().maxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        state().minLength = minLength;
    }

    public void setRegexCode(String regex) {
        state().regex = regex == null ? "" : regex;
    }

    public void setEncryptType(int encryptType) {
        state().encryptType = encryptType;
    }

    public void setKeyboardSequence(boolean random) {
        state().randomKeys = random;
    }

    public void setPublicKey(String publicKey) {
        state().publicKey = publicKey == null ? "" : publicKey;
    }

    public void setDataDictionary(String dataDictionary) {
        state().dataDictionary = dataDictionary == null ? "" : dataDictionary;
    }

    public void setKeyboardState(boolean showing) {
        state().keyboardShowing = showing;
    }

    /**
     * Gives the layout's input keys (code 200 and up, one character as label; space is 126100)
     * codes of their own from 201 on, the labels shuffled when the sequence is random, and
     * remembers which code types which character.
     */
    public void getKeysDetails(List<Keyboard.Key> keys) {
        State state = state();
        List<Keyboard.Key> inputKeys = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] >= 200 && key.codes[0] != KEY_CODE_SPACE && key.label != null && key.label.length() == 1) {
                inputKeys.add(key);
                labels.add(key.label);
            }
        }
        if (state.randomKeys) {
            Collections.shuffle(labels, new SecureRandom());
        }
        state.keys.clear();
        state.keys.put(KEY_CODE_SPACE, ' ');
        for (int i = 0; i < inputKeys.size(); i++) {
            inputKeys.get(i).label = labels.get(i);
            inputKeys.get(i).codes[0] = 201 + i;
            state.keys.put(201 + i, labels.get(i).charAt(0));
        }
    }

    public void releaseKeysDetails() {
        state().keys.clear();
    }

    /** Appends the key's character: the new length, or -1 for an unknown key or a full field. */
    public int keyboardInput(int code) {
        State state = state();
        Character c = state.keys.get(code);
        if (c == null || state.text.length() >= state.maxLength) {
            return -1;
        }
        state.text.append(c);
        return state.text.length();
    }

    /** Removes the last character: the new length, or -1 when there was none. */
    public int keyboardDelete() {
        StringBuilder text = state().text;
        if (text.length() == 0) {
            return -1;
        }
        text.deleteCharAt(text.length() - 1);
        return text.length();
    }

    public int getCipherLength() {
        return state().text.length();
    }

    public void clearText() {
        state().text.setLength(0);
    }

    /** 0, or -3 (nothing is released) while the keyboard shows. */
    public int onDestroy() {
        if (state().keyboardShowing) {
            return -3;
        }
        STATES.remove(name);
        return 0;
    }

    /**
     * 0 when the length lies within the minimum and maximum and the text matches the regex
     * (POSIX classes such as [:print:] included); -1 for a wrong length, -2 for a mismatch.
     */
    public int validityVerify() {
        State state = state();
        int length = state.text.length();
        if (length < state.minLength || length > state.maxLength) {
            return -1;
        }
        if (state.regex.isEmpty()) {
            return 0;
        }
        Matcher posix = Pattern.compile("\\[:(\\w)(\\w*):\\]").matcher(state.regex);
        StringBuffer regex = new StringBuffer();
        while (posix.find()) {
            posix.appendReplacement(regex, "\\\\p{" + posix.group(1).toUpperCase() + posix.group(2) + "}");
        }
        posix.appendTail(regex);
        return Pattern.compile(regex.toString()).matcher(state.text).matches() ? 0 : -2;
    }

    public String getMd5() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(state().text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** Which kinds of character the text holds: 1 digits, 2 lower case, 4 upper case, 8 others. */
    public int getContentType() {
        int type = 0;
        for (char c : state().text.toString().toCharArray()) {
            type |= Character.isDigit(c) ? 1 : Character.isLowerCase(c) ? 2 : Character.isUpperCase(c) ? 4 : 8;
        }
        return type;
    }

    /** 弱 for fewer than eight characters or one kind, 中 for two kinds, 强 for more. */
    public String getContentDegree() {
        int kinds = Integer.bitCount(getContentType());
        return state().text.length() < 8 || kinds < 2 ? "弱" : kinds == 2 ? "中" : "强";
    }

    /**
     * The text encrypted with the public key, the data dictionary and the random factor as key
     * text, and once more with the random factor alone for ENCRYPT_TWICE_CRYPTO; "" on failure.
     */
    public String getValue(String random) {
        State state = state();
        try {
            String value = crypt(Cipher.ENCRYPT_MODE, state.text.toString(), state.publicKey + state.dataDictionary + random, false);
            if (state.encryptType == PEKeyboardAttribute.ENCRYPT_TWICE_CRYPTO) {
                value = crypt(Cipher.ENCRYPT_MODE, value, random, false);
            }
            return value;
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** Reverses {@link #getValue} for a field with no data dictionary and the standard type. */
    public static String decryptValue(String value, String publicKey, String random) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, value, publicKey + random, false);
    }

    /** rand encrypted with key. */
    public static String getNativeTextStandardEncrypt(String rand, String key) {
        try {
            return crypt(Cipher.ENCRYPT_MODE, rand, key, false);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * oneCurrentData encrypted with oneOlddata, then the result with twoData; Base64 for i 0, else
     * hex.
     */
    public static String getNativeTextOfDoubleEncrypt(String oneOlddata, String oneCurrentData, String twoData, int i) {
        try {
            return crypt(Cipher.ENCRYPT_MODE, crypt(Cipher.ENCRYPT_MODE, oneCurrentData, oneOlddata, false), twoData, i != 0);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
