/*
 * Uploads several local files plus form fields in one multipart POST on its own thread. call() is
 * the only way in, since the constructor is private; it starts the thread and run() does the
 * upload. The map supplies file paths under the key pathList, and every other non-empty entry
 * becomes a text part; results go to FileCallback on the worker thread.
 */
package com.talrilio.ty.http;

import com.quarolor.talrilio.Configuration;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 上传动态
 *
 */
public class UploadDynamicPhoto extends Thread{
	
	public FileCallback callback;
	private Map<String, Object> map;
	private String url;
	
	@Override
	public void run() {
		uploadFileClient();
	}

	/**
	 * Timeouts are 20 s. A missing file calls back with "" and the upload continues, so the
	 * callback may fire several times. A non-200 status or an exception sends null.
	 */
	public void uploadFileClient() {
		HttpClient httpClient = null;
		try {
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					20000);
			HttpConnectionParams.setSoTimeout(httpParams,
					20000);
			httpClient = new DefaultHttpClient(httpParams);
			HttpPost postMethod = new HttpPost(Configuration
					.getConvertUrl(url));
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// Unchecked cast: pathList must be present and hold Strings, otherwise the loop throws
			// and the catch sends null.
			List<String> pathList=(List<String>) map.get("pathList");
			for (String filePath : pathList) {
				File imgPath = new File(filePath);
				if (!imgPath.exists()) {
					callback.sendResult("");
					continue;
				}
				FileBody bin = new FileBody(imgPath);
				// Every file shares the part name file, so the server receives them as repeated
				// file fields.
				reqEntity.addPart("file", bin);
			}
			// Removing the list before addPart keeps it from being sent as a text field; this
			// changes the caller's map.
			map.remove("pathList");
			addPart(reqEntity);
			postMethod.setEntity(reqEntity);
			HttpResponse httpresponse = httpClient.execute(postMethod);
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpresponse.getEntity();
				String result=EntityUtils.toString(entity, "UTF-8");
				callback.sendResult(result);
			} else {
				callback.sendResult(null);
			}
		} catch (Exception e) {
			// Empty-string callbacks for missing files may already have fired before this null.
			callback.sendResult(null);
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 加入属性值
	 * 
	 * @param reqEntity
	 * @throws UnsupportedEncodingException
	 */
	private void addPart(MultipartEntity reqEntity)
			throws UnsupportedEncodingException {
		for (String key : map.keySet()) {
			Object obj = map.get(key);
			// Null values and values whose String.valueOf is empty are skipped; others are sent as
			// UTF-8 text parts, e.g. an Integer 3 becomes "3".
			if (obj != null) {
				String strObj=String.valueOf(obj);
				if (strObj.equals(""))
					continue;
				reqEntity.addPart(key, new StringBody(strObj, Charset
						.forName("UTF-8")));
			}
		}
	}
	
	private UploadDynamicPhoto(Map<String, Object> map,String url,FileCallback callback) {
		super();
		this.map = map;
		this.callback=callback;
		this.url=url;
	}
	
	public static void call(Map<String, Object> map,String url,FileCallback callback){
		UploadDynamicPhoto wsCaller=new UploadDynamicPhoto(map, url,callback);
		wsCaller.start();
	}
	
	public static interface FileCallback{
		public void sendResult(String result);
	}
	
}
