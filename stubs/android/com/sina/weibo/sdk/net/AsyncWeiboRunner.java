/** Stand-in for the Sina Weibo SDK (not the vendor's code): API requests answered locally on the main looper, no network. */
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.StandIn;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

/**
 * Without an access_token parameter: onWeiboException. statuses/update.json with a non-empty status adds
 * it to StandIn.statuses and answers {"id":n,"text":status}; an empty status is an error. Other URLs: "{}".
 */
public class AsyncWeiboRunner {
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private AsyncWeiboRunner() {
	}

	public static void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		if (listener == null) {
			return;
		}
		final String token = params == null ? null : params.get("access_token");
		final String status = params == null ? null : params.get("status");
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					listener.onWeiboException(new WeiboException("invalid_access_token"));
				} else if (url != null && url.endsWith("/statuses/update.json")) {
					if (status == null || status.trim().length() == 0) {
						listener.onWeiboException(new WeiboException("content is null"));
					} else {
						StandIn.statuses.add(status);
						listener.onComplete("{\"id\":" + StandIn.statuses.size() + ",\"text\":"
								+ JSONObject.quote(status) + "}");
					}
				} else {
					listener.onComplete("{}");
				}
			}
		});
	}
}
