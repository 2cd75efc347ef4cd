/*
 * Turns login broadcasts into callbacks on the shared listener in Utils.mOnLoginListener. A
 * broadcast with a user id and code is passed on to GetTokenService, while a failure or cancel
 * calls the listener once and then clears it, so later broadcasts cannot call it again.
 * GetCodeService is stopped whatever the action.
 */
package cn.com.prinofen.openapi.appcenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.openapi.appcenter.net.RequestResult;
import cn.com.prinofen.openapi.appcenter.util.LogF;
import cn.com.prinofen.openapi.appcenter.util.Utils;

public class BroadcastReceiverOpenApi extends BroadcastReceiver {

	/**
	 * Set by each constructor call, so these statics always hold the latest instance and its
	 * context.
	 */
	public static BroadcastReceiverOpenApi receiver;
	public static Context ct = null;
	private final String TAG = "BroadcastReceiverOpenApi";

	public BroadcastReceiverOpenApi(final Context cts) {
		ct = cts;
		receiver = this;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("cn.com.prinofen.action.START_GAME")) {
			String fPrinofenID = intent.getStringExtra("fPrinofenID");
			String getCode = intent.getStringExtra("Code");
			LogF.d(TAG, "userId:" + fPrinofenID + ",code:" + getCode);
			// A missing or empty id or code counts as failure with status -5. The other failures
			// use -1 for no network and -6 for a failed login.
			if (fPrinofenID == null || fPrinofenID.length() == 0 || getCode == null
					|| getCode.length() == 0) {
				if (Utils.mOnLoginListener != null) {
					RequestResult reqResult = new RequestResult();
					reqResult.setStatusCode(-5);
					reqResult.setResultInfo("get code fail");
					LogF.d(TAG, reqResult.getStatusCode() + "="	+ reqResult.getResultInfo());
					Utils.mOnLoginListener.onFail(reqResult);
					Utils.mOnLoginListener = null;
				}
			} else {
				// The listener is kept here, not cleared, since the token step in GetTokenService
				// is still pending; the extras are read under the keys "prinofenId" and "Code".
				Intent tokenIntent = new Intent();
				tokenIntent.setClass(context, GetTokenService.class);
				tokenIntent.putExtra("prinofenId", fPrinofenID);
				tokenIntent.putExtra("Code", getCode);
				context.startService(tokenIntent);
			}
		} else if (intent.getAction().equals("cn.com.prinofen.action.CANCEL_OAUTH")) {
			if (Utils.mOnLoginListener != null) {
				Utils.mOnLoginListener.onCancelOauth();
				LogF.d(TAG, "cancel oauth");
				Utils.mOnLoginListener = null;
			}
		} else if (intent.getAction().equals("cn.com.prinofen.action.NO_NETWORK_OAUTH")) {
			if (Utils.mOnLoginListener != null) {
				RequestResult reqResult = new RequestResult();
				reqResult.setStatusCode(-1);
				reqResult.setResultInfo("please check network");
				Utils.mOnLoginListener.onFail(reqResult);
				LogF.d(TAG, reqResult.getStatusCode() + "="	+ reqResult.getResultInfo());
				Utils.mOnLoginListener = null;
			}
		} else if (intent.getAction().equals("cn.com.prinofen.action.OAUTH_FAILED")) {
			if (Utils.mOnLoginListener != null) {
				RequestResult reqResult = new RequestResult();
				reqResult.setStatusCode(-6);
				reqResult.setResultInfo("prinofen login fail");
				LogF.d(TAG, reqResult.getStatusCode() + "="	+ reqResult.getResultInfo());
				Utils.mOnLoginListener.onFail(reqResult);
				Utils.mOnLoginListener = null;
			}
		}
		// Runs for every broadcast, including actions that match no branch above.
		Intent stopIntent = new Intent();
		stopIntent.setClass(context, GetCodeService.class);
		context.stopService(stopIntent);
	}
}
