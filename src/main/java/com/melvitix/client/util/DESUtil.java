/*
 * Encrypts and decrypts strings with DES, using Base64 text as the encrypted form and a key built
 * from the bytes of the static iv field. Any failure returns an empty string instead of throwing,
 * so callers cannot tell a failure from an empty plaintext.
 */
package com.melvitix.client.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

	/**
	 * Read on every encrypt and decrypt call, so it must be set first; DESKeySpec uses its first 8
	 * bytes and throws if there are fewer.
	 */
	public static String iv = "";

	public static String decryptDES(String encryptString) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(iv.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			byte[] dst = cipher.doFinal(Base64.decode(encryptString));
			return new String(dst,"UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String encryptDES(String encryptString) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(iv.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			// The plaintext is encoded as UTF-8 before encryption, which matches the UTF-8 decode
			// in decryptDES.
			return Base64.encode(cipher.doFinal(encryptString.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}

	}
}
