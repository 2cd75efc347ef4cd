/*
 * Turns connectivity-change broadcasts into MESSAGE_CONNECT or MESSAGE_UNCONNECT messages on one
 * static Handler. RegisterHelper.regiter stores the Handler and registers the receiver for
 * CONNECTIVITY_ACTION, and unregister clears the Handler and unregisters. Because the Handler is
 * static, the latest registration replaces it for every instance, and broadcasts that arrive while
 * no Handler is set are only logged.
 */
package com.talrilio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

public class ConnectStateReceiver extends BroadcastReceiver{
	
	public static final int MESSAGE_CONNECT = 1000;
	public static final int MESSAGE_UNCONNECT = 1001;
	private static final String TAG = "WIFIStateReceiver";
	/**
	 * Shared by all instances and written only from RegisterHelper; volatile, so onReceive sees
	 * the latest value. It is null before the first regiter and after unregister.
	 */
	protected volatile static Handler  mhander = null;
	private static final String CONNECTIVITY_SERVICE = "connectivity";


	@Override
	public void onReceive(Context context, Intent intent) {
		
		ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		// The no-network branch is taken when each network type is either absent (null) or
		// disconnected; otherwise the receiver reports MESSAGE_CONNECT.
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		//没有网络
		if ((mobNetInfo == null || mobNetInfo.isConnected() == false) && (wifiNetInfo == null || wifiNetInfo.isConnected() == false)){
			Log.i(TAG, "unconnect");
			// The null check covers broadcasts handled while no Handler is set, where only the log
			// line is written.
			if (mhander != null)mhander.sendEmptyMessage(MESSAGE_UNCONNECT);
		}else{
			//有网络
			Log.i(TAG, "connect");
			if (mhander != null)mhander.sendEmptyMessage(MESSAGE_CONNECT);
		}
	}
	
	
	/**
	 * receiver注册帮助类
	 * 
	 * */
	public static class RegisterHelper{
		
		private Context context;
		private ConnectStateReceiver receiver;
		
		public RegisterHelper(ConnectStateReceiver receiver,Context context){
			this.receiver = receiver;
			this.context = context;
		}
		
		/**
		 * Stores the Handler before registering, so a broadcast delivered right after registration
		 * already has a target.
		 */
		public void regiter(Handler hander){
			
			ConnectStateReceiver.mhander = hander;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, intentFilter);
		}

		public void unregister(){
			ConnectStateReceiver.mhander = null;
			context.unregisterReceiver(receiver);
		}
	}
}
