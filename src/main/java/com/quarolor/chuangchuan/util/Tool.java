/*
 * Static helpers that treat null, empty and the literal text "null" as missing text.
 */
package com.quarolor.chuangchuan.util;

import android.text.TextUtils;

public class Tool {

	
	/**
	 * Removes every "null" substring; for example, "Anullb" becomes "Ab".
	 */
	public static String filterNull(String beforeFilter) {
		String afterFilter = null;
		if (TextUtils.isEmpty(beforeFilter)) {
			afterFilter = "";
		}
		else {
			// 剔除其中的"null"
			afterFilter = beforeFilter.replace("null", "");
		}

		return afterFilter;
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text) ? true : "null".equals(text);
	}

}
