/*
 * On a broadcast whose action is AlarmWatcher.ACTION_WATCH, checks whether MessageService is among
 * the running services. If it is not and the user is logged in, it starts the service through
 * Method.startMessageService. Broadcasts with any other action are ignored.
 */
package com.talrilio.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrilio.comm.Method;
import com.talrilio.service.MessageService;
import com.talrilio.util.AlarmWatcher;
import com.quarolor.talrilio.TalriLioApp;

public class ServiceWatchBroadcastReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// AlarmWatcher's ACTION_WATCH is delivered once a minute, so the service check below runs at most
		// once per minute.
		if (intent.getAction().equals(AlarmWatcher.ACTION_WATCH)) {
		
			boolean isServiceRunning = false;
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for the full list, so no limit can hide the service; a match
			// only sets the flag and the loop goes on.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				
				if (MessageService.class.getName().equals(service.service.getClassName())) {
					isServiceRunning = true;
					Log.e("ServiceWatchBroadcastReceiver", "talrilio service running");
				}
			}
			if (!isServiceRunning && TalriLioApp.isLogin()) {
				Method.startMessageService();
			}
			
		}
	}
}
