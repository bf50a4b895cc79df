/*
 * Produces lowercase hex MD5 digests of strings, byte arrays and whole files. Every method feeds
 * one static MessageDigest created when the class loads, and digest() resets it after each result
 * so the next call starts from empty.
 */
package com.melvitix.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	public static MessageDigest messagedigest = null;
	static {
		try {
			messagedigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException exception) {
		}
	}

	public static char hexDigits[] = { '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	public static void appendHexPair(byte b, StringBuffer sb) {
		// Each byte becomes two characters, high nibble first; the masks stop sign extension, so
		// byte -1 (0xff) gives ff.
		char highHex = hexDigits[(b & 0xf0) >> 4];
		char lowHex = hexDigits[b & 0x0f];
		sb.append(highHex);
		sb.append(lowHex);
	}

	public static String bufferToHex(byte bytes[]) {
		return bufferToHex(bytes, 0, bytes.length);
	}

	public static String bufferToHex(byte bytes[], int start, int length) {
		StringBuffer stringbuffer = new StringBuffer(2 * length);
		int end = start + length;
		for (int i = start; i < end; i++) {
			appendHexPair(bytes[i], stringbuffer);
		}
		return stringbuffer.toString();
	}

	public static boolean checkPassword(String password, String md5PwdStr) {
		// The stored hash must be lowercase hex, or equals will not match.
		return getMD5String(password).equals(md5PwdStr);
	}

	public static String getFileMD5String(File file) {
		String md5 = null;
		try (FileInputStream in = new FileInputStream(file)) {
			// The whole file is memory-mapped read-only and passed to the digest in a single
			// update.
			MappedByteBuffer mbb = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			messagedigest.update(mbb);
			md5 = bufferToHex(messagedigest.digest());
		} catch (IOException e) {
			// Rethrows the IOException unchecked, so the method needs no throws clause.
			throw sneakyThrow(e);
		}
		return md5;
	}

	public static String getMD5String(String s) {
		// getBytes uses the platform default charset, so non-ASCII text is hashed as that
		// encoding's bytes.
		return getMD5String(s.getBytes());
	}

	public static String getMD5String(byte bytes[]) {
		messagedigest.update(bytes);
		return bufferToHex(messagedigest.digest());
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
