/*
 * Formats epoch-millisecond times into display strings relative to now, and parses strings back
 * into milliseconds. Shared static SimpleDateFormat instances supply the patterns. getTime,
 * getChatTime and getDynamicTime first compare the calendar date with today's, then try weekday or
 * yesterday labels, and finally fall back to a full date. changeDate falls back to the current
 * time for empty input, and switchDate does the same for input it cannot parse.
 */
package com.talrilio.ty.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.raltetra.cc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MyDate {

	/**
	 * sdf gives date and minutes, dateFormat gives the date only and is used for same-day
	 * comparison, format gives hours and minutes, yearFormat the year, and monthFormat month/day
	 * with time.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM/dd HH:mm");
	
	//格式如 yyyy/MM/dd HH:mm
	private static SimpleDateFormat actDateformat=new SimpleDateFormat("yyyy/MM/dd HH:mm");
	
	public static String getDateEN() {

        // This local formatter shadows the format field and adds seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(new Date(System.currentTimeMillis()));

	}
	//格式如 yyyy/MM/dd HH:mm
	public static String formatActDate(long time) {
		return actDateformat.format(time);
	}
	
	public static String formatActTime(long time) {
		return monthFormat.format(time);
	}
	
	public static String getTime (long time, Context context) {
		// Times from today show as "HH:mm", and earlier times since this Monday 00:00 show the
		// weekday name from returnWeek. Anything older shows "yyyy-MM-dd".
		String nowToday = dateFormat.format(System.currentTimeMillis());
		String today = dateFormat.format(time);
		String getStrTime;
		if(today.equals(nowToday)){
			getStrTime = format.format(time);
		}else{
			Calendar calendar = Calendar.getInstance();
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting one makes Sunday 0.
			// Sunday is then remapped to 7 so the week starts on Monday. On a Wednesday the value
			// is 3, and adding -2 days lands on Monday; on a Sunday, adding -6 does.
			int day_of_week=calendar.get(Calendar.DAY_OF_WEEK)-1;
			if(day_of_week==0){
				day_of_week = 7;
			}
			// 本周一零点
			calendar.add(Calendar.DATE, -day_of_week+1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(time >= calendar.getTimeInMillis()){
				calendar.setTimeInMillis(time);
				// This brings the value back to 0..6 with Sunday as 0, which is the scale
				// returnWeek expects.
				day_of_week=calendar.get(Calendar.DAY_OF_WEEK)-1;
				getStrTime = returnWeek(day_of_week, context);
			}else{
				getStrTime = dateFormat.format(time);
			}
		}
		return getStrTime;
	}
	
	public static String returnWeek(int dayOfWeek, Context context) {
		String getStrTime = "";
		// 0 is Sunday through 6 Saturday, and any other value returns an empty string.
		switch (dayOfWeek) {
		case 0:
			getStrTime = context.getResources().getString(R.string.sunday);
			break;
		case 1:
			getStrTime = context.getResources().getString(R.string.monday);
			break;
		case 2:
			getStrTime = context.getResources().getString(R.string.tuesday);
			break;
		case 3:
			getStrTime = context.getResources().getString(R.string.wednesday);
			break;
		case 4:
			getStrTime = context.getResources().getString(R.string.thursday);
			break;
		case 5:
			getStrTime =context.getResources().getString(R.string.friday);
			break;
		case 6:
			getStrTime = context.getResources().getString(R.string.saturday);
			break;
		default:
			break;
		}
		return getStrTime;
	}
	
	public static String getChatTime(long time, Context context) {
		String getStrTime = "";
		// Uses the same ranges as getTime, but this week's times add " HH:mm" after the weekday
		// and older times use "yyyy-MM-dd HH:mm".
		String nowToday = dateFormat.format(System.currentTimeMillis());
		String today = dateFormat.format(time);
		if(today.equals(nowToday)){
			getStrTime = format.format(time);
		}else{
			Calendar calendar = Calendar.getInstance();
			int day_of_week=calendar.get(Calendar.DAY_OF_WEEK)-1;
			if(day_of_week==0){
				day_of_week = 7;
			}
			// 本周一零点
			calendar.add(Calendar.DATE, -day_of_week+1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if(time >= calendar.getTimeInMillis()){
				calendar.setTimeInMillis(time);
				day_of_week=calendar.get(Calendar.DAY_OF_WEEK)-1;
				switch (day_of_week) {
				case 0:
					getStrTime = context.getResources().getString(R.string.sunday)+" "+format.format(time);
					break;
				case 1:
					getStrTime = context.getResources().getString(R.string.monday)+" "+format.format(time);
					break;
				case 2:
					getStrTime = context.getResources().getString(R.string.tuesday)+" "+format.format(time);
					break;
				case 3:
					getStrTime = context.getResources().getString(R.string.wednesday)+" "+format.format(time);
					break;
				case 4:
					getStrTime = context.getResources().getString(R.string.thursday)+" "+format.format(time);
					break;
				case 5:
					getStrTime = context.getResources().getString(R.string.friday)+" "+format.format(time);
					break;
				case 6:
					getStrTime = context.getResources().getString(R.string.saturday)+" "+format.format(time);
					break;
				default:
					break;
				}
			}else{
				getStrTime = sdf.format(time);
			}
		}
		return getStrTime;
	}
	
	public static long changeDate(String time) {
		long showTime = System.currentTimeMillis();
		// time is epoch milliseconds as text. Null or empty input gives the current time, and
		// non-numeric text throws NumberFormatException.
		if (time != null && !time.equals("")) {
			showTime = Long.valueOf(time);
		}
		return showTime;
	}
	
	//将 yyyy/MM/dd HH:mm 格式的String转换为long
	public static long switchDate(String time) {
		// Any parse exception is printed, and the current time is returned instead.
		long showTime = System.currentTimeMillis();
		// 24小时制
		// 12小时的为hh
		try {
				//将String 型 转换为Date型 然后用getTime()转换为long
			Date dt = actDateformat.parse(time);
			
				showTime = dt.getTime();
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showTime;
	}

	public static String getDynamicTime(long time, Context context) {
		// A time from today gives the today label plus "HH:mm", and a time from another year gives
		// "yyyy-MM-dd HH:mm". Within the current year, yesterday and the day before get their
		// labels, and other dates show "MM/dd HH:mm".
		String nowToday = dateFormat.format(System.currentTimeMillis());
		String date = dateFormat.format(time);
		String getStrTime;
		if(date.equals(nowToday)){
			getStrTime = context.getString(R.string.today) + format.format(time);
		}else{
			String year = yearFormat.format(time);
			String nowYear = yearFormat.format(System.currentTimeMillis());
			if(year.equals(nowYear)){
				Calendar calendar = Calendar.getInstance();
				int nowDate = calendar.get(Calendar.DATE);
				// Setting DATE to nowDate-1 relies on lenient Calendar rolling back: on the 1st,
				// DATE 0 becomes the last day of the previous month. On 1 January yesterday falls
				// in another year, so the year check above catches such a time and shows it in
				// full.
				calendar.set(Calendar.DATE, nowDate-1);
				String yesterday = dateFormat.format(calendar.getTime());
				calendar.add(Calendar.DATE, -1);
				String beforeYesterday = dateFormat.format(calendar.getTime());
				if(date.equals(yesterday)){
					getStrTime = context.getString(R.string.yesterday) + format.format(time);
				}else if(date.equals(beforeYesterday)){
					getStrTime = context.getString(R.string.before_yesterday) + format.format(time);
				}else{
					getStrTime = monthFormat.format(time);
				}
			}else{
				getStrTime = sdf.format(time);
			}
		}
		return getStrTime;
	}
	
	//活动起止时间，都在今年时省略年份
	public static String getActTime(long beginTime,long endTime) {
		String actTime;
		// If either time is 0 the result is "未知时间". If both fall in the current year it is "MM/dd
		// HH:mm-MM/dd HH:mm"; otherwise both ends include the year.
		if(beginTime != 0 && endTime != 0){
			Calendar calendar = Calendar.getInstance();
			int nowYear = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(beginTime);
			int bYear = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(endTime);
			int eYear = calendar.get(Calendar.YEAR);
			if(nowYear == bYear && nowYear == eYear){
				actTime=formatActTime(beginTime)+"-"+formatActTime(endTime);
			}else{
				actTime = formatActDate(beginTime)+"-"+formatActDate(endTime);
			}
		}else{
			actTime ="未知时间";
		}
		return actTime;
	}
}
