/*
 * Uploads one or more local files plus an auth value as a multipart POST on a background thread
 * and reports the outcome through PhotoCallback. call builds the worker and starts it, and run
 * delegates to uploadFileClient. That method reads the path list and auth value from the shared
 * map, adds a fixed is field, sends the request with 40-second connect and read timeouts, and
 * shuts the client down on every exit.
 */
package com.talrilio.http;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class UploadPersonPhoto  extends Thread
{

	private Map<String, Object> map;
	/**
	 * Invoked on the worker thread, not on the thread that called call.
	 */
	public PhotoCallback callback ;
	private String url;

	@Override
	public void run()
	{
		this.uploadFileClient();
	}

	public void uploadFileClient()
	{
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 40 * 1000);
		HttpConnectionParams.setSoTimeout(basicHttpParams, 40 * 1000);
		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
		
		try
		{
			HttpPost postMethod = new HttpPost(this.url);
			
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// A missing pathList makes the loop throw NullPointerException, which the catch below
			// turns into a null result.
			List<String> pathList = (List<String>) map.get("pathList");
			for(String path:pathList){
				File file = new File(path);
				// One missing path aborts before any request is sent and reports an empty string,
				// which is distinct from the null used for failures.
				if (!file.exists())
				{
					callback.sendResult("");
					return;
				}
				FileBody bin = new FileBody(file);
				// Every file shares the part name file, so several paths repeat that field.
				reqEntity.addPart("file", bin);
			}
			String auth = (String) map.get("auth");
			reqEntity.addPart("auth", new StringBody(auth));
			reqEntity.addPart("is", new StringBody("7"));
			postMethod.setEntity(reqEntity);

			HttpResponse httpresponse = httpClient.execute(postMethod);
			// Only status 200 counts as success; any other code, such as 201, reports null.
			if (httpresponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity entity = httpresponse.getEntity();

				String result = EntityUtils.toString(entity);
				callback.sendResult(result);
			}
			else
			{
				callback.sendResult(null);
			}
		}
		catch (Exception e)
		{
			callback.sendResult(null);
			e.printStackTrace();
		}
		finally
		{
			// Runs on every exit, including the early return for a missing file.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private UploadPersonPhoto(Map<String, Object> map,String url,
			PhotoCallback callback)
	{
		this.map = map;
		this.callback = callback;
		this.url = url;
	}

	public static void call(Map<String, Object> map, String url, PhotoCallback callback)
	{
		UploadPersonPhoto wsCaller = new UploadPersonPhoto(map,url,callback);
		wsCaller.start();
	}

	public interface PhotoCallback
	{
		/**
		 * 异步请求回调函数。
		 *  
		 * @param result
		 *            服务器响应的数据。
		 */
		public void sendResult(String result);
	}
}
