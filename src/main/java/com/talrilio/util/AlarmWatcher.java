/*
 * Schedules a repeating wake-up broadcast of ACTION_WATCH through the system AlarmManager and
 * cancels it again. One shared instance keeps the PendingIntent so that release can cancel the
 * alarm that init registered.
 */
package com.talrilio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmWatcher {
	public static final String ACTION_WATCH = "com.talrilio.call.action"; 
	public static AlarmWatcher instance = null;
	private Context mContext = null;
	private AlarmManager manager = null;
	private PendingIntent pIndent = null;
	
	private volatile boolean isListening = false;

	private AlarmWatcher(Context context) {
		mContext = context;
	}

	/**
	 * Later calls return the first instance and ignore their context.
	 */
	public static AlarmWatcher getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmWatcher(context);
		}
		return instance;
	}

	public synchronized void init() {
		isListening = true;
		manager  = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent in = new Intent();
		in.setAction(ACTION_WATCH); 
		pIndent = PendingIntent.getBroadcast(mContext, 0, in, PendingIntent.FLAG_UPDATE_CURRENT) ;
		// RTC_WAKEUP reads 1000 as milliseconds since the epoch, a time already past, so the first
		// broadcast is due at once and then repeats every 60 000 ms.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, 1000, 60 * 1000, pIndent); 
	}

	public synchronized void release() {
		if (pIndent != null) {
			manager.cancel(pIndent) ;
		}
		isListening = false;
	}
}
