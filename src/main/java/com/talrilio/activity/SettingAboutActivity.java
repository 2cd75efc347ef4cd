/*
 * About screen: four entry rows open help, the user agreement page, an update check or the
 * app-store rating page, and a label shows the app version. The update check runs through
 * SystemParams.getUpdateInfo with this activity's handler, and the handler's messages drive what
 * follows: an update-info map is forwarded to checkIsUpdate, and three other codes each show a
 * toast.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.raltetra.cc.R;

import java.util.Map;

public class SettingAboutActivity extends Activity implements View.OnClickListener {
	private View about_help;
	private View about_protocol;
	private View about_update;
	private View about_appraise;
	private TextView about_version;
	/**
	 * Last update-info map delivered to the handler.
	 */
	private Map<String, Object> map;
	/**
	 * Created on the UI thread while the activity is constructed, so its messages are handled
	 * there. The map is passed on only when non-null, checkIsUpdate receives this same handler,
	 * and codes not listed are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 109:
				map = (Map<String, Object>) msg.obj;
				if (map != null) {
					SystemParams.getParams().checkIsUpdate(map,
							SettingAboutActivity.this, handler);
				}
				break;
			case 113:
				Method.showToast(R.string.not_update,
						SettingAboutActivity.this);
				break;
			case 110:
				Method.showToast(R.string.check_update_fail,
						SettingAboutActivity.this);
				break;
			case 100:
				Method.showToast(R.string.error_net, SettingAboutActivity.this);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_about);
		initTitleView();
		initView();
	}

	private void initTitleView() {
		Button leftBtn = (Button) findViewById(R.id.mx_topleft);
		TextView top_title = (TextView) findViewById(R.id.tv_title);
		top_title.setText(getString(R.string.about_quarolor));
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Back finishes the activity and reports the key as handled; every other key returns false
	 * without calling super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			b = true;
			break;
		}
		return b;
	}

	private void initView() {
		about_help = findViewById(R.id.about_help);
		about_help.setOnClickListener(this);
		TextView title = (TextView) about_help.findViewById(R.id.entry_title);
		title.setText(getString(R.string.user_help));

		about_protocol = findViewById(R.id.about_protocol);
		TextView title1 = (TextView) about_protocol
				.findViewById(R.id.entry_title);
		title1.setText(getString(R.string.user_agreement));
		about_protocol.setOnClickListener(this);

		about_update = findViewById(R.id.about_update);
		TextView title2 = (TextView) about_update
				.findViewById(R.id.entry_title);
		title2.setText(getString(R.string.check_update));
		about_update.setOnClickListener(this);

		about_appraise = findViewById(R.id.about_appraise);
		TextView title4 = (TextView) about_appraise
				.findViewById(R.id.entry_title);
		title4.setText(getString(R.string.quarolor_score));
		about_appraise.setOnClickListener(this);

		about_version = (TextView) findViewById(R.id.about_version);

		// The label falls back to "1.0" when the version lookup throws. The prefix depends on
		// whether uriBase contains "nunu2", and the version is appended directly, so a version
		// name of 2.3 reads as the test_version string followed by 2.3.
		String version = "1.0";
		try {
			version = Method.getAppVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uriBase = "http://203.0.113.9:8080/nunu2/im?j05";
		if (uriBase.indexOf("nunu2") != -1) {
			about_version.setText(getString(R.string.test_version) + version);
		} else {
			about_version.setText(getString(R.string.version) + version);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.about_help: // 用户帮助
			Intent it = new Intent(this, HelpActivity.class);
			startActivity(it);
			break;
		case R.id.about_protocol: // 用户使用协议
			Intent it1 = new Intent(this, NWebActivity.class);
			String url = "file:///android_asset/user_liciense/user_agree.htm";
			it1.putExtra("type", 1);
			it1.putExtra("url", url);
			startActivity(it1);
			break;
		case R.id.about_update: // 检查更新
			SystemParams.getParams().getUpdateInfo(handler);
			break;
		case R.id.about_appraise: // 给我们好评
			// The market: scheme needs an installed store app; without one, startActivity throws
			// ActivityNotFoundException and a toast is shown instead.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ getPackageName())));
			} catch (ActivityNotFoundException e) {
				Method.showToast(R.string.not_check_market, this);
			}
			break;
		default:
			break;
		}
	}

}
