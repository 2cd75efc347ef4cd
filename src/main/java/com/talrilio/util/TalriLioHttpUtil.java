/*
 * Sends POST requests through xUtils HttpUtils and reduces each reply to one of two callbacks.
 * succeed receives the "r" field when the JSON "c" status is 1, and failed is called otherwise.
 * Non-success statuses are also shown as a toast, with text taken from ErroDescription.
 */
package com.talrilio.util;

import com.talrilio.comm.Method;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quarolor.talrilio.TalriLioApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *请求web的工具类
 */
public  class TalriLioHttpUtil {
	
	private static TalriLioHttpUtil instance = null;
	private int timeout = 50000;
	public static final int TALRILIO_SUCCESS = 000000;
	public static final int TALRILIO_NET_ERROR = 1;
	public static final int TALRILIO_FAILED = 2;
	public static final int TALRILIO_START = 3;
	

	
	public static synchronized TalriLioHttpUtil getInstance() {
		if (instance == null) {
			instance = new TalriLioHttpUtil();
		}
		return instance;
	}

	public void requestWeb(String url,RequestParams params,final callBackWeb callback) {
		// A new HttpUtils is built for every request, each with the 50 000 ms timeout.
		HttpUtils mhHttpUtils = new HttpUtils();
		mhHttpUtils.configTimeout(timeout);// 设置超时时间
		mhHttpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String message) {
							// Transport failures pass the library's message through. Server-status
							// and parse failures below pass the string "2", which matches the
							// value of TALRILIO_FAILED.
							callback.failed(message);
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo){
						System.out
								.println(responseInfo.result + responseInfo.statusCode);
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							int status = json.getInt("c");
							// For example, {"c":-12} toasts the account-password error and calls
							// failed("2"). A missing "c" or "r" key throws JSONException, which
							// also ends in failed("2").
							if (status == 1) {
								callback.succeed(json.getString("r"));
							}else {
								Method.showToast(ErroDescription.getInstance().getErrorMessage(status), TalriLioApp.getContext());
								callback.failed("2");//错误的请求
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.failed("2");
						}
					}
				});
	}
	public void reset() {
		
	}
	public interface callBackWeb{
		void succeed(String  responseInfo);
		void failed(String message);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
