package com.talrilio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtil {
	
	
	/**
	 * 得到手机的品牌信息
	 * @return
	 */
	public static String getBrandInfo(){
		return android.os.Build.BRAND;
	}
	/**
	 * 得到手机的型号
	 * @return
	 */
	public static String getModelInfo() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * 得到Android操作系统的版本号
	 * @return
	 */
	public static String getSystemReleaseVerInfo() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 得到版本的信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {
		// Returned when the package lookup fails.
		String version = "1.0";
		try {
			// Looks up the fixed package com.raltetra.cc rather than the context's own package, so
			// the result is that package's versionName.
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"com.raltetra.cc", 0);
			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
