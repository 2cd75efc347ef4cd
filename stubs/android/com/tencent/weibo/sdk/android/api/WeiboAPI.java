/** Stand-in for the Tencent Weibo SDK (not the vendor's code): posting answered locally on the main looper, no network. */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.StandIn;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * Posts a status: fails without a token, reports "expired" when StandIn.expired is set, fails on empty
	 * content without a picture, else adds the content to StandIn.posts and succeeds.
	 */
	public void reAddWeibo(Context context, final String content, final String picPath, String videoPath,
			String musicPath, String musicTitle, String musicAuthor, final HttpCallback callback,
			Class<?> resultType, int requestType) {
		if (callback == null) {
			return;
		}
		final String token = account == null ? null : account.getAccessToken();
		handler.post(new Runnable() {
			@Override
			public void run() {
				ModelResult result;
				if (token == null || token.length() == 0) {
					result = new ModelResult(false, false, "no access token");
				} else if (StandIn.expired) {
					result = new ModelResult(false, true, "access token expired");
				} else if ((content == null || content.trim().length() == 0)
						&& (picPath == null || picPath.length() == 0)) {
					result = new ModelResult(false, false, "content is empty");
				} else {
					StandIn.posts.add(content == null ? "" : content);
					result = new ModelResult(true, false, null);
				}
				callback.onResult(result);
			}
		});
	}
}
