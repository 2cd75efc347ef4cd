package com.talrilio.comm;

import android.os.Environment;

/**
 * Storage root and thumbnail sizes shared by the comm and ty code.
 */
public class ConfigParam {
	/** App root on external storage, ending with "/" (callers append "img/", "save/", id + "/img/" ...). */
	public static final String CC_PATH = Environment.getExternalStorageDirectory().getPath() + "/cc/";

	/** Chat image thumbnail edge, in dp. */
	public static final int thumbnail_size = 120;

	/** Chat video thumbnail edge, in dp. */
	public static final int video_thumbnail_size = 120;

	/** File-message thumbnail edge, in pixels. */
	public static final int file_thumbnail_size = 100;
}
