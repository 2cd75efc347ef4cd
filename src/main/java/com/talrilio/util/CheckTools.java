package com.talrilio.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class CheckTools {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** Display length: characters outside ASCII (Chinese, full width) count 2, others 1. */
	public static int getLength(CharSequence s) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			length += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}
}
