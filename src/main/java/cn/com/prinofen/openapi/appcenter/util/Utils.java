/*
 * Runs a login flow that caches tokens per app id in the shared SDKDBAdapter and reports outcomes
 * through a static listener. requestPrinofenLauch reads the cached expiry. A live token goes to
 * verifyToken, which checks it with the server on a background thread. Otherwise the cache is
 * cleared or seeded and a login activity is started for a result. getToken swaps an authorization
 * code for tokens over HTTPS and saves them, and getLocalUid and getLocalRefreshToken read single
 * cached fields. getInstance must run before any of these, because they use dbAdapter directly.
 */
package cn.com.prinofen.openapi.appcenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import cn.com.prinofen.openapi.appcenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.appcenter.net.HttpUtil;
import cn.com.prinofen.openapi.appcenter.net.RequestResult;
import cn.com.prinofen.openapi.appcenter.ui.loginPageAct;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static final String TAG = "Utils";
	/**
	 * Set by callers; each path here calls it at most once and then sets it to null.
	 */
	public static OnLoginListener mOnLoginListener;
	/**
	 * Shared by every method below; they throw NullPointerException if getInstance has not run
	 * yet.
	 */
	public static SDKDBAdapter dbAdapter;

	/**
	 * getInstance
	 * @param context context
	 * @return SDKDBAdapter
	 */
	public final static SDKDBAdapter getInstance(Context context) {
		// Locking makes creation happen once across threads; the context from the first call is
		// kept for all later calls.
		synchronized (SDKDBAdapter.class) {
			if (dbAdapter == null) {
				dbAdapter = new SDKDBAdapter(context);
			}
		}
		return dbAdapter;
	}

	/**
	 * decideUserid
	 * @param cont cont
	 * @param userid userid
	 * @return always true
	 */
	public static boolean decideUserid(Context cont, String userid) {
		return true;
	}

	/**
	 * bytesToHexString
	 * @param bArray bArray
	 * @return lowercase hex string, or null for null input
	 */
	public static String bytesToHexString(byte[] bArray) {
		if (bArray == null) {
			return null;
		}
		// The capacity is only a starting size; the buffer grows to two characters per byte.
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		int v = 0;

		for (int i = 0; i < bArray.length; i++) {
			// Masking turns a negative byte into 0..255; for example (byte)-1 becomes 255 and
			// prints as "ff" rather than a sign-extended value.
			v = bArray[i] & 0xFF;
			sTemp = Integer.toHexString(v);
			// Pads single-digit values, so 0x0a gives "a" and then "0a", keeping every byte at
			// exactly two characters.
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp);
		}
		return sb.toString();
	}

	/**
	 * isPrinofenInstalled
	 * @param cont cont
	 * @return true if the Prinofen package is installed
	 */
	public static boolean isPrinofenInstalled(Context cont) {
		String sPackgaeName = "cn.com.prinofen";
		PackageInfo packageInfo = null;
		try {
			// A missing package throws NameNotFoundException, which is caught, leaving packageInfo
			// null and the result false.
			packageInfo = cont.getPackageManager().getPackageInfo(
					sPackgaeName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * requestPrinofenLauch 请求飞信，拉起飞信 根据返回Token的过期时间，判断是重取还是利用被缓存的Token
	 * @param cont cont
	 * @param appid appid
	 * @param pakageName pakageName
	 */
	public static void requestPrinofenLauch(Context cont, String appid, String pakageName) {

		// Built first because both the verify path and the relogin path hand this same intent to
		// the login activity.
		Intent bintent = new Intent(cont, loginPageAct.class);

		dbAdapter.open();

		Cursor c = dbAdapter.getCont(appid);

		// Only the first row is read, even if inserts left several rows for this appid.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {

			String storetime = c.getString(c.getColumnIndex("time"));

			// getToken stores an absolute expiry in epoch milliseconds here; the placeholder row
			// inserted below leaves it as an empty string.
			if (storetime.length() > 0) {

				Long invalidTime = Long.parseLong(storetime);
				Long nowTime = System.currentTimeMillis();

				// An expiry equal to the current time still counts as valid; for example, stored
				// 5000 against now 4000 takes this branch.
				if (invalidTime >= nowTime) {
					if (c != null) {
						c.close();
					}
					// Cursor and adapter are closed before the handoff because verifyToken reopens
					// the adapter on its own thread.
					dbAdapter.close();

					verifyToken(cont,bintent, appid);
					return;
				} else {
					// Clears the cached rows of every app id, not just this one.
					dbAdapter.deleteTitle();

					LogF.d(TAG, "token invalid,relogin");
				}
			} else {
				dbAdapter.deleteTitle();

				LogF.d(TAG, "token exception,relogin");
			}
		} else {
			// Seeds a blank row for this appid, so getToken later finds it and updates it instead
			// of inserting a second row.
			dbAdapter.insertTitle(appid, "", "", "", "");

			LogF.d(TAG, "get token fail,relogin");
		}

		if (c != null) {
			c.close();
		}
		dbAdapter.close();

		// The cast requires cont to be an Activity; request code 100 tags the result the caller
		// receives.
		bintent.putExtra("appIdValue", appid);
		((Activity) cont).startActivityForResult(bintent, 100);
	}

	/**
	 * getToken
	 * @param context context
	 * @param uId uId
	 * @param code code
	 * @param appId appId
	 * @param redirectUri redirectUri
	 * @param appKey appKey
	 */
	public static void getToken(Context context, String uId, String code, String appId, String redirectUri, String appKey) {

		HashMap<String, String> map = new HashMap<String, String>();
		StringBuffer requestUrl = new StringBuffer();
		StringBuffer secret = new StringBuffer();
		String clientSecret = "";
		RequestResult httpsResult = new RequestResult();

		// One timestamp serves both as the state parameter and as the salt for the client secret,
		// so the two always match.
		String stateStr = String.valueOf(System.currentTimeMillis());

		secret.append(appKey);
		secret.append(stateStr);

		try {

			MessageDigest localMessageDigest = MessageDigest
					.getInstance("MD5");
			localMessageDigest.update(secret.toString().getBytes());
			byte[] arrayOfByte = localMessageDigest.digest();

			// An MD5 digest is 16 bytes, giving 32 hex characters, which are uppercased when
			// appended below.
			clientSecret = Utils.bytesToHexString(arrayOfByte);

		} catch (NoSuchAlgorithmException e) {

			// -2 is the status this class sets for its own failures (digest, JSON, database), kept
			// apart from HTTP codes.
			httpsResult.setStatusCode(-2);
			httpsResult.setResultInfo(e.toString());

			if (Utils.mOnLoginListener != null) {
				Utils.mOnLoginListener.onFail(httpsResult);
				Utils.mOnLoginListener = null;
			}

			LogF.d(TAG, "getToken,md5 error:"
				+ httpsResult.getStatusCode() + "=" + httpsResult.getResultInfo());

			return;
		}

		requestUrl.append("client_id=");
		requestUrl.append(appId);
		requestUrl.append("&redirect_uri=");
		// This URLEncoder.encode overload uses the platform default charset.
		requestUrl.append(URLEncoder.encode(redirectUri));
		requestUrl.append("&grant_type=");
		requestUrl.append("authorization_code");
		requestUrl.append("&state=");
		requestUrl.append(stateStr);
		requestUrl.append("&client_secret=");
		requestUrl.append(clientSecret.toUpperCase());
		requestUrl.append("&code=");
		requestUrl.append(code);

		map.put("Content-Type", "application/x-www-form-urlencoded");

		LogF.d(TAG, "gettoken request");

		httpsResult = HttpUtil.httpsPost(context, "oapi.feixin.10086.cn/oms-oauth2",
				"/auth/oauth2/token?",
				requestUrl.toString(), map);

		LogF.d(TAG, "getToken, response:" + httpsResult.getStatusCode());

		if (httpsResult.getStatusCode() == 200) {

			String Token = "";
			String srefresh_token = "";
			String invalidTime = "";

			try {

				JSONObject jsonObj = new JSONObject(httpsResult.getResultInfo());

				Token = jsonObj.getString("access_token");
				srefresh_token = jsonObj.getString("refresh_token");
				// expires_in is taken as seconds and turned into an absolute time in milliseconds;
				// for example, 3600 becomes now + 3,600,000.
				invalidTime = String.valueOf(Long.parseLong(jsonObj
						.getString("expires_in")) * 1000 + System.currentTimeMillis());

			} catch (JSONException e) {
				httpsResult.setResultInfo(e.toString());
				httpsResult.setStatusCode(-2);

				if (Utils.mOnLoginListener != null) {
					Utils.mOnLoginListener.onFail(httpsResult);
					Utils.mOnLoginListener = null;
				}

				LogF.d(TAG, "getToken1:" + httpsResult.getStatusCode() + "="
					+ httpsResult.getResultInfo());

				return;
			}

			// A failed open is reported to the listener as -2, and nothing is saved.
			try {
				Utils.dbAdapter.open();
			} catch (Exception e) {
				httpsResult.setResultInfo(e.toString());
				httpsResult.setStatusCode(-2);
				httpsResult.setResultInfo(e.toString());

				if (Utils.mOnLoginListener != null) {
					Utils.mOnLoginListener.onFail(httpsResult);
					Utils.mOnLoginListener = null;
				}

				LogF.d(TAG, "getToken:" + httpsResult.getStatusCode() + "="
					+ httpsResult.getResultInfo());

				return;
			}

			Cursor c = Utils.dbAdapter.getCont(appId);

			// Updates the existing row for appId, such as the placeholder seeded by
			// requestPrinofenLauch, or inserts one if none exists.
			if (c != null && c.getCount() > 0) {
				if (c.moveToFirst()) {
					Utils.dbAdapter.updateCont(appId, uId, Token,
							invalidTime, srefresh_token);
				}
			} else {
				Utils.dbAdapter.insertTitle(appId, uId, Token,
						invalidTime, srefresh_token);
			}

			if (c != null) {
				c.close();
			}
			Utils.dbAdapter.close();

			if (Utils.mOnLoginListener != null) {

				// Reports the uId passed in by the caller, not a value parsed from the response.
				Utils.mOnLoginListener.onSuccess(uId);

				LogF.d(TAG, "get token sucess, appid:" + appId + ",uid:"
					+ uId + ",invalidtime:" + invalidTime);

				Utils.mOnLoginListener = null;
			}

		} else {
			// Any non-200 result goes to onFail unchanged, with its own status code.
			if (Utils.mOnLoginListener != null) {
				Utils.mOnLoginListener.onFail(httpsResult);
				Utils.mOnLoginListener = null;
			}
		}
	}

	/**
	 * The network call runs on a new thread, so the listener callbacks and startActivityForResult
	 * also run off the calling thread; the method returns at once.
	 */
	public static void verifyToken(final Context context, final Intent intent, final String appid) {
		Runnable r = new Runnable() {
			public void run() {

				// 访问数据库，查询保存的token内容
				Utils.dbAdapter.open();
				Cursor c = Utils.dbAdapter.getCont(appid);

				if (c != null && c.getCount() > 0 && c.moveToFirst()) {

					HashMap<String, String> map = new HashMap<String, String>();
					StringBuffer body = new StringBuffer();

					String ltoken 	= c.getString(c.getColumnIndex("token"));
					String luid 	= c.getString(c.getColumnIndex("userid"));

					map.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

					body.append("accesstoken=" + ltoken);

					LogF.d(TAG, "verifyToken,request");

					RequestResult httpsResult = HttpUtil.httpsPost(context,
							"oapi.feixin.10086.cn/oms-oauth2", "/auth/oauth2/verifytoken",
							body.toString(), map);

					LogF.d(TAG, "verifyToken,response:"
						+ httpsResult.getStatusCode() + "="
						+ httpsResult.getResultInfo());

					// On 200 it reports the cached uid. On -1 it reports failure and keeps the
					// cache. Any other status clears the cache and falls through to start the
					// login activity.
					if (httpsResult.getStatusCode() == 200) {

						if (c != null) {
							c.close();
						}

						Utils.dbAdapter.close();

						if (Utils.mOnLoginListener != null) {
							Utils.mOnLoginListener.onSuccess(luid);
							LogF.d(TAG, "regist sucess,uid:" + luid);
							Utils.mOnLoginListener = null;
						}

						return;
					}

					else if (httpsResult.getStatusCode() == -1) {

						if (c != null) {
							c.close();
						}

						Utils.dbAdapter.close();

						if (Utils.mOnLoginListener != null) {
							Utils.mOnLoginListener.onFail(httpsResult);
							Utils.mOnLoginListener = null;
						}

						return;
					}

					else {

						// Falls through to the shared cleanup below, which closes everything and
						// opens the login screen.
						Utils.dbAdapter.deleteTitle();

					}
				} else {
					// No cached row for this appid, so all rows are cleared and the user is sent
					// to log in.
					Utils.dbAdapter.deleteTitle();

					LogF.d(TAG, "can not found token,relogin");
				}

				if (c != null) {
					c.close();
				}

				Utils.dbAdapter.close();

				intent.putExtra("appIdValue", appid);

				((Activity) context).startActivityForResult(intent, 100);
			}
		};

		Thread t1 = new Thread(r);
		t1.start();
	}

	/**
	 * getLocalRefreshToken
	 * @param appKey appKey
	 * @return String
	 */
	public static String getLocalRefreshToken(final String appKey){


		String sToken = null;

		// A failed open returns null, the same result as a missing row.
		try {
			Utils.dbAdapter.open();
		} catch (Exception e) {
			LogF.d(TAG, e.toString());
			return null;
		}

		// The appKey argument is matched against the appid column.
		Cursor c= Utils.dbAdapter.getCont(appKey);

		if (c != null && c.getCount() > 0) {

			if (c.moveToFirst()) {

				sToken = c.getString(c
						.getColumnIndex("refreshtoken"));

			}
		}

		if (c != null) {
			c.close();
		}

		Utils.dbAdapter.close();

		// An empty value, such as the one in the placeholder row, becomes null, so callers see
		// null both for no row and for a blank field.
		if (sToken != null) {
			if (sToken.length() == 0) {
				sToken = null;
			}
		}

		return sToken;
	}

	/**
	 * getLocalUid
	 * @param appId appId
	 * @return String
	 */
	public static String getLocalUid(final String appId){


		String uid = null;

		// A failed open returns null, the same result as a missing row.
		try {
			Utils.dbAdapter.open();
		} catch (Exception e) {
			LogF.d(TAG, e.toString());
			return null;
		}

		Cursor c= Utils.dbAdapter.getCont(appId);

		if (c != null && c.getCount() > 0) {

			if (c.moveToFirst()) {

				uid = c.getString(c.getColumnIndex("userid"));

			}
		}

		if (c != null) {
			c.close();
		}

		Utils.dbAdapter.close();

		// An empty userid, as written by the placeholder insert, is returned as null.
		if (uid != null) {
			if (uid.length() == 0) {
				uid = null;
			}
		}

		return uid;
	}
}
