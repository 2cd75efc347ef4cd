package com.quarolor.chuangchuan.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Time-of-day comparison and age from a birthday.
 */
public class DateUtil {

	/**
	 * True when the start time "H:mm" is not before the end time (the pair is then rejected).
	 * Unpadded values such as "9:5" are accepted; an unreadable value counts as 0:00.
	 */
	public static boolean compareTime(String start, String end) {
		return minutes(start) >= minutes(end);
	}

	private static int minutes(String hhmm) {
		if (hhmm == null) {
			return 0;
		}
		String[] parts = hhmm.trim().split(":");
		try {
			int h = Integer.parseInt(parts[0].trim());
			int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
			return h * 60 + m;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Full years from birthday to today; 0 for null or a future date. */
	public static long getAge2(Date birthday) {
		if (birthday == null) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		if (birth.after(now)) {
			return 0;
		}
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int nowMonth = now.get(Calendar.MONTH);
		int birthMonth = birth.get(Calendar.MONTH);
		if (nowMonth < birthMonth || (nowMonth == birthMonth
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
