/*
 * Runs one HTTP GET on its own thread and passes the body to an IWSCallBackJson: call() starts it,
 * and run() uses 15-second timeouts and calls back once from its finally block, after
 * disconnecting, with the text on status 200 or null otherwise.
 */
package com.talrilio.ty.http;

import com.talrilio.ty.inter.IWSCallBackJson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpUrl请求地址获得返回
 */
public class HttpUrlCallBack extends Thread {

	private String url;
	private IWSCallBackJson callBackJson;

	private String jsonResult;

	public HttpUrlCallBack(String url, IWSCallBackJson callBackJson) {
		super();
		this.url = url;
		this.callBackJson = callBackJson;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			URL mUrl = new URL(url);
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			// Only exactly 200 counts; other 2xx codes give null.
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(in,
						"utf-8"));
				String line;
				// readLine drops line terminators, so a multi-line body is joined with no
				// separators; the body is decoded as UTF-8.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				jsonResult = sb.toString();
			} else
				jsonResult = null;
		} catch (Exception e) {
			e.printStackTrace();
			jsonResult = null;
		} finally {
			if (conn != null)
				conn.disconnect();
			callBackJson.callback(jsonResult);
		}
	}

	public static void call(String url, IWSCallBackJson iCallBackJson) {
		HttpUrlCallBack callBack = new HttpUrlCallBack(url, iCallBackJson);
		callBack.start();
	}
}
