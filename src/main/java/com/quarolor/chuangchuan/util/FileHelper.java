/*
 * Sorts a file name into a FileType category by its extension. The text after the last dot is
 * lower-cased and looked up in the six extension tables, and the first table that holds it gives
 * the result. A null name, a name without a dot and an unknown extension all give FileType.OTHER.
 * No extension appears in two tables, so the order of the checks does not change any result.
 */
package com.quarolor.chuangchuan.util;

import com.talrilio.gui.bean.FileType;

import java.util.Locale;

/**
 * File kinds by name extension.
 */
public class FileHelper {
	private static final String[] AUDIO = { "amr", "mp3", "wav", "aac", "m4a", "ogg", "wma", "flac", "mid" };
	private static final String[] VIDEO = { "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "webm" };
	private static final String[] IMAGE = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] DOC = { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf", "csv", "htm", "html", "xml" };
	private static final String[] ZIP = { "zip", "rar", "7z", "tar", "gz", "bz2" };
	private static final String[] APK = { "apk" };

	/** One of FileType.AUDIO ... FileType.OTHER for the extension of fileName. */
	public static int getCategoryFromPath(String fileName) {
		if (fileName == null) {
			return FileType.OTHER;
		}
		int dot = fileName.lastIndexOf('.');
		// For example, "photo.JPG" gives "jpg" (IMAGE) and "a.tar.gz" gives "gz" (ZIP). "README"
		// and "name." both give "", which matches no table. Locale.US keeps lower-casing
		// independent of the device language.
		String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
		if (in(ext, AUDIO)) {
			return FileType.AUDIO;
		} else if (in(ext, VIDEO)) {
			return FileType.VIDEO;
		} else if (in(ext, IMAGE)) {
			return FileType.IMAGE;
		} else if (in(ext, DOC)) {
			return FileType.DOC;
		} else if (in(ext, ZIP)) {
			return FileType.ZIP;
		} else if (in(ext, APK)) {
			return FileType.APK;
		}
		return FileType.OTHER;
	}

	/**
	 * A linear search with exact, case-sensitive matching, which is why ext is lower-cased first.
	 */
	private static boolean in(String ext, String[] list) {
		for (String s : list) {
			if (s.equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
