/*
 * Treats null, empty and whitespace-only strings alike as empty, with isNotEmpty as the plain
 * negation.
 */
package com.melvitix.client.util;

public class StringUtil {
	/**
	 * null、空串或只含空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
