/*
 * Runs one HTTP GET on its own thread and hands the response body to an IWSCallBackJson. call
 * starts the thread. run builds the request from the URL plus the map's non-null entries as query
 * parameters. Its finally block shuts the client down and calls back every time, with the body on
 * status 200 or null on any other status or exception.
 */
package com.talrilio.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * json数据提交
 * 
 * 
 */
public class HttpGetCallBack extends Thread {
	private String url;
	private Map<String, Object> map;
	private IWSCallBackJson callBackJson;
	private String jsonResult;

	public HttpGetCallBack(String url, Map<String, Object> map,
			IWSCallBackJson callBackJson) {
		this.url = url;
		this.map = map;
		this.callBackJson = callBackJson;

	}

	public void run() {
		HttpClient httpClient = null;
		try {
			BasicHttpParams basicHttpParams = new BasicHttpParams();
			int timeOut = 40 * 1000;
			// the push endpoint gets a longer timeout
			if (url.equals("http://203.0.113.9:8080/nunu2/push")) {
				timeOut = 120 * 1000;
			}
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, timeOut);
			HttpConnectionParams.setSoTimeout(basicHttpParams, timeOut);
			httpClient = new DefaultHttpClient(basicHttpParams);
			HttpUriRequest request = postRequest(url, map);
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				// 返回JSON字符串
				jsonResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				jsonResult = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonResult = null;
			// The finally block still runs, so the callback receives null here.
			return;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			// Invoked on this worker thread, not on the caller's thread.
			callBackJson.callback(jsonResult);
		}
	}

	/**
	 * Each non-null map value becomes a parameter through toString; null values are skipped.
	 */
	private HttpUriRequest postRequest(String uri, Map<String, Object> params) {
		HttpGet httpPost = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (map != null) {
			for (String key : map.keySet()) {
				Object obj = map.get(key);
				if (obj == null)
					continue;
				pairs.add(new BasicNameValuePair(key, obj.toString()));
			}
		}

		try {
			if (!pairs.isEmpty()) {
				// Joins with "&" when uri already has a query: "/p?x=1" with pair a=b becomes
				// "/p?x=1&a=b", while "/p" becomes "/p?a=b".
				uri += (uri.indexOf('?') >= 0 ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
			}
			httpPost = new HttpGet(uri);
			httpPost.addHeader("charset", "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpPost;
	}

	/**
	 * json数据提交的调用都用这个
	 * 
	 * @param url
	 *            提交url
	 * @param map
	 *            json数据
	 * @param callBackJson
	 *            回掉
	 */
	public static void call(String url, Map<String, Object> map,
			IWSCallBackJson callBackJson) {
		HttpGetCallBack httpPostCallBack = new HttpGetCallBack(url, map,
				callBackJson);
		httpPostCallBack.start();
	}

}
