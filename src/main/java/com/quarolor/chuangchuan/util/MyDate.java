/*
 * Formats epoch-millisecond times as display labels: HH:mm for today, a weekday name from Monday
 * of the current week onward, and a date for anything older. There are variants for chat and for
 * dynamic feeds, plus plain formatting and parsing of the yyyy-MM-dd HH:mm pattern. Weekday and
 * relative-day names come from the string resources of the passed Context. The formatters are
 * static fields shared by all calls and use the default time zone.
 */
package com.quarolor.chuangchuan.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.raltetra.cc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MyDate {
	/**
	 * Gives a day key, so that equal strings mean two times fall on the same calendar day.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	/**
	 * Used for earlier dates in the current year, which leave out the year.
	 */
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM-dd HH:mm");
	public static String getDateEN() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	/**
	 * Boxing to Long lets DateFormat.format(Object) accept the millisecond value.
	 */
	public static String getDateEN(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(Long.valueOf(time));
	}
	/**
	 * Returns HH:mm for today, a weekday name for other days from Monday 00:00 of this week
	 * onward, and yyyy-MM-dd otherwise. For example, on a Wednesday, a Monday time gives the
	 * Monday string, while last Sunday gives its date.
	 */
	public static String getTime(long time,Context context){
		String getStrTime = "";
		String nowToday = dateFormat.format(System.currentTimeMillis());
		String today = dateFormat.format(time);
		if(today.equals(nowToday)){
			getStrTime = format.format(time);
		}else{
			Calendar calendar = Calendar.getInstance();
			// Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0, which becomes 7 to
			// make Monday the first day. For example, Wednesday (4) becomes 3, and the add below
			// steps back 2 days to Monday.
			int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (day_of_week == 0) {
				day_of_week = 7;
			}
			// 周1
			calendar.add(Calendar.DATE, -day_of_week + 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			
			// Future times that are not today also pass this test and get a weekday name.
			if (time >= calendar.getTimeInMillis()) {
				calendar.setTimeInMillis(time);
				// Uses the same Sunday-is-0 shift, so case 0 is Sunday and the values 0 to 6 cover
				// every day.
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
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
					getStrTime = context.getResources().getString(R.string.friday);
					break;
				case 6:
					getStrTime = context.getResources().getString(R.string.saturday);
					break;
				default:
					break;
				}
			}else{
				getStrTime = dateFormat.format(time);
			}
		}
		return getStrTime;
	}
	
	 /**
	  * Follows the same rules as getTime, but weekday labels get the HH:mm time after a space, and
	  * older times show yyyy-MM-dd HH:mm.
	  */
	 public static String getChatTime(long time,Context context){
		 String getStrTime = "";
			String nowToday = dateFormat.format(System.currentTimeMillis());
			String today = dateFormat.format(time);
			if(today.equals(nowToday)){
				getStrTime = format.format(time);
			}else{
				Calendar calendar = Calendar.getInstance();
				int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				if (day_of_week == 0) {
					day_of_week = 7;
				}
				// 周1
				calendar.add(Calendar.DATE, -day_of_week + 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				
				if (time >= calendar.getTimeInMillis()) {
					calendar.setTimeInMillis(time);
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
					switch (dayOfWeek) {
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
	 
	 /**
	  * Parses the yyyy-MM-dd HH:mm pattern. On any exception it prints the error and returns the
	  * current time.
	  */
	 public static long changeDate(String time){
		 long showTime = System.currentTimeMillis();
		 try {
			Date dt = sdf.parse(time);
			showTime = dt.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return showTime;
	 }
	 
	 //按今天、昨天、前天或日期显示传入的时间
	public static String getDynamicTime(long time,Context context){
		// Today gets the today string followed directly by HH:mm, with no space between them.
		String nowToday = dateFormat.format(System.currentTimeMillis());
		String today = dateFormat.format(time);
		String getStrTime = "";
		if(today.equals(nowToday)){
			getStrTime = context.getString(R.string.today)+format.format(time);
		}else{
				// Only the current year gets relative labels. A time on the last day of the
				// previous year shows a full yyyy-MM-dd HH:mm, even when that day was yesterday.
				String year = yearFormat.format(time);
				String nowYear = yearFormat.format(System.currentTimeMillis());
				if(year.equals(nowYear)){
					Calendar calendar = Calendar.getInstance();
					int nowDate = calendar.get(Calendar.DAY_OF_MONTH);
					// The lenient Calendar rolls a day of 0 back into the previous month. On
					// 1 March, for example, yesterday becomes the last day of February.
					calendar.set(Calendar.DAY_OF_MONTH, nowDate - 1);
					String yesterday = dateFormat.format(calendar.getTime());
					// Steps one more day back from yesterday to get the key for the day before
					// yesterday.
					calendar.add(Calendar.DATE, -1);
					String beforeYesterday = dateFormat.format(calendar.getTime());
					if(today.equals(yesterday)){
						getStrTime = context.getString(R.string.yesterday)+format.format(time);
					}else if(today.equals(beforeYesterday)){
						getStrTime = context.getString(R.string.before_yesterday)+format.format(time);
					}else{
						// Earlier days this year, and future days this year other than today, show
						// MM-dd HH:mm.
						getStrTime = monthFormat.format(time);
					}
				}else{
					getStrTime = sdf.format(time);
				}
		}
		return getStrTime;
	}
	 
}
