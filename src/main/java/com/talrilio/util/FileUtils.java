package com.talrilio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * A named cache directory of the app: on external storage when it is mounted, else internal.
 */
public class FileUtils {
	private final File cacheDir;

	public FileUtils(Context context, String dirName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		cacheDir = new File(base, dirName);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/** Absolute path of the directory (created if missing). */
	public String getCacheDir() {
		return cacheDir.getAbsolutePath();
	}
}
