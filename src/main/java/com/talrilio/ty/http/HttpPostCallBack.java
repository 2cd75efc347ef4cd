/*
 * Runs one form-encoded HTTP POST on its own thread and reports the body to an IWSCallBackJson.
 * call() starts the thread; run() builds the request with postRequest, executes it with 15-second
 * connect and read timeouts, then shuts the client down. The callback fires exactly once, from the
 * outer finally block on the worker thread, with the UTF-8 body on status 200 and null on any
 * other status or exception.
 */
package com.talrilio.ty.http;

import com.talrilio.ty.inter.IWSCallBackJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Post方法请求地址获得返回对象
 */
public class HttpPostCallBack extends Thread {

	private String url;
	private Map<String, Object> map;
	private IWSCallBackJson callBackJson;
	
	/**
	 * Null means no usable response.
	 */
	private String jsonResult;
		
	public HttpPostCallBack(String url, Map<String, Object> map,
			IWSCallBackJson callBackJson) {
		super();
		this.url = url;
		this.map = map;
		this.callBackJson = callBackJson;
	}

	@Override
	public void run() {
		try {
			final HttpParams httpParams = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
	    	HttpConnectionParams.setSoTimeout(httpParams, 15000);
	    	final HttpClient client = new DefaultHttpClient(httpParams);
			try {
			HttpUriRequest request = postRequest(url, map);
			HttpResponse httpResponse = client.execute(request);
			int statusCode=httpResponse.getStatusLine().getStatusCode();
			if (statusCode==HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				jsonResult = EntityUtils.toString(httpEntity,"UTF-8");
			}else{
				jsonResult=null;
			}
			} finally {
				// This inner finally releases the connection before the outer finally calls back,
				// even when execute throws.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonResult=null;
		}finally{
			callBackJson.callback(jsonResult);
		}
	}
	
	/**
	 * post请求方式
	 * 
	 * @param url 地址
	 * @param map 请求参数
	 */
	private HttpUriRequest postRequest(String url, Map<String, Object> map) {
		HttpPost httpost = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// With a null map no request is built and null is returned.
		if (map!=null) {
			for (String key : map.keySet()) {
				Object obj = map.get(key);
				// Entries with null values are left out of the form; others are sent as their
				// toString().
				if (obj != null)
					nameValuePairs.add(new BasicNameValuePair(key, obj
							.toString()));
			}
			String nURL = url;
			// The auth value goes both into the form body and into the URL, wrapped in single
			// quotes: auth abc on url u gives u?auth='abc'.
			if (map.get("auth") != null) {
				nURL += "?auth='" + map.get("auth") + "'";
			}
			try {
				UrlEncodedFormEntity httpentity = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
				httpost = new HttpPost(nURL);
				httpost.addHeader("charset", "UTF-8");
				httpost.setEntity(httpentity);
				return httpost;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return httpost;
	}
	
	public static void call(String url,Map<String,Object> map ,IWSCallBackJson iCallBackJson){
		HttpPostCallBack callBack=new HttpPostCallBack(url, map, iCallBackJson);
		callBack.start();
	}
}
