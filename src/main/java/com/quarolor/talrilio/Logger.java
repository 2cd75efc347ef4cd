package com.quarolor.talrilio;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class Logger {
	private static final String TAG = "talrilio";

	public static void l(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
