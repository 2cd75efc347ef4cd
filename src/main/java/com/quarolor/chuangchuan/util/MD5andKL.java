package com.quarolor.chuangchuan.util;

import android.util.Base64;

import com.talrilio.ty.util.MD5Util;

import java.io.UnsupportedEncodingException;

/**
 * Password helpers. KL makes the form kept in the preferences (UTF-8 bytes XORed with a fixed key,
 * then Base64); JM turns it back, so JM(KL(x)).equals(x). This only keeps the password from
 * being stored as plain text, it is no protection against someone who has this code.
 */
public class MD5andKL {
	private static final byte[] KEY = { 0x5a, 0x13, 0x7c, 0x2e, 0x41, 0x68, 0x39, 0x07 };

	/** Lowercase hex MD5, the same as commons-codec DigestUtils.md5Hex(s). */
	public static String MD5(String s) {
		return MD5Util.getMD5String(s);
	}

	/** Encodes s for storage ("" for null or empty). */
	public static String KL(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		return Base64.encodeToString(xor(utf8(s)), Base64.NO_WRAP);
	}

	/** Decodes a value made by KL ("" for null, empty or malformed input). */
	public static String JM(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		try {
			return new String(xor(Base64.decode(s, Base64.NO_WRAP)), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
