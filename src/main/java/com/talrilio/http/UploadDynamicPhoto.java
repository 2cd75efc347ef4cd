/*
 * Posts one or more image files plus text fields as a multipart request on its own thread and
 * passes the server's reply to a FileCallback. call is the only way in, since the constructor is
 * private. run reads pathList, content, auth and the optional lat, lon, loc, is and type from the
 * map. It sends them with 40-second timeouts and shuts the client down afterwards.
 */
package com.talrilio.http;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadDynamicPhoto extends Thread {
	private Map<String, Object> map;
	public FileCallback callback;

	private String url;

	@Override
	public void run() {
		uploadFileClient();
	}

	// 传递文件参数方法
	public void uploadFileClient() {
		HttpClient httpClient = null;
		try {

			BasicHttpParams basicHttpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, 40 * 1000);
			HttpConnectionParams.setSoTimeout(basicHttpParams, 40 * 1000);

			httpClient = new DefaultHttpClient(basicHttpParams);

			HttpPost postMethod = new HttpPost(url);

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			List<String> pathList = (List<String>) map.get("pathList");
			// Every file goes under the same part name "file"; each missing path triggers
			// sendResult("") and is skipped, so the callback can fire more than once per call.
			for (String filepath : pathList) {
				File file = new File(filepath);
				if (!file.exists()) {
					callback.sendResult("");
					continue;
				}

				FileBody bin = new FileBody(file);

				reqEntity.addPart("file", bin);
			}

			String content = (String) map.get("content");
			String auth = (String) map.get("auth");
			String lat = (String) map.get("lat");
			String lon = (String) map.get("lon");
			String loc = (String) map.get("loc");
			String is = (String) map.get("is");
			Integer type = (Integer) map.get("type");

			// auth, lat and lon use StringBody's default charset, while content, loc and is are
			// sent as UTF-8.
			reqEntity.addPart("auth", new StringBody(auth));
			reqEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));

			// Optional fields are sent only when the map has a value for them.
			if (lat != null) {
				reqEntity.addPart("lat", new StringBody(lat));
			}
			if (lon != null) {
				reqEntity.addPart("lon", new StringBody(lon));
			}
			if (loc != null) {
				reqEntity.addPart("loc", new StringBody(loc, Charset.forName("UTF-8")));
			}
			if (is != null) {
				reqEntity.addPart("is", new StringBody(is, Charset.forName("UTF-8")));
			}
			if (type != null) {
				reqEntity.addPart("type", new StringBody(String.valueOf(type)));
			}
			postMethod.setEntity(reqEntity);
			HttpResponse httpresponse = httpClient.execute(postMethod);

			int statusCode = httpresponse.getStatusLine().getStatusCode();// 返回状态
			// The body is decoded as UTF-8; any non-200 status reports null.
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");

				callback.sendResult(result);
			} else {
				callback.sendResult(null);
			}
			// Returning from inside the try still lets the finally block shut down the client.
			return;
		} catch (Exception e) {
			// Any exception while building or sending the request reports null.
			callback.sendResult(null);
			e.printStackTrace();

		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}

	private UploadDynamicPhoto(Map<String, Object> hashMap, String url, FileCallback callback) {

		this.map = hashMap;
		this.callback = callback;
		this.url = url;
	}

	public static void call(Map<String, Object> hashMap, String url, FileCallback callback) {
		UploadDynamicPhoto wsCaller = new UploadDynamicPhoto(hashMap, url, callback);
		wsCaller.start();
	}

	public interface FileCallback {
		void sendResult(String result);
	}

}
