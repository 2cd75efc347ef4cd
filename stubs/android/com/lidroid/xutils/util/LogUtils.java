/** Stand-in for xUtils 2's LogUtils, written from the app's callers (not the library's code). */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	/** Debug log, tagged with the calling class and method. */
	public static void d(String content) {
		Log.d(callerTag(), content);
	}

	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 3) {
			return "LogUtils";
		}
		StackTraceElement caller = trace[2];
		String cls = caller.getClassName();
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}
}
