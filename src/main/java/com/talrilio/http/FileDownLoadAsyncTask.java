/*
 * Downloads a file for a chat message with an HTTP POST and saves it inside a given directory,
 * reporting progress to InterMethod's progress listener. onPreExecute sets the global download
 * flag. doInBackground reads url, fileName and dir from the first map and returns a status string.
 * onPostExecute turns that string into a toast, clears the flag and resets progress to 0. A
 * DownLoadFinish set before execution is called only on success.
 */
package com.talrilio.http;

import android.content.Context;
import android.os.AsyncTask;

import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;
import com.raltetra.cc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class FileDownLoadAsyncTask extends
		AsyncTask<Map<String, Object>, Integer, String> {

	private Context context;

	private ChatMessage chatMessage;
	private InterMethod interMethod;
	/**
	 * Last percentage forwarded to the listener; onProgressUpdate uses it to throttle updates.
	 */
	private int lastRate;
	private DownLoadFinish downLoadFinish;

	public FileDownLoadAsyncTask(Context context,
			ChatMessage chatMessage) {
		this.context = context;
		this.chatMessage = chatMessage;
		interMethod = InterMethod.getInstance();
	}

	@Override
	protected void onPreExecute() {
		SystemParams.getParams().setDownLoad(true);
	}

	@Override
	protected String doInBackground(Map<String, Object>... params) {
		Map<String, Object> map = params[0];

		String url = (String) map.get("url");

		String fileName = (String) map.get("fileName");

		File dir = (File) map.get("dir");

		BasicHttpParams basicHttpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(basicHttpParams, 15 * 1000);
		HttpConnectionParams.setSoTimeout(basicHttpParams, 15 * 1000);

		HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
		try {

			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();

				final long size = entity.getContentLength();
				CountingInputStream cis = new CountingInputStream(entity
						.getContent(), new ProgressListener() {

					@Override
					public void transferred(long num) {
						// The 100L forces long arithmetic, so large byte counts don't overflow int
						// before the division; for example, size 50000 and num 12500 publish 25.
						publishProgress((int) (100L * num / size));
					}
				});
				if (dir != null) {
					File file = new File(dir, fileName);
					// Comparing canonical paths stops a fileName such as "../x" from writing
					// outside dir; such names end as "1".
					if (!isInsideDir(dir, file)) {
						return "1";
					}

					toByteArray(cis, file);
				}
			} else {
				return "1";
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "1";
		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null)
				httpClient.getConnectionManager().shutdown();
		}
		return "2";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Forwards only steps of at least two points: starting from lastRate 0, a 1 is dropped, a
		// 2 passes and sets lastRate to 2, then a 3 is dropped and a 4 passes.
		if (values[0] >= lastRate + 2) {
			lastRate = values[0];
			updateProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {

		// doInBackground returns "1" for any failure and "2" for a completed transfer.
		if (result.equals("0")) {
			Method.showToast(R.string.sdcard_error, context);
		} else if (result.equals("1")) {
			Method.showToast(R.string.file_download_fail, context);
		} else if (result.equals("2")) {
			if (downLoadFinish != null) {
				downLoadFinish.finish();

			}
			// Messages of type 15 also show the file name and the folder it was saved to.
			if (chatMessage.getType() == 15) {
				String string = new StringBuilder().append(
						chatMessage.getFileName()).append(
						context.getString(R.string.save_file_path)).append(
						Method.getIdSaveFilePath(context)).toString();

				Method.showToast(string, context);
			}
		}
		SystemParams.getParams().setDownLoad(false);
		updateProgress(0);
	}

	/**
	 * Copies the stream to the file in 4 KB chunks and closes both, the input first, even when the
	 * copy throws.
	 */
	public void toByteArray(InputStream instream, File file)
			throws IOException {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);

			byte[] tmp = new byte[4096];

			int l;
			while ((l = instream.read(tmp)) != -1) {
				fileOutputStream.write(tmp, 0, l);
			}

			fileOutputStream.flush();

		} finally {
			if (instream != null) {
				instream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}

	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// Appending the separator keeps a sibling such as /a/bc from matching the base /a/b.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void updateProgress(int values) {
		// With no listener registered, progress values are dropped.
		if (interMethod.progressLister != null) {
			interMethod.progressLister.update(chatMessage.getOtherID(), values,
					chatMessage.getSendID());
		}
	}

	public static interface DownLoadFinish {

		void finish();
	}

	public DownLoadFinish getDownLoadFinish() {
		return downLoadFinish;
	}

	public void setDownLoadFinish(DownLoadFinish downLoadFinish) {
		this.downLoadFinish = downLoadFinish;
	}

}
