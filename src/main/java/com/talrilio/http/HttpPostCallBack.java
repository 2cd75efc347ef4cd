/*
 * Runs one HTTP POST of form-encoded parameters on its own thread and passes the response body to
 * an IWSCallBackJson. call starts the thread. run uses 40-second timeouts and builds the request
 * with postRequest. In its finally block it shuts the client down and invokes the callback, with
 * the body on status 200 or null otherwise, including after an exception.
 */
package com.talrilio.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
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
public class HttpPostCallBack extends Thread {
	private String url;
	private Map<String, Object> map;
	private IWSCallBackJson callBackJson;
	private String jsonResult;

	public HttpPostCallBack(String url, Map<String, Object> map,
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

			HttpConnectionParams.setConnectionTimeout(basicHttpParams, timeOut);
			HttpConnectionParams.setSoTimeout(basicHttpParams, timeOut);
			httpClient = new DefaultHttpClient(basicHttpParams);
			HttpUriRequest request = postRequest(url, map);
			HttpResponse response = httpClient.execute(request);

			// UTF-8 is passed to EntityUtils as the default, so a response that declares no
			// charset is decoded as UTF-8.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 返回JSON字符串
				jsonResult = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				jsonResult = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonResult = null;
			// Returning here still runs the finally block, so callers get callback(null).
			return;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			callBackJson.callback(jsonResult);
		}
	}

	private HttpUriRequest postRequest(String uri, Map<String, Object> params) {
		HttpPost httpPost = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Every non-null entry, auth included, goes into the form body.
		if (map != null) {
			for (String key : map.keySet()) {
				Object obj = map.get(key);
				if (obj == null)
					continue;
				pairs.add(new BasicNameValuePair(key, obj.toString()));
			}
		}

		String requestUrl = uri;
		// auth is also appended to the URL in single quotes, without checking for an existing
		// query: "/api" with auth abc becomes "/api?auth='abc'".
		if (map.get("auth") != null) {
			requestUrl = new StringBuilder().append(requestUrl).append(
					"?auth='").append(map.get("auth")).append("'").toString();
		}
		try {
			// The form body is encoded as UTF-8.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs,
					"UTF-8");

			httpPost = new HttpPost(requestUrl);
			httpPost.addHeader("charset", "UTF-8");
			httpPost.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpPost;
	}

	public static void call(String url, Map<String, Object> map,
			IWSCallBackJson callBackJson) {
		HttpPostCallBack httpPostCallBack = new HttpPostCallBack(url, map,
				callBackJson);
		httpPostCallBack.start();
	}

}
