package com.quarolor.chuangchuan.util;

import android.annotation.SuppressLint;

import com.talrilio.comm.config_constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between the server's codes and the texts shown on screen. Sex codes: 1 male, 2 female,
 * 3 and 4 institution. Emotion codes index config_constant.emotionData. Dates travel as epoch
 * milliseconds and are shown as yyyy-MM-dd.
 */
@SuppressLint("SimpleDateFormat")
public class ConverterUtil {
	private static final String INSTITUTION = "机构";
	private static final String[] FOLLOW_TEXT = { "未关注", "相互关注", "关注了我", "已关注" };
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	public static String FromSexCodeToText(String code) {
		if ("1".equals(code)) {
			return config_constant.sexdata[0];
		} else if ("2".equals(code)) {
			return config_constant.sexdata[1];
		} else if ("3".equals(code) || "4".equals(code)) {
			return INSTITUTION;
		}
		return "";
	}

	/** "男" → "1", "女" → "2", "机构" → "3", anything else "". */
	public static String FromSexTextToCode(String text) {
		if (config_constant.sexdata[0].equals(text)) {
			return "1";
		} else if (config_constant.sexdata[1].equals(text)) {
			return "2";
		} else if (INSTITUTION.equals(text)) {
			return "3";
		}
		return "";
	}

	/** 0..3 → "", 已婚, 未婚, 保密; other codes "". */
	public static String convertEmotionCodeToText(int code) {
		if (code < 0 || code >= config_constant.emotionData.length) {
			return "";
		}
		return config_constant.emotionData[code];
	}

	/** The index of text in config_constant.emotionData, 0 when not found. */
	public static int convertEmotionTextToCode(String text) {
		for (int i = 1; i < config_constant.emotionData.length; i++) {
			if (config_constant.emotionData[i].equals(text)) {
				return i;
			}
		}
		return 0;
	}

	/** Follow state (0 none, 1 mutual, 2 follows me, 3 I follow) as text. */
	public static String convertFollowCodeToText(int code) {
		if (code < 0 || code >= FOLLOW_TEXT.length) {
			return FOLLOW_TEXT[0];
		}
		return FOLLOW_TEXT[code];
	}

	/** Integer value of the text, 0 when it is not a number. */
	public static int convertStringInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Hobbies joined with "," (the server format). */
	public static String convertListToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * A date text ("yyyy-MM-dd", "yyyy年M月d日", "yyyy/MM/dd" ...) as epoch millis of that local
	 * midnight; a text of digits only is taken as millis already. 0 when there is no date in it.
	 */
	public static long convertDate(String text) {
		if (text == null) {
			return 0;
		}
		text = text.trim();
		if (text.matches("\\d{9,}")) {
			return Long.parseLong(text);
		}
		Matcher m = DATE.matcher(text);
		if (!m.find()) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
				Integer.parseInt(m.group(3)));
		return c.getTimeInMillis();
	}

	/** Millis text as "yyyy-MM-dd" ("" when it is not a number). */
	public static String getDateTimeByMillisecond(String millis) {
		Date date = getDateTimeByMillisecond2(millis);
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** Millis text as a Date (null when it is not a number). */
	public static Date getDateTimeByMillisecond2(String millis) {
		if (millis == null) {
			return null;
		}
		try {
			return new Date(Long.parseLong(millis.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Millis text as "yyyy-MM-dd HH:mm:ss", the chat send-time format; now when not a number. */
	public static String getDateTimeByMillisecondYMH(String millis) {
		Date date = getDateTimeByMillisecond2(millis);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date == null ? new Date() : date);
	}

	/**
	 * The hometown value sent to the server. The server stores it as an opaque string and no
	 * district code table ships with the app, so it is the chosen text itself, trimmed.
	 */
	public static String convertToDistrint(String text) {
		return text == null ? "" : text.trim();
	}

	/** The hometown text for a stored value (see convertToDistrint); "" for null or "null". */
	public static String displayDistrict(String code) {
		return code == null || "null".equals(code) ? "" : code;
	}
}
