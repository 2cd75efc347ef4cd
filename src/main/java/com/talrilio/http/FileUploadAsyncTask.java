/*
 * Uploads a chat file as a multipart POST to the send-message URL, reports the upload percentage
 * to InterMethod's progress listener, and records the outcome on the ChatMessage. doInBackground
 * builds the parts from the first map and wraps the entity so that transferred bytes become
 * percentages. It then calls uploadFile, and onPostExecute turns the returned status string into a
 * send state and a toast. "0" means the file is missing, "1" a failed request, "2" success, and
 * "3" a server code of -16, shown as a shield prompt naming the nickname.
 */
package com.talrilio.http;

import android.content.Context;
import android.os.AsyncTask;

import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.gui.bean.ChatMessage;
import com.raltetra.cc.R;
import com.quarolor.talrilio.Configuration;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileUploadAsyncTask extends
		AsyncTask<Map<String, Object>, Integer, String> {

	private Context context;

	private ChatMessage chatMessage;

	private String nickName;

	private InterMethod interMethod;

	/**
	 * Content length of the built multipart entity; it must be set before the upload starts
	 * because the progress listener divides by it.
	 */
	private long totalSize;

	public FileUploadAsyncTask(Context context,
			ChatMessage chatMessage, String nickName) {

		this.context = context;
		this.chatMessage = chatMessage;
		this.nickName = nickName;
		interMethod = InterMethod.getInstance();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(Map<String, Object>... params) {

		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
		multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.setCharset(Charset.forName("UTF-8"));

		Map<String, Object> map = params[0];
		String filePath = (String) map.get("filePath");
		File file = new File(filePath);
		// A missing file skips the request entirely and returns "0".
		if (!file.exists())
			return "0";
		int is = (Integer) map.get("is");
		String auth = (String) map.get("auth");

		String toId = (String) map.get("toid");

		multipartEntity.addPart("file", new FileBody(file));
		try {

			// voice messages also send their duration
			if (is == 8) {
				int time = (Integer) map.get("time");
				multipartEntity.addPart("msg", new StringBody(String
						.valueOf(time)));
			}

			// These are plain text parts, with UTF-8 set as the builder charset.
			multipartEntity.addPart("is", new StringBody(String.valueOf(is)));
			multipartEntity.addPart("toid", new StringBody(toId));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpEntity httpEntity = multipartEntity.build();

		totalSize = httpEntity.getContentLength();

		ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(
				httpEntity, new ProgressListener() {

					@Override
					public void transferred(long transferedBytes) {
						// The 100L keeps the product in long range; for example, 300000 of 1200000
						// bytes gives 25.
						int i = (int) (100L * transferedBytes / totalSize);
						publishProgress(i);
					}
				});
		return uploadFile(progressHttpEntity);

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		updateProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {

		// Send state 1 marks failure and 0 success; msgStateLister receives the message for every
		// outcome.
		if (result.equals("0")) {
			chatMessage.setSendState(1);
			Method.showToast(R.string.not_file_upload, context);

		} else if (result.equals("1")) {
			chatMessage.setSendState(1);
			Method.showToast(R.string.file_upload_fail, context);
		} else if (result.equals("2")) {
			chatMessage.setSendState(0);

		} else if (result.equals("3")) {
			// The nickname is wrapped in single quotes before it fills the format string.
			Method.showToast(String.format(context.getString(R.string.shield_msg_prompt), "'"+nickName+"'"), context);
			chatMessage.setSendState(1);
		}

		if (interMethod.msgStateLister != null) {
			interMethod.msgStateLister.modify(chatMessage);
		}
		// Resets the progress display however the upload ended.
		updateProgress(0);

	}

	/**
	 * Posts the entity with 15-second connect and read timeouts and maps the JSON reply's "c"
	 * field: 1 gives "2" and -16 gives "3", while any other value, a non-200 status or an
	 * exception gives "1".
	 */
	public String uploadFile(ProgressOutHttpEntity entity) {

		BasicHttpParams basicHttpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 15 * 1000);

		HttpConnectionParams.setSoTimeout(basicHttpParams, 15 * 1000);

		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);

		HttpPost httpPost = new HttpPost(Configuration
				.getConvertUrl(Configuration.SendMessageUrl));
		httpPost.setEntity(entity);
		try {

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity reqEntity = httpResponse.getEntity();
				String strJson = EntityUtils.toString(reqEntity);
				JSONObject jsonObject = new JSONObject(strJson);
				int code = jsonObject.getInt("c");
				if (code == 1) {

					return "2";
				} else if (code == -16) {
					return "3";
				}else{
					return "1";
				}
			} else {
				return "1";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the connection on every path,
			// including returns from inside the try.
			if (httpClient != null && httpClient.getConnectionManager() != null)
				httpClient.getConnectionManager().shutdown();

		}
		return "1";
	}

	private void updateProgress(int values) {
		if (interMethod.progressLister != null) {
			interMethod.progressLister.update(chatMessage.getOtherID(), values,
					chatMessage.getSendID());
		}
	}

}
