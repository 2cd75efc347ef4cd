/*
 * Static helpers shared by the app's screens: phone-number and string checks, pixel and
 * sample-size arithmetic, distance formatting, file writes under ConfigParam.CC_PATH, keyboard and
 * toast handling, and Intent builders that open other activities with fixed extra keys. No fields
 * hold state. The only persisted value is the "img_name" entry that getSaveImgFile writes to the
 * "cc" SharedPreferences. Image paths are built by getSaveImgPath, getPImageFile and
 * getSaveImgFile. distance() produces a metre string, formatDistance turns it into text, and
 * formatDistanceBetween joins the two.
 */
package com.talrilio.ty.util;

import com.quarolor.talrilio.Configuration;
import android.annotation.SuppressLint;
import com.talrilio.comm.ConfigParam;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrilio.activity.TalriLioFrameActivity;
import com.talrilio.activity.JoinActivityViewAcitivity;
import com.talrilio.activity.OtherUserDetailActivity;
import com.talrilio.comm.SystemParams;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.ui.channel.ChannelListActivity;
import com.talrilio.ty.ui.dynamic.DynamicActivity;
import com.talrilio.ty.ui.dynamic.DynamicDetails;
import com.talrilio.ty.ui.photo.SendPhotoActivity;
import com.talrilio.ty.ui.sample.PhotoPagerActivity;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Method {
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNum(String mobiles) {
		//"[1]"代表第1位为数字1，"\\d{10}"为其后10位数字
		Pattern pattern = Pattern.compile("^[1]\\d{10}$");
		// matches() requires the whole string to fit, so 12 digits or a leading + fail, and a null
		// argument throws.
		Matcher m = pattern.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 状态栏的高度
	 * @param activity
	 * @return
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow()
		.getDecorView()
		.getWindowVisibleDisplayFrame(frame);
		// The visible frame starts below the status bar, so its top coordinate is taken as the
		// bar's height.
		return frame.top;
	}

	/**
	 * 检验图片
	 */
	public static boolean checkBitmap(Bitmap bitmap) {
		// Recycled bitmaps are rejected too, because their pixels can no longer be drawn or
		// compressed.
		if (bitmap != null && !bitmap.isRecycled()) {
			return true;
		} else {
			return false;
		}
	}

	public static void showToast(Context context, int strID) {
		// Duration 0 is Toast.LENGTH_SHORT. The three overloads differ only in argument order and
		// in taking a resource ID or a ready string.
		Toast.makeText(context, strID, 0).show();
	}

	public static void showToast(int strID, Context context) {
		Toast.makeText(context, strID, 0).show();
	}

	public static void showToast(String strID, Context context) {
		Toast.makeText(context, strID, 0).show();
	}

	public static void closeLoadDialog(CustomLoadDialog loadDialog) {
		if (loadDialog != null) {
			loadDialog.stopProgressDialog();
		}
	}

	/**
	 * 将图片写入SD
	 * @param bitmap
	 * @param imgPath
	 * @param format 压缩格式
	 */
	public static void writeToSd(Bitmap bitmap, String imgPath,
			Bitmap.CompressFormat format) {
		try {
			// An invalid bitmap writes nothing. Any IO error is printed and swallowed, so the
			// caller cannot tell success from failure.
			if (Method.checkBitmap(bitmap)) {
				File file = new File(imgPath);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Quality 100 is the highest setting; PNG ignores it, while JPEG and WEBP use
					// it. The whole encoded image is buffered in memory before the file is
					// written.
					bitmap.compress(format, 100, bos);
					fos.write(bos.toByteArray());
					bos.close();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 将图片写入sd card
	 * @param file
	 * @param saveFile
	 * @throws Exception
	 */
	public static void writeToSd(File file, File saveFile) throws Exception {
		// Copies in 8 KB chunks until read() returns -1 at end of stream. The nested finally
		// blocks close both streams even when a read or write throws, and the exception still
		// reaches the caller.
		FileInputStream is = new FileInputStream(file);
		try {
			FileOutputStream os = new FileOutputStream(saveFile);
			try {
				byte[] b = new byte[1024 * 8];
				int count;
				while ((count = is.read(b)) > 0) {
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
	 * 将图片写入sd
	 * */
	public static void writeToSd(File file, byte[] data) throws Exception {
		// Creates or truncates the file, so an existing file is replaced by exactly the given
		// bytes.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			fileOutputStream.write(data);
			fileOutputStream.flush();
		} finally {
			fileOutputStream.close();
		}
	}

	/**
	 * 得到sd的根目录
	 * @return
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();//获取跟目录
	} 

	public static String getSaveImgPath() {
		return ConfigParam.CC_PATH + "img/";
	}

	/**
	 * Reads outWidth and outHeight, so options must already hold the source size, typically from a
	 * decode with inJustDecodeBounds. The larger of the two ratios is rounded: a 3000x2000 image
	 * for an 800x600 target gives 3.75 and 3.33, so 4. Images already within the target return 1,
	 * and wdith and height must be above zero.
	 */
	public static int getInSampleSize(BitmapFactory.Options options, int wdith, int height) {
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		int inSampleSize = 1;

		float scaleHeight = (float) imageHeight / height;
		float scaleWidth = (float) imageWidth / wdith;

		if (scaleHeight > 1 || scaleWidth > 1) {
			inSampleSize = Math.round(Math.max(scaleHeight, scaleWidth));
		}

		return inSampleSize;
	}


	/**
	 * getSaveImgPath and getIdSaveImgPath return the same folder, so this and createIdImgDir
	 * create the same directory.
	 */
	public static File createImgDir() {
		File file = new File(getSaveImgPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static boolean isSdcard() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static View addProgressBar(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// The view is inflated without a parent, so the caller must add it to a layout. The
		// rotation is started before that happens.
		View view = factory.inflate(R.layout.animation_progressbar, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		//定义动画
		Animation retateLeft = AnimationUtils.loadAnimation(context, R.anim.retateleft);
		imageView.startAnimation(retateLeft);
		return view;
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel for positive values: 11 dp at
	 * density 1.5 is 16.5 + 0.5, which gives 17 px.
	 */
	public static int dipChangePx(float dpValue, Context context) {
		// 获取屏幕密度
		float scale = context.getResources().getDisplayMetrics().density;
		// dp值转换为px值
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isScale(Activity activity) {
		boolean isScale = false;
		int defaultWidth = CCSystemParams.getParams().getWidth(activity);
		int height = CCSystemParams.getParams().getHeight(activity);
		// Both limits must be met: a 1080x1920 screen returns true and 720x1280 returns false.
		if(height >= 1776 && defaultWidth >= 1080)
			isScale = true;

		return isScale;
	}
	/**
	 * Turns a metre count given as a string into text. Below 1000 it shows whole metres, above 10
	 * km whole kilometres, and otherwise kilometres rounded to two decimals. For example, "850.7"
	 * gives "850 m", "2345" gives round(234.5)=235, so "2.35 km", and "15300" gives "15 km". Null
	 * or empty input gives "未知", and text that is not a number throws NumberFormatException.
	 */
	@SuppressLint("UseValueOf")
	public static String formatDistance(String distance) {
		String s = "";
		if (distance != null && !distance.equals("")) {
			float dis = Float.valueOf(distance);
			if (dis < 1000) {
				s = new Float(dis).intValue()+" m";
			} else {
				dis = dis / 1000;
				String strDistance;
				if (dis > 10) {
					strDistance = new StringBuilder(String.valueOf(new Float(dis).intValue())).toString();
				}else {
					// Exactly 10 km takes this branch and gives "10.0 km", since a float prints
					// with its decimal.
					dis = Math.round(dis * 100);
					dis = dis / 100;
					strDistance = new StringBuilder(String.valueOf(dis)).toString();
				}
				s = String.valueOf(strDistance) + " km";
			}
		} else {
			s = "未知";
		}
		return s;
	}

	/**
	 * 查看图片(大图)
	 */
	public static void startImagePagerActivity(String showImgName, List<Media> mMedias, Context context) {
		// Each copy keeps only the url and a local file path, and null media or null URLs are
		// skipped. The receiver gets these copies, not the caller's objects, and mMedias must not
		// be null.
		List<Media> medias = new ArrayList<Media>();
		for (Media media : mMedias) {
			if (media != null && media.getUrl() != null) {
				Media m = new Media();
				m.setUrl(media.getUrl());
				m.setFileUrl(getPImageFile(media.getUrl()));
				medias.add(m);
			}
		}
		Intent intent = new Intent();
		intent.setClass(context, PhotoPagerActivity.class);
		intent.putExtra("sDrawables", (Serializable) medias);
		// showImgName goes through the same getPImageFile mapping as each fileUrl, so it is in the
		// same form as those values.
		intent.putExtra("showImgName", getPImageFile(showImgName));
		context.startActivity(intent);
	}

	/**
	 * 得到大图的保存路径
	 * */
	public static String getPImageFile(String fileName) {
		// Maps a URL to a fixed local path: the image folder, then the MD5 of fileName, then
		// "_primary". The same URL therefore always maps to the same file.
		return getSaveImgPath() + MD5Util.getMD5String(fileName) + "_primary";
	}


	//跳转到动态详情
	public static void sendIntent(Dynamic ds, boolean mIsReply, Activity context) {
		if (ds != null) {
			Intent intent = new Intent();
			intent.setClass(context, DynamicDetails.class);
			intent.putExtra("dynamic", ds);
			intent.putExtra("isComment", mIsReply);
			String userId = SystemParams.getParams().getID(context);
			// "isMine" is added only when the post's author equals the current user ID; otherwise
			// the extra is absent rather than false. The result comes back with request code 0.
			if (ds.getUserId() != null && ds.getUserId().equals(userId)) {
				intent.putExtra("isMine", true);
			}
			context.startActivityForResult(intent, 0);
		}
	}

	/**
	 * 关闭键盘
	 */
	public static void closeKey(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 得到图片文件的路径
	 */
	public static String getImageFile(Context context, String fileName) {
		return getIdSaveImgPath(context) + fileName;
	}


	/**
	 * 得到保存图片的路径
	 */
	public static String getIdSaveImgPath(Context context) {
		// Ignores context and returns the same folder as getSaveImgPath.
		return ConfigParam.CC_PATH + "img/";
	}


	/**
	 * 逼出键盘
	 */
	public static void openKey(Activity activity, final EditText editText) {
		final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// showSoftInput runs after 300 ms on the Timer's own background thread, not on the
		// caller's thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {																						
				inputMethodManager.showSoftInput(editText, 0);
			}
		}, 300);
	}

	/**
	 * 得到保存图片的文件
	 */
	public static File getSaveImgFile(Context context) {
		// The name is the current time in milliseconds, so two calls in the same millisecond
		// return the same file. The name is stored under "img_name" with commit(), which writes
		// synchronously, and the folder is created if missing.
		String imgName = System.currentTimeMillis() + ".png";
		SharedPreferences sp = context.getSharedPreferences("cc", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("img_name", imgName);
		editor.commit();
		return new File(createIdImgDir(context),imgName);
	}


	public static File createIdImgDir(Context context) {
		File file = new File(getIdSaveImgPath(context));
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	public static String replaceUriHead(String strUrl) {
		String url = null;
		String http = "http://";
		if (strUrl != null && !strUrl.equals("")) {
			if (strUrl.startsWith(http) || strUrl.startsWith("https://")){
				url = strUrl;
			}else{
				url = Configuration.url("http://203.0.113.9")+strUrl;
			}
		}
		return url;
	}
	
	public static String formatDistanceBetween(String long1,String lat1,String long2,String lat2) {
		String strDistance = "未知";		
		// All four strings must be non-empty, or the result stays "未知". Longitude comes before
		// latitude, and non-numeric input throws from Double.valueOf.
		if(checkStr(long1) && checkStr(lat1)
				&& checkStr(long2) && checkStr(lat2)){
			String strFirDistance = distance(Double.valueOf(long1), Double.valueOf(lat1),
					Double.valueOf(long2), Double.valueOf(lat2));
			strDistance = formatDistance(strFirDistance);
		}
		return strDistance;
	}
	
	/**
	 * Computes the haversine great-circle distance in metres on a sphere of radius 6378137 m and
	 * returns it as a string for formatDistance. For example, (0,0) to (1,0) gives b = 0.0174533
	 * rad and d = 2R·asin(sin(b/2)) ≈ 111319 m, which formatDistance shows as "111 km".
	 */
	public static String distance(double long1, double lat1, double long2, double lat2) {
		double a,b,R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2,sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2* R* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
				* sb2 * sb2));
		return String.valueOf(d);
	}
	
	public static boolean checkStr(String str) {
		// Whitespace-only strings count as present.
		if (str != null && !str.equals("")) {
			return true;
		}else {
			return false;
		}
	}
	  //跳转至发布图片的界面，type同时作为请求码
	public static void sendIntent(Activity context,String path,int type) {
	   Intent intent = new Intent();
	   intent.putExtra("path", path);
	   intent.putExtra("type", type);
	   intent.setClass(context, SendPhotoActivity.class);
	   // type is both the "type" extra and the request code, so onActivityResult receives it back
	   // as requestCode.
	   context.startActivityForResult(intent, type);
   }
	
	public static String getFileName(Context context) {
		// context is unused. The name has no extension and repeats within the same millisecond.
		return "cc_" + System.currentTimeMillis();
	}
	
	public static File createSaveDir() {
		File file = new File(getUserSavePath());
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	public static String getUserSavePath() {
		return ConfigParam.CC_PATH+"save/";
	}
	
	public static void uploadFileSD(Context context, String filePath, int strID) {
		showToast(context.getString(strID)+filePath, context);
		// The toast text is the resource string followed directly by the path. The scan broadcast
		// asks the media scanner to index the file so it shows up in media apps.
		Uri uri = Uri.parse("file://" + filePath);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	} 
	
	public static void sendUserIntent(String id,Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, OtherUserDetailActivity.class);
		intent.putExtra("ID", id);
		activity.startActivity(intent);
	}
	
	public static void sendJoinIntent(Context context,String id,String userID,String title) {
		Intent intent=new Intent();
		intent.setClass(context, TalriLioFrameActivity.class);
		intent.putExtra("act_id", id);
		intent.putExtra("title", title);
		intent.putExtra("Oper", "canjiaohuodong");
		// "is" = "1" marks the current user as the activity's creator. userID must not be null, or
		// equals() throws.
		if(userID.equals(SystemParams.getParams().getUserDetail(context).getId())){
			intent.putExtra("is", "1");
		}
		context.startActivity(intent);
	}

	/**
	 * Puts the same extras as sendJoinIntent but opens JoinActivityViewAcitivity instead.
	 */
	public static void sendJoinIntentSelfStart(Context context,String id,String userID,String title) {
		Intent intent=new Intent();
		intent.setClass(context, JoinActivityViewAcitivity.class);
		intent.putExtra("act_id", id);
		intent.putExtra("title", title);
		intent.putExtra("Oper", "canjiaohuodong");
		if(userID.equals(SystemParams.getParams().getUserDetail(context).getId())){
			intent.putExtra("is", "1");
		}
		context.startActivity(intent);
	}
	
	//查看全部动态
	public static void sendDynamicIntent(String label,Activity activity) {
		activity.startActivity(new Intent().setClass(activity, DynamicActivity.class).putExtra("label", label));
	}
	
	//查看全部频道
	public static void sendClListIntent(int is,Activity activity) {
		activity.startActivity(new Intent().setClass(activity, ChannelListActivity.class).putExtra("is", is));
	}
}
