/*
 * Waits one second, then opens StartActivity and finishes; leaving earlier cancels the pending
 * jump.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class WelcomeActivity extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jumpLoginActivity();
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback, so StartActivity is not launched after this
		// screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	/**
	 * 跳转到登陆界面
	 */
	private void jumpLoginActivity() {
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent().setClass(
						WelcomeActivity.this,StartActivity.class));
				finish();
			}
		},  1000);
	}

	
	
}
