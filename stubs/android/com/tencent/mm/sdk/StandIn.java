/** Stand-in for the WeChat SDK (not the vendor's code): the intent extras that carry a response to IWXAPI.handleIntent. */
package com.tencent.mm.sdk;

import android.content.Intent;

/**
 * An intent with EXTRA_ERR_CODE carries a response (errStr optional); with EXTRA_CODE too it is a sign-in
 * response (SendAuth.Resp, state optional). putResp fills such an intent.
 */
public final class StandIn {
	public static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.standin.errCode";
	public static final String EXTRA_ERR_STR = "com.tencent.mm.sdk.standin.errStr";
	public static final String EXTRA_CODE = "com.tencent.mm.sdk.standin.code";
	public static final String EXTRA_STATE = "com.tencent.mm.sdk.standin.state";

	private StandIn() {
	}

	/** code null: a plain response; otherwise a sign-in response with that code. */
	public static Intent putResp(Intent intent, int errCode, String code) {
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		if (code != null) {
			intent.putExtra(EXTRA_CODE, code);
		}
		return intent;
	}
}
