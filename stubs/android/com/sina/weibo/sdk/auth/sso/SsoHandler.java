/** Stand-in for the Sina Weibo SDK (not the vendor's code): authorisation answered from com.sina.weibo.sdk.StandIn on the main looper. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.StandIn;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	/** onComplete with access_token, uid and expires_in of the configured account; onCancel when none is set. */
	public void authorize(final WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		final String token = StandIn.token;
		final String uid = StandIn.uid;
		final long expiresIn = StandIn.expiresInSeconds;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("uid", uid);
				values.putString("expires_in", String.valueOf(expiresIn));
				listener.onComplete(values);
			}
		});
	}

	/** No SSO activity is started, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
