/** Stand-in for the WeChat SDK (not the vendor's code): responses come from intent extras (com.tencent.mm.sdk.StandIn), no WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.StandIn;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	/** Like WeChat's own, handleIntent calls the handler at once, on the caller's (main) thread. */
	private static final class Api implements IWXAPI {
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(StandIn.EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp;
			String code = intent.getStringExtra(StandIn.EXTRA_CODE);
			if (code != null) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = code;
				auth.state = intent.getStringExtra(StandIn.EXTRA_STATE);
				resp = auth;
			} else {
				resp = new BaseResp();
			}
			resp.errCode = intent.getIntExtra(StandIn.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(StandIn.EXTRA_ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}
}
