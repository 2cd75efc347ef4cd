package com.quarolor.chuangchuan.util;

import com.talrilio.gui.bean.PhoneInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Index letters and pinyin order for the contact list (pinyin from HanziToPingyin).
 */
public class CimUtils {

	public static String getPinYin(String s) {
		return HanziToPingyin.getPinYin(s);
	}

	/** The upper-case first letter of pinyin, or "#" when it does not start with a letter. */
	public static String getAlpha(String pinyin) {
		if (pinyin == null || pinyin.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(pinyin.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** Sorts by index letter ("#" last), then by pinyin, then by name. */
	public static void sortByPinYin(List<PhoneInfo> infos) {
		if (infos == null) {
			return;
		}
		Collections.sort(infos, new Comparator<PhoneInfo>() {
			@Override
			public int compare(PhoneInfo a, PhoneInfo b) {
				String pa = getPinYin(a.getTitle());
				String pb = getPinYin(b.getTitle());
				String la = getAlpha(pa);
				String lb = getAlpha(pb);
				if (!la.equals(lb)) {
					if (la.equals("#")) {
						return 1;
					}
					if (lb.equals("#")) {
						return -1;
					}
					return la.compareTo(lb);
				}
				int c = pa.compareTo(pb);
				if (c != 0) {
					return c;
				}
				String ta = a.getTitle() == null ? "" : a.getTitle();
				String tb = b.getTitle() == null ? "" : b.getTitle();
				return ta.toLowerCase(Locale.US).compareTo(tb.toLowerCase(Locale.US));
			}
		});
	}
}
