/** Stand-in for the Sina Weibo SDK (not the vendor's code): the test account that authorisation grants, and the posts accepted. */
package com.sina.weibo.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Default account: uid "1000000001", token "standin-sina-token", valid 30 days. With no account
 * (clearAccount) authorisation is cancelled. Static state: tests call {@link #reset()} first.
 */
public final class StandIn {
	public static final String DEFAULT_UID = "1000000001";
	public static final String DEFAULT_TOKEN = "standin-sina-token";
	public static final long DEFAULT_EXPIRES_IN_S = 30L * 24 * 3600;

	public static volatile String uid;
	public static volatile String token;
	public static volatile long expiresInSeconds;
	/** Status texts accepted by statuses/update.json, oldest first. */
	public static final List<String> statuses = new CopyOnWriteArrayList<String>();

	static {
		reset();
	}

	private StandIn() {
	}

	public static void reset() {
		setAccount(DEFAULT_UID, DEFAULT_TOKEN, DEFAULT_EXPIRES_IN_S);
		statuses.clear();
	}

	public static void setAccount(String accountUid, String accessToken, long expiresIn) {
		uid = accountUid;
		token = accessToken;
		expiresInSeconds = expiresIn;
	}

	public static void clearAccount() {
		setAccount(null, null, 0);
	}
}
