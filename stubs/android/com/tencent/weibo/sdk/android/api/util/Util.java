/** Stand-in for the Tencent Weibo SDK (not the vendor's code): values kept in a private SharedPreferences file. */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.sdk.android.StandIn;

public class Util {
	private Util() {
	}

	/** The stored value, or "" when there is none. */
	public static String getSharePersistent(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void clearSharePersistent(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(StandIn.PREFS, Context.MODE_PRIVATE);
	}
}
