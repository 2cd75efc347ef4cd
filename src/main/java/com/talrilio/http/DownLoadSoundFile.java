/*
 * Downloads a URL to a local file on a background thread and reports success or failure through
 * DownloadFinish. getDown hands out one shared instance, whose constructor reads Method.isSdcard
 * once. Each downLoad call then starts a new DownLoadThread, which streams the response body to
 * the given path. The callback runs on that worker thread, not on the caller's thread.
 */
package com.talrilio.http;

import com.talrilio.comm.Method;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 * 
 */
public class DownLoadSoundFile {

	/**
	 * Read once at construction; when false, run does nothing and no callback fires.
	 */
	private boolean isSDcard;
	public static DownLoadSoundFile downLoadSoundFile;

	public static DownLoadSoundFile getDown() {
		if (downLoadSoundFile == null)
			downLoadSoundFile = new DownLoadSoundFile();
		return downLoadSoundFile;
	}

	public DownLoadSoundFile() {
		isSDcard = Method.isSdcard();
	}

	public void downLoad(String path, String downUrl,
			DownloadFinish downloadFinish) {
		new DownLoadThread(path, downUrl, downloadFinish).start();
	}

	class DownLoadThread extends Thread {
		private String path;
		private String downUrl;
		private DownloadFinish downloadFinish;

		public DownLoadThread(String path, String downUrl,
				DownloadFinish downloadFinish) {
			this.path = path;
			this.downUrl = downUrl;
			this.downloadFinish = downloadFinish;
		}

		public void run() {

			if (isSDcard) {
				File file = new File(path);
				try {
					URL url = new URL(downUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Both the connect and the read timeouts are 40 seconds.
					conn.setConnectTimeout(40 * 1000);
					conn.setReadTimeout(40 * 1000);
					InputStream inputStream = null;
					FileOutputStream fileOut = null;
					try {
						conn.connect();
						inputStream = conn.getInputStream();
						int numread;
						byte[] buf = new byte[1024 * 8];
						fileOut = new FileOutputStream(file);
						while ((numread = inputStream.read(buf)) != -1) {
							fileOut.write(buf, 0, numread);
						}
					} finally {
						try {
							if (inputStream != null)
								inputStream.close();
						} finally {
							try {
								if (fileOut != null)
									fileOut.close();
							} finally {
								if (conn != null) {
									conn.disconnect();
								}
							}
						}
					}

					// Reached only after the streams are closed; a failing close jumps to the
					// catch, so the file is deleted and finish(false) is reported instead.
					downloadFinish.finish(true);
				} catch (Exception e) {
					e.printStackTrace();
					// Removes any partly written file, so a failed download leaves nothing at
					// path.
					file.delete();
					downloadFinish.finish(false);
				}
			}
		}
	}

	public interface DownloadFinish {
		public void finish(boolean b);
	}
}
