/** Stand-in for the Tencent Weibo SDK (not the vendor's code): where its values live, and the posts accepted. */
package com.tencent.weibo.sdk.android;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Util keeps its values in the private SharedPreferences file {@link #PREFS}; a test signs in with
 * setAccessToken. Default: no token, not expired. Static state: tests call {@link #reset()} first.
 */
public final class StandIn {
	public static final String PREFS = "tencent_weibo_sdk";
	/** When true, reAddWeibo answers "token expired". */
	public static volatile boolean expired;
	/** Texts accepted by reAddWeibo, oldest first. */
	public static final List<String> posts = new CopyOnWriteArrayList<String>();

	private StandIn() {
	}

	public static void reset() {
		expired = false;
		posts.clear();
	}

	/** Stores the token under "ACCESS_TOKEN", the key the app reads. */
	public static void setAccessToken(Context context, String token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", token).commit();
	}
}
