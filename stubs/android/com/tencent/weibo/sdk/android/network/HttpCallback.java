/** Stand-in for the Tencent Weibo SDK (not the vendor's code): receives the result of an API call. */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	/** object: a ModelResult. */
	void onResult(Object object);
}
