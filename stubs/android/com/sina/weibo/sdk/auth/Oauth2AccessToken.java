/** Stand-in for the Sina Weibo SDK (not the vendor's code): an access token with uid and expiry time. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token;
	private String uid;
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** Reads "access_token", "uid" and "expires_in" (seconds from now); null for a null bundle. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.token = values.getString("access_token");
		t.uid = values.getString("uid");
		Object expiresIn = values.get("expires_in");
		if (expiresIn != null) {
			try {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.toString().trim()) * 1000L;
			} catch (NumberFormatException e) {
				t.expiresTime = 0;
			}
		}
		return t;
	}

	/** A token is present and not expired. */
	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/** Expiry as epoch milliseconds. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
