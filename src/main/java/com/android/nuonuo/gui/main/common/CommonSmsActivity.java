package com.android.nuonuo.gui.main.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.widget.Button;

import com.raltetra.cc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity with a "get verification code" button. reSetCodeBtn disables the button for 60
 * seconds and shows the seconds left; a code found in an incoming SMS is handed to setCode.
 * The subclass assigns getCodeBtn.
 */
public class CommonSmsActivity extends Activity {
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final long WAIT_MILLIS = 60 * 1000L;
	/** The first run of 4 to 6 digits in a message is taken as the code. */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	protected Button getCodeBtn;
	private CountDownTimer timer;

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus == null) {
				return;
			}
			StringBuilder body = new StringBuilder();
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				if (sms != null && sms.getMessageBody() != null) {
					body.append(sms.getMessageBody());
				}
			}
			Matcher matcher = CODE_PATTERN.matcher(body);
			if (matcher.find()) {
				setCode(matcher.group());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(smsReceiver, new IntentFilter(SMS_RECEIVED));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * (Re)starts the countdown: the button is disabled and shows the seconds left, then is enabled
	 * again with its "get code" text.
	 */
	protected void reSetCodeBtn() {
		if (timer != null) {
			timer.cancel();
		}
		getCodeBtn.setEnabled(false);
		timer = new CountDownTimer(WAIT_MILLIS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long seconds = (millisUntilFinished + 999) / 1000;
				getCodeBtn.setText(getString(R.string._wait_tip) + seconds
						+ getString(R.string.seconds));
			}

			@Override
			public void onFinish() {
				getCodeBtn.setEnabled(true);
				getCodeBtn.setText(R.string.get_code);
			}
		};
		timer.start();
	}

	/**
	 * Receives a verification code read from an incoming SMS; subclasses put it in their code
	 * field. Called on the main thread.
	 */
	protected void setCode(String code) {
	}

}
