/** Stand-in for the WeChat SDK (not the vendor's code): the sign-in response with its one-time code. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	private SendAuth() {
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
