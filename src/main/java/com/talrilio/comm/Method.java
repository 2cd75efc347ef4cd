/*
 * Static helpers for the app: starting, stopping and restarting the background message service
 * together with AlarmWatcher, building intents for the user, dynamic, photo, crop and chat
 * screens, deriving per-user storage paths under ConfigParam.CC_PATH keyed by the SystemParams ID,
 * and formatting file sizes, distances and durations. The class holds no instance state; what it
 * shares is the static DecimalFormat and the "talrilio" SharedPreferences entries img_name, pwd
 * and isLogin. The get*Path methods only build strings, while the create* methods and
 * getSaveAppPath also make the directories, so code that writes files should go through a create*
 * call first. The camera helpers pair getResolutionList with ResolutionComparator, and
 * determineDisplayOrientation with getRotationAngle.
 */
package com.talrilio.comm;

import com.quarolor.talrilio.Configuration;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.activity.LoginActivity;
import com.talrilio.activity.OtherUserDetailActivity;
import com.talrilio.activity.StartActivity;
import com.talrilio.activity.chat.TalriLioChat;
import com.talrilio.gui.bean.Book;
import com.talrilio.gui.bean.Category;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.gui.bean.RecorderParameters;
import com.talrilio.gui.bean.Service;
import com.talrilio.gui.bean.UserBean;
import com.talrilio.service.MessageService;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.ui.dynamic.DynamicDetails;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.ui.photo.SendPhotoActivity;
import com.talrilio.ty.ui.sample.PhotoPagerActivity;
import com.talrilio.util.AlarmWatcher;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.talrilio.ty.util.MD5Util;
import com.quarolor.talrilio.TalriLioApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Method {

	/**
	 * Pattern ".#" keeps at most one fractional digit and is shared by every formatFileSize call,
	 * so changing it changes all size labels.
	 */
	public static DecimalFormat df = new DecimalFormat(".#");

	public static void setSexIcon(String sex, TextView mTextView,
			Context context) {

	}

	/**
	 * Scans every running service; when the name comparison matches, it records that entry's pid,
	 * so if several entries match, the last one is the process that gets killed. The AlarmWatcher
	 * is released only when a match was found.
	 */
	public static void killMessageService() {
		boolean isServiceRunning = false;
		int pid = 0;
		ActivityManager manager = (ActivityManager) TalriLioApp
				.getAppContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MessageService.class.getClass().getName()
					.equals(service.getClass().getName())) {
				isServiceRunning = true;
				Log.e("ServiceWatchBroadcastReceiver", "talrilio service running");
				pid = service.pid;
			}
		}
		if (isServiceRunning) {
			android.os.Process.killProcess(pid);
			AlarmWatcher.getInstance(
					TalriLioApp.getAppContext()).release();
		}
	}

	/**
	 * Restart sequence: release the watcher, kill the service process, wait 300 ms, start the
	 * service again and only then re-initialise the watcher. The watcher is therefore down for the
	 * whole gap, and it is also released a second time inside killMessageService when a match is
	 * found.
	 */
	public static void reinitMessageSerivce() {
		AlarmWatcher.getInstance(TalriLioApp.getAppContext())
				.release();
		killMessageService();
		try {
			// The pause lets the killed process go away before startService is called; an
			// interrupt only cuts the wait short and the restart still runs.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startMessageService();
		AlarmWatcher.getInstance(TalriLioApp.getAppContext())
				.init();
	}

	public static void setPopIcon(Drawable nav_up, TextView mTextView) {
		if (nav_up != null) {
			// Bounds must be set explicitly because setCompoundDrawables, unlike the
			// WithIntrinsicBounds variant, draws nothing for a drawable with empty bounds; a null
			// drawable leaves the TextView untouched.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			mTextView.setCompoundDrawables(null, null, nav_up, null);
		}
	}

	/**
	 * Uses the application context, so this can be called from anywhere without an Activity;
	 * stopMessageService mirrors it with the same explicit intent.
	 */
	public static void startMessageService() {
		Intent in = new Intent();
		in.setClass(TalriLioApp.getAppContext(),
				MessageService.class);
		TalriLioApp.getAppContext().startService(in);
	}

	public static void stopMessageService() {
		Intent in = new Intent();
		in.setClass(TalriLioApp.getAppContext(),
				MessageService.class);
		TalriLioApp.getAppContext().stopService(in);
	}

	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly eleven digits with a leading 1, e.g. "13800000000" matches while
		// "1380000000" (ten digits) or "+8613..." do not; a null argument throws from matcher.
		Pattern p = Pattern.compile("^[1]\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static int dipChangePx(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	// 获取状态栏高度
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge sits just below the status bar, so its y coordinate equals
		// the bar height.
		return frame.top;
	}

	public static boolean isScale(Activity activity) {
		int defaultWidth = SystemParams.getParams().getWidth(activity);
		boolean isScale;
		// True only when both thresholds hold, e.g. 1080x1920 is true but 720x1920 or 1080x1800 is
		// false.
		if (SystemParams.getParams().getHeight(activity) >= 1920
				&& defaultWidth >= 1080)
			isScale = true;
		else
			isScale = false;
		return isScale;
	}

	public static void sendIntent(int mode_type, Activity mActivity) {
	}

	public static void sendIntent(int mode_type, boolean isRegister,
			List<Service> skills, Activity mActivity) {
	}

	public static void sendUserIntent(String user_id, Context context) {
		Intent intent = new Intent(context, OtherUserDetailActivity.class);
		// The target screen reads the user id from the "ID" extra.
		intent.putExtra("ID", user_id);
		context.startActivity(intent);
	}

	public static void sendChatIntent(UserBean user, Context context) {
	}

	public static void sendNotifyIntent(UserBean user, Context context) {
	}

	public static void sendVideoPlayIntent(Context context,
			String src, boolean isEncode) {
	}

	public static void showToast(int strId, Context context) {
		// Both overloads show a long toast; this one resolves a string resource id.
		Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
	}

	public static void showToast(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	public static String replaceUriHead(String strUrl){
		String url = null;
		String http = "http://";
		if(strUrl != null && !strUrl.equals("")){
			if(strUrl.startsWith(http)){
				url = strUrl;
			}else{
				url = Configuration.url("http://203.0.113.9") + strUrl;
			}
		}
		return url;
	}
	
	/**
	 * Inverse of replaceUriHead: when the string contains the configured base, the first
	 * base-length characters are cut off; otherwise the input, including null, is returned
	 * unchanged.
	 */
	public static String returnUriHead(String strUrl){
        String s = Configuration.url("http://203.0.113.9");
		String url = null;
        if (strUrl != null && strUrl.contains(s)) {
            String sUrl = strUrl.substring(s.length(), strUrl.length());
            url = sUrl;
        }
		if(url == null)
			url = strUrl;
		return url;
	}

	public static void stopProgressDialog(CustomLoadDialog progressDialog) {
		// Null-tolerant so callers can invoke it whether or not the dialog was ever created.
		if (progressDialog != null) {
			progressDialog.stopProgressDialog();
		}
	}

	/**
	 * Drops one trailing ":00" and trims, so "10:30:00" becomes "10:30"; a null time throws.
	 */
	public static String subTimeOne(String time) {
		String str_one = ":00";
		if (time.endsWith(str_one)) {
			return time.substring(0, time.length() - str_one.length()).trim();
		} else {
			return time;
		}
	}

	/**
	 * Removes a trailing "00:00:00" and the space before it via trim, leaving only the part in
	 * front of a midnight time; other values pass through unchanged.
	 */
	public static String subTimeTwo(String time) {
		String str_two = "00:00:00";
		if (time.endsWith(str_two)) {
			return time.substring(0, time.length() - str_two.length()).trim();
		} else {
			return time;
		}
	}

	// 获取SD卡的根目录
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Shared across accounts, unlike the getIdSave* paths that insert the current SystemParams ID
	 * as a folder.
	 */
	public static String getSaveImgPath() {
		return ConfigParam.CC_PATH + "img/";
	}

	public static String getUserSavePath() {
		return ConfigParam.CC_PATH + "save/";
	}

	/**
	 * Yields CC_PATH + id + "/img/"; the directory is not created here, createIdImgDir does that.
	 */
	public static String getIdSaveImgPath(Context context) {
		return ConfigParam.CC_PATH
				+ SystemParams.getParams().getID(context)
				+ "/img/";
	}

	public static String getIdSaveFilePath(Context context) {
		return ConfigParam.CC_PATH
				+ SystemParams.getParams().getID(context)
				+ "/file/";
	}

	public static String getIdSaveVideoPath(Context context) {
		return ConfigParam.CC_PATH
				+ SystemParams.getParams().getID(context)
				+ "/video/";
	}
	
	/**
	 * Unlike the other path getters, this one also creates the directory on first use.
	 */
	public static String getSaveAppPath(Context context) {
		String path = ConfigParam.CC_PATH
				+ SystemParams.getParams().getID(context)
				+ "/app/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	// 创建缓存图片
	public synchronized static File getSaveImgFile(Context context) {
		// The millisecond timestamp keeps names distinct across calls, e.g.
		// "cc_1234567890123.png".
		String imgName = "cc_" + System.currentTimeMillis() + ".png";
		SharedPreferences sp = context.getSharedPreferences(
				"talrilio", 0);
		SharedPreferences.Editor editor = sp.edit();
		// Persisting the name lets code that runs later, such as the crop result handler, recover
		// which file was written by calling getImageName.
		editor.putString("img_name", imgName);
		editor.commit();
		// createIdImgDir makes sure the per-user img directory exists before the File is handed to
		// a writer.
		return new File(createIdImgDir(context), imgName);
	}

	public synchronized static String getImageName(Context context) {

		SharedPreferences sp = context.getSharedPreferences(
				"talrilio", 0);
		// Returns "" when getSaveImgFile has never stored a name.
		return sp.getString("img_name", "");
	}

	public static File createIdVideoDir(Context context) {
		File vDir = new File(getIdSaveVideoPath(context));
		if (!vDir.exists()) {
			vDir.mkdirs();
		}
		return vDir;
	}

	public static File createIdFileDir(Context context) {
		File fDir = new File(getIdSaveFilePath(context));
		if (!fDir.exists()) {
			fDir.mkdirs();
		}
		return fDir;
	}

	public static File createIdImgDir(Context context) {
		File vDir = new File(getIdSaveImgPath(context));
		if (!vDir.exists()) {
			vDir.mkdirs();
		}
		return vDir;
	}

	public static File createImgDir() {
		File file = new File(getSaveImgPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static File createSaveDir() {
		File file = new File(getUserSavePath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Launches the system crop action writing a square crop x crop image into a fresh file from
	 * getSaveImgFile; the result arrives in onActivityResult with request code 4, and the output
	 * name can be read with getImageName.
	 */
	public static void cropImage(Uri uri, int crop, Context context,
			Activity activity) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", Uri.fromFile(getSaveImgFile(context)));

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);// 输出图片大小
		intent.putExtra("outputY", crop);

		// With return-data false the cropped bitmap is not passed back in the result intent; only
		// the output file holds it.
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, 4);
	}

	/**
	 * Returns "" when the package lookup fails or the manifest version name is missing or empty.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;

			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 检测sd是否可用
	public static boolean isSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount or removed card yields false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void backSystem(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK is needed because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

	/**
	 * Takes the first entry of getRunningTasks(1) and returns the package of that task's base
	 * activity; an empty task list throws from get(0).
	 */
	public static String getRunningPackName(Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName topActivity = info.baseActivity;
		return topActivity.getPackageName();

	}

	public static NotificationManager getManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Logs out: clears the stored password, marks the session as logged out, calls
	 * TalriLioApp.exit and opens StartActivity with LoginActivity stacked on top; any exception is
	 * printed and swallowed.
	 */
	public static void backAccount(Context context) {
		try {

			SharedPreferences sp = context.getSharedPreferences(
					"talrilio",
					0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("pwd", "");
			editor.putBoolean("isLogin", false);
			editor.commit();
			TalriLioApp.exit();
			// startActivities places the last intent on top, so LoginActivity is shown with
			// StartActivity under it; NEW_TASK on the first intent allows launching from a
			// non-Activity context.
			Intent[] intents = {
					new Intent(context, StartActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
					new Intent(context, LoginActivity.class) };
			context.startActivities(intents);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopAllService(Context context) {
		stopMessageService();
	}

	/**
	 * Copies a booking into "book_*" extras, including its status; setBookIntent does the same
	 * without status.
	 */
	public static void setActIntent(Intent intent, Book mUser) {
		intent.putExtra("book_id", mUser.getId());
		intent.putExtra("book_user", mUser.getUserName());
		intent.putExtra("book_name", mUser.getServiceName());
		intent.putExtra("book_place", mUser.getPlace());
		intent.putExtra("book_note", mUser.getNote());
		intent.putExtra("book_status", mUser.getState());
		// Date and time extras are added only when a date exists. The time string joins from and
		// to with "-", e.g. "09:00-10:00", and becomes "-10:00" when only the end time is known.
		if (mUser.getDate() != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String date = mUser.getDate();
			intent.putExtra("book_date", date);
			StringBuilder sb = new StringBuilder();
			SimpleDateFormat fd = new SimpleDateFormat("HH:mm");
			if (mUser.getTimeFrom() != null) {
				sb.append(mUser.getTimeFrom());
			}
			if (mUser.getTimeTo() != null) {
				sb.append("-" + mUser.getTimeTo());
			}
			intent.putExtra("book_time", sb.toString());
		}
	}

	/**
	 * Same extras as setActIntent minus "book_status".
	 */
	public static void setBookIntent(Intent intent, Book mUser) {
		intent.putExtra("book_id", mUser.getId());
		intent.putExtra("book_user", mUser.getUserName());
		intent.putExtra("book_name", mUser.getServiceName());
		intent.putExtra("book_place", mUser.getPlace());
		intent.putExtra("book_note", mUser.getNote());
		if (mUser.getDate() != null) {
			String date = mUser.getDate();
			intent.putExtra("book_date", date);
			StringBuilder sb = new StringBuilder();
			if (mUser.getTimeFrom() != null) {
				sb.append(mUser.getTimeFrom());
			}
			if (mUser.getTimeTo() != null) {
				sb.append("-" + mUser.getTimeTo());
			}
			intent.putExtra("book_time", sb.toString());
		}
	}

	public static void closeKey(Activity activity) {
		final InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Each call creates its own Timer and shows the soft keyboard after 300 ms.
	 */
	public static void openKey(Activity activity, final EditText editText) {
		final InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(editText, 0);
			}
		}, 300);
	}

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Parses the string SDK field; a non-numeric value leaves the result at 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException exception) {
		}
		return version;
	}

	public static String getAndroidVersion() {
		String version = null;
		try {
			version = Build.VERSION.RELEASE;
		} catch (NumberFormatException exception) {
		}
		return version;
	}

	public static String getBrand() {
		String brand = null;
		try {
			brand = Build.BRAND;
		} catch (NumberFormatException exception) {
		}
		return brand;
	}

	public static String getModel() {
		String brand = null;
		try {
			brand = Build.MODEL;
		} catch (NumberFormatException exception) {
		}
		return brand;
	}

	public static boolean isRunningPackName(Context context) {
		// True when the base activity of the top task belongs to this app's own package.
		return getRunningPackName(context).equals(context.getPackageName());
	}

	/**
	 * Posts the list as obj of a message with what 101 to the given handler; a null handler is
	 * ignored.
	 */
	public static void sendHandler(List<Category> categories, Handler handler) {

		if (handler != null) {
			Message msg = handler.obtainMessage(101,
					categories);
			handler.sendMessage(msg);
		}
	}

	/**
	 * The type is sent both as an extra and as the request code, so onActivityResult can tell
	 * which kind of send finished.
	 */
	public static void sendIntent(Activity context, String path, int type) {
		Intent intent = new Intent();
		intent.putExtra("path", path);
		intent.putExtra("type", type);
		intent.setClass(context, SendPhotoActivity.class);
		context.startActivityForResult(intent, type);
	}

	/**
	 * Opens the detail screen for request code 0, flagging "isMine" only when the dynamic's owner
	 * id equals the current SystemParams ID; a null dynamic or owner id leaves the flag unset.
	 */
	public static void sendIntent(Dynamic dynamic, boolean isComment,
			boolean isCollect, Activity context) {

		if (dynamic != null) {
			Intent intent = new Intent();
			intent.setClass(context, DynamicDetails.class);
			intent.putExtra("dynamic", dynamic);
			String user_id = SystemParams.getParams().getID(context);
			if (dynamic.getUserId() != null && dynamic.getUserId().equals(user_id)) {
				intent.putExtra("isMine", true);
			}
			intent.putExtra("isComment", isComment);
			intent.putExtra("isCollect", isCollect);
			context.startActivityForResult(intent, 0);
		}

	}

	public static void sendIntent(String id, Context context) {
	}

	public static void sendIntent(String id, String url, Activity mContext) {
	}

	public static String getImageFile(Context context, String str) {
		return str;
	}

	/**
	 * Maps "a/photo.jpg" to the per-user img dir plus "a/photo_thumbnail.png" through
	 * getThumbileFileName.
	 */
	public static String getThImageFile(Context context, String str) {
		return getIdSaveImgPath(context) + getThumbileFileName(str);

	}

	/**
	 * Both MD5 variants store a URL under the per-user img dir with its MD5 hash as file name, so
	 * one URL always maps to the same cached file.
	 */
	public static String getOThImageFile(Context context, String str) {
		return getIdSaveImgPath(context) + MD5Util.getMD5String(str);
	}

	public static String getOImageFile(Context context, String str) {
		return getIdSaveImgPath(context) + MD5Util.getMD5String(str);
	}

	// 获取大图
	public static String getPImageFile(String str) {
		return getSaveImgPath() + MD5Util.getMD5String(str) + "_primary";
	}

	public static String getOFile(Context context, String str) {
		return getIdSaveFilePath(context) + str;
	}

	public static String getOVideoFile(Context context, String str) {
		return getIdSaveVideoPath(context) + str;
	}

	/**
	 * Picks the largest unit the size reaches: 1536 gives 1.5KB, 3 * 1024 * 1024 gives 3M, and
	 * anything under 1024, including negatives, is printed as a double with "B", e.g. "500.0B".
	 */
	public static String formatFileSize(long size) {
		String fileSize;

		if (size >= 1024 && size < 1024 * 1024) {
			fileSize = df.format((double) size / 1024) + "KB";
		} else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
			fileSize = df.format((double) size / (1024 * 1024)) + "M";
		} else if (size >= 1024 * 1024 * 1024) {
			fileSize = df.format((double) size / (1024 * 1024 * 1024)) + "G";
		} else {
			fileSize = (double) size + "B";
		}
		return fileSize;
	}

	/**
	 * Types 0 through 6 each map to a file-type icon; any other type leaves the ImageView's
	 * current image in place.
	 */
	public static void setFileType(int type, ImageView mImageView, Handler handler) {
		int id = 0;
		switch (type) {
		case 0:
			id = R.drawable.fdc;
			break;
		case 1:
			id = R.drawable.fch;
			break;
		case 2:
			id = R.drawable.fdd;
			break;
		case 3:
			id = R.drawable.fcv;
			break;
		case 4:
			id = R.drawable.fcf;
			break;
		case 5:
			id = R.drawable.fdw;
			break;
		case 6:
			id = R.drawable.fco;
			break;
		}
		if (id > 0) {
			mImageView.setImageResource(id);
		}
	}

	/**
	 * Builds a fresh list holding only entries with a non-null URL, each paired with its local
	 * large-image path from getPImageFile.
	 */
	public static void startImagePagerActivity(String showImgName,
			List<Media> medias, Context context) {
		List<Media> sDrawables = new ArrayList<Media>();

		for (Media s : medias) {
			if (s != null && s.getUrl() != null) {
				Media media = new Media();

				media.setUrl(s.getUrl());
				media.setFileUrl(Method.getPImageFile(s.getUrl()));
				sDrawables.add(media);
			}
		}

		Intent intent = new Intent();
		intent.setClass(context, PhotoPagerActivity.class);
		intent.putExtra("sDrawables",
				(Serializable) sDrawables);
		// showImgName goes through the same getPImageFile mapping so the pager can match it
		// against the fileUrl values of the list.
		intent.putExtra("showImgName", Method.getPImageFile(showImgName));
		context.startActivity(intent);

	}

	@SuppressLint("UseValueOf")
	public static String formatDistance(Context mContext, float distanceFloat) {
		String distanceStr;
		if (distanceFloat < 1000) {
			if(distanceFloat == -1){
				distanceStr = mContext.getString(R.string.unknown);
			}else{
				distanceStr = new Float(distanceFloat).intValue() + " m";
			}
		} else {
			if (distanceFloat == 1000000000l) {
				distanceStr = mContext.getString(R.string.unknown);
			} else {
				float distance = distanceFloat / 1000;
				String str_distance = distance + "";
				if (distance > 10) {
					str_distance = (new Float(distance)).intValue() + "";
				} else {
					distance = Math.round(distance * 100) / 100f;
					str_distance = distance + "";
				}
				distanceStr = str_distance + " km";
			}

		}
		return distanceStr;
	}

	/**
	 * Expects options filled by a bounds-only decode. A 4000x3000 image for a 1000x1000 target
	 * gives ratios 4 and 3, so the larger, 4, is returned; an image already within the target
	 * gives 1.
	 */
	public static int getInSampleSize(BitmapFactory.Options options,
									  int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final float heightRatio = (float) options.outHeight
					/ (float) reqHeight;
			final float widthRatio = (float) options.outWidth / (float) reqWidth;

			// 选择宽和高中较大的比率作为inSampleSize的值
			inSampleSize = Math.round(Math.max(heightRatio, widthRatio));
		}
		return inSampleSize;
	}

	/**
	 * Deletes only direct children; a non-empty subdirectory stays because File.delete fails on
	 * it.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Compresses at quality 100 into memory and then writes the bytes to imgPath; a null or
	 * recycled bitmap writes nothing, and every I/O error is printed and swallowed.
	 */
	public static void writeToSd(Bitmap bitmap, String imgPath,
								 Bitmap.CompressFormat mFormat) {
		try {
			if (checkBitmap(bitmap)) {
				File file = new File(imgPath);
				FileOutputStream fos = new FileOutputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					bitmap.compress(mFormat, 100, bos);
					fos.write(bos.toByteArray());
				} finally {
					fos.close();
				}
				bos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies file to saveFile in 8 KB chunks; nested finally blocks close both streams even when
	 * writing fails, and the exception is passed on to the caller.
	 */
	public static void writeToSd(File file, File saveFile) throws Exception {

		FileInputStream is = new FileInputStream(file);
		try {
			FileOutputStream os = new FileOutputStream(saveFile);
			try {
				byte[] b = new byte[8192];
				for (int count; (count = is.read(b)) > 0;) {
					os.write(b, 0, count);
				}
				os.flush();
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Replaces the file's contents with the given bytes and passes any I/O error on.
	 */
	public static void writeToSd(File file, byte[] bs) throws Exception {
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			fileOutputStream.write(bs);
			fileOutputStream.flush();
		} finally {
			fileOutputStream.close();
		}
	}

	/**
	 * A bitmap counts as usable only when it is non-null and not recycled.
	 */
	public static boolean checkBitmap(Bitmap mBitmap) {
		boolean isBitmap = false;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			isBitmap = true;
		}
		return isBitmap;
	}

	public static void uploadSystemSD(Context context) {
		Intent intent = new Intent();
		// From KitKat on the scan-file broadcast is used on the storage root; older versions get
		// MEDIA_MOUNTED so the whole card is rescanned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		} else {
			intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
		}
		intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
		context.sendBroadcast(intent);
	}

	public static void uploadFileSD(Context context, String path, int strID) {
		// Shows the resource string followed by the path, then asks the media scanner to index
		// that single file.
		Method.showToast(context.getString(strID) + path, context);
		Uri data = Uri.parse("file://" + path);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
		context.sendBroadcast(intent);
	}

	/**
	 * Resolution 2 gives 128 kbit/s audio with video quality 0, 1 gives 128 kbit/s with 8, 0 gives
	 * 96 kbit/s with 10; any other value returns the parameters untouched.
	 */
	public static RecorderParameters getRecorderParameter(int currentResolution) {
		RecorderParameters parameters = new RecorderParameters();
		if (currentResolution == 2) {
			parameters.setAudioBitrate(128000);
			parameters.setVideoQuality(0);
		} else if (currentResolution == 1) {
			parameters.setAudioBitrate(128000);
			parameters.setVideoQuality(8);
		} else if (currentResolution == 0) {
			parameters.setAudioBitrate(96000);
			parameters.setVideoQuality(10);
		}
		return parameters;
	}

	public static List<Camera.Size> getResolutionList(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		return parameters.getSupportedPreviewSizes();
	}

	/**
	 * Sorts sizes ascending by height, breaking ties by width, so 640x480 comes before 1280x480
	 * and both before 1280x720.
	 */
	public static class ResolutionComparator implements
			Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size size1, Camera.Size size2) {
			if (size1.height != size2.height)
				return size1.height - size2.height;
			else
				return size1.width - size2.width;
		}
	}

	@SuppressLint("NewApi")
	public static int determineDisplayOrientation(Activity activity,
			int defaultCameraId) {
		// Converts the camera sensor orientation plus current screen rotation into the display
		// orientation. A front camera with sensor 270 at rotation 90 gives (270 + 90) % 360 = 0,
		// then mirrored (360 - 0) % 360 = 0; a back camera with sensor 90 at rotation 0 gives 90.
		// Versions up to Froyo return 0.
		int displayOrientation = 0;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(defaultCameraId, cameraInfo);
			int degrees = getRotationAngle(activity);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				displayOrientation = (cameraInfo.orientation + degrees) % 360;
				// Front cameras are mirrored, so the sum is inverted to turn the image the other
				// way.
				displayOrientation = (360 - displayOrientation) % 360;
			} else {
				// Adding 360 before the modulo keeps the result non-negative, e.g. sensor 0 at
				// rotation 90 gives 270 instead of -90.
				displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
			}
		}
		return displayOrientation;
	}

	/**
	 * Maps the Surface rotation constant to degrees; an unrecognised value stays 0.
	 */
	public static int getRotationAngle(Activity activity) {
		int degrees = 0;
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		return degrees;
	}

	public static int getTimeStampInNsFromSampleCounted(int paramInt) {
		// Divides the sample count by 0.0441 and truncates, so 441 samples give 10000.
		return (int) (paramInt / 0.0441D);
	}

	public static String getFileName(Context context) {
		// Combines the current user id and a millisecond timestamp as "id_millis".
		String ID = SystemParams.getParams().getID(context);
		StringBuilder sb = new StringBuilder();
		sb.append(ID);
		sb.append("_");
		sb.append(System.currentTimeMillis());
		return sb.toString();
	}

	/**
	 * Takes milliseconds and formats minutes and seconds; minutes wrap at 60, so 125000 gives
	 * "02:05" and 3700000 (61 min 40 s) gives "01:40".
	 */
	public static String toTime(int time) {
		int time_mm = (time / 1000) / 60;
		int time_ss = (time / 1000) % 60;
		time_mm %= 60;
		return String.format("%02d:%02d", time_mm, time_ss);
	}

	public static Intent getChatIntent(Context context,ChatMessage message) {
		Intent i = new Intent();
		// Marks all messages from the other user as read before the intent is returned, so the
		// read state changes even if the caller never starts the chat.
		DbSqlMessage db = DbSqlMessage.getDbMessageSql(context);
		db.updateOtherIdMessageReadState(message.getOtherID());
		i.setClass(context, TalriLioChat.class);
		i.putExtra("name", message.getOtherNickName());
		i.putExtra("id", message.getOtherID());
		i.putExtra("heardImgUrl", message.getOtherHeadImgUrl());
		return i;
	}

	/**
	 * Replaces the extension with "_thumbnail.png", e.g. "photo.jpg" becomes
	 * "photo_thumbnail.png"; a name without a dot makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getThumbileFileName(String fileName) {
		String filePre = fileName.substring(0, fileName.lastIndexOf("."));
		return filePre + "_thumbnail" + ".png";
	}

}
