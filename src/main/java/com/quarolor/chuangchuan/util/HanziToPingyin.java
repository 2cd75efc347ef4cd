package com.quarolor.chuangchuan.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Pinyin of Chinese text, lower case, for searching and sorting. The app ships no pinyin table:
 * from API 29 the platform's ICU "Han-Latin" transliterator does the work; on older systems only
 * ASCII letters and digits are kept (Chinese characters are dropped, so such names sort under "#").
 */
public class HanziToPingyin {
	private static Transliterator transliterator;

	/** The pinyin syllables of s joined without spaces, e.g. "北京" → "beijing". */
	public static String getPinYin(String s) {
		return syllables(s).replace(" ", "");
	}

	/** The first letter of every syllable, e.g. "北京" → "bj". */
	public static String getFirstPinYin(String s) {
		StringBuilder sb = new StringBuilder();
		for (String part : syllables(s).split(" ")) {
			if (part.length() > 0) {
				sb.append(part.charAt(0));
			}
		}
		return sb.toString();
	}

	/** Space separated lower-case syllables, only [a-z0-9]. */
	private static String syllables(String s) {
		if (s == null) {
			return "";
		}
		String latin = s;
		if (Build.VERSION.SDK_INT >= 29) {
			synchronized (HanziToPingyin.class) {
				if (transliterator == null) {
					transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
				}
				latin = transliterator.transliterate(s);
			}
		}
		latin = latin.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
		return latin;
	}
}
