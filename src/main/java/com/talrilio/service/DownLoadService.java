/*
 * Downloads an APK from the "apkUrl" intent extra, shows progress in an ongoing notification, and
 * starts installation only if the file's package name and signatures match the running app.
 * onStartCommand builds the notification and starts a worker thread, which streams the body to a
 * file. The thread posts to the handler by code: 0 done, 1 progress, 2 failure, 3 toast text. The
 * handler updates the notification, shows toasts and stops the service, and on completion it calls
 * installApk. Every update and the cancel use notification id 12.
 */
package com.talrilio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.talrilio.comm.Method;
import com.raltetra.cc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownLoadService extends Service {

	/** 下载连接 */
	private String apkUrl;
	/** 通知栏 */
	private NotificationManager mNotificationManager;

	/** 进度条 */
	private int progress;
	/** 是否允许下载 */
	private boolean idle;
	/** up一次进度 */
	private int lastRate = 0;
	private Context mContext = this;
	private String saveFileName;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		idle = true;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			apkUrl = intent.getStringExtra("apkUrl");
			if (apkUrl != null) {
				// idle allows a single download at a time. It is set back to true only when the
				// download completes (handler case 0), or by onCreate in a new service instance.
				if (idle) {
					idle = false;
					startDownload(setUpNotification());
				} else {
					setToast(getResources().getString(R.string.task_exist));
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(2);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Notification setUpNotification() {
		int icon = R.drawable.ic_launcher;
		// 在statusBar 上显示的提示文字
		CharSequence tickerText = getResources().getString(R.string.start_download);
		// 发出Notification的时间
		long when = System.currentTimeMillis();
		Notification mNotification = new Notification(icon, tickerText, when);
		// FLAG_ONGOING_EVENT marks the notification as ongoing while the download runs; handler
		// case 0 replaces it with FLAG_AUTO_CANCEL.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;// 正在进行
		// 里面根据id，在需要更改的时候，取出Notification进行更改
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		mNotification.contentView = views;
		views.setTextViewText(R.id.tv_progress, "下载" + 0 + "%");
		Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		// The returned object is the one the worker passes back in each message, so the handler
		// edits its contentView in place and reposts it under id 12.
		mNotificationManager.notify(12, mNotification);
		return mNotification;
	}

	/** 开始下载 */
	private void startDownload(Notification mNotification) {
		new mdownApkRunnable(mNotification).start();
	}

	/**
	 * Posts toast text as code 3, so the toast is shown from the handler rather than from the
	 * worker thread.
	 */
	private void sendHandler(final String msg) {
	
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 3;
		handler.sendMessage(message);
	}
	private void setToast(String msg){
		Method.showToast(msg, DownLoadService.this);
	}
	/**
	 * Used for completion (0) and progress (1): obj carries the notification and arg1 the
	 * percentage.
	 */
	private void sendHandler(int what, Notification notification, int progress) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = notification;
		message.arg1 = progress;
		handler.sendMessage(message);
	}
	/**
	 * 下载apk线程
	 * 
	 */
	private class mdownApkRunnable extends Thread {

		private Notification notification;

		public mdownApkRunnable(Notification notification) {
			this.notification = notification;
		}

		@Override
		public void run() {
			if(Method.isSdcard()){
				sendHandler(getResources().getString(R.string.start_download));
				URL url;
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();

					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					inputStream = conn.getInputStream();

					// 设置缓存目录
					saveFileName = Method.getSaveAppPath(mContext)+"/CC.apk";
					// The file name is fixed, so each download overwrites the previous file.
					File file = new File(saveFileName);
					fileOutputStream = new FileOutputStream(file);
					int count = 0;
					byte[] buffer = new byte[5120];
					while (true) {
						int numread = inputStream.read(buffer);
						// A return of -1 means end of stream, which posts completion (code 0) and
						// leaves the loop.
						if (numread == -1) {
							sendHandler(0, notification, 0);
							break;
						}
						// Progress is the share of length read so far. With length 2,000,000 and
						// count 110,000, (110000/2000000)*100 gives 5, which reaches lastRate + 5
						// from 0, so an update is posted and lastRate becomes 5. If length is -1,
						// progress is negative and no update is posted.
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						if (progress >= (lastRate + 5)) {
							sendHandler(1, notification, progress);
							lastRate = progress;
						}
						fileOutputStream.write(buffer, 0, numread);
					}
				} catch (Exception e) {
					// Any failure in connecting, reading or writing posts code 2, which shows a
					// toast, cancels the notification and stops the service.
					Message message = handler.obtainMessage();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				sendHandler(getResources().getString(R.string.sdcard_error));
				// With no SD card, the error text is toasted and then the general failure path
				// runs.
				handler.sendEmptyMessage(2);
			}
		}
	}

	/** 安装apk */
	private void installApk() {
		// Called from handler case 0; if the file is missing, it returns without any message.
		File file = new File(saveFileName);
		if (!file.exists()) {
			return;
		}
		// A file that fails the check is deleted and reported through failure code 2 instead of
		// being installed.
		if (!isSignedAsInstalledApp(file)) {
			file.delete();
			handler.sendEmptyMessage(2);
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/** 校验apk包名与签名是否与当前应用一致 */
	private boolean isSignedAsInstalledApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's package name and signatures without installing it; a null result
			// means the file could not be parsed.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so both the
			// signers and their order must match.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 下载完成
				Notification mNotification = (Notification) msg.obj;
				// FLAG_AUTO_CANCEL replaces the ongoing flag, so tapping the finished notification
				// dismisses it.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				// 使用这个构造器 构造 PendingIntent
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0x08000000);
				mNotification.setLatestEventInfo(mContext, getResources().getString(R.string.download_finish),
						getResources().getString(R.string.file_download_finish), contentIntent);
				mNotificationManager.notify(12, mNotification);
				// idle is reset here, so another download request is accepted after completion.
				stopSelf();
				idle = true;
				installApk();
				break;
			case 1:// 更新进度条
				int rate = msg.arg1;
				Notification notification = (Notification) msg.obj;
				RemoteViews contentView = notification.contentView;
				contentView.setProgressBar(R.id.progressbar, 100, rate, false);
				contentView.setTextViewText(R.id.tv_progress, "下载" + rate + "%");
				mNotificationManager.notify(12, notification);
				break;
			case 2:// 下载失败
				setToast(getResources().getString(R.string.download_fail));
				mNotificationManager.cancel(12);
				stopSelf();
				break;
			case 3:
				String m = (String)msg.obj;
				setToast(m);
				break;
			default:
				break;
			}

		}
	};
	
}
