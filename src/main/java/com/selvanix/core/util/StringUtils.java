/*
 * Null gives false and empty gives true; any char above 0x7f, such as é, gives false.
 */
package com.selvanix.core.util;

public class StringUtils {
	/**
	 * 是否只含 ASCII 字符（英文信息）
	 */
	public static boolean isAllEnglish(String text) {
		if (text == null) return false;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0x7f) return false;
		}
		return true;
	}
}
