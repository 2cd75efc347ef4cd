/*
 * Main settings screen: a list of entry rows shares one click handler that opens a sub-screen,
 * runs an action or shows a dialog. The sub-screens cover sound, do-not-disturb, password, the
 * block list and the about page. The actions either clear the image cache on a background thread
 * or delete all chat messages and broadcast the change. Logout goes through a CustomBackDialog
 * whose callback either runs the quit sequence or calls SystemParams.exit after 200 ms. The
 * handler field only schedules those delayed tasks on the UI thread.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.dialog.CustomExitDialog;
import com.talrilio.dialog.CustomPublishDialog;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.widget.view.CustomBackDialog;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.App;
import com.quarolor.talrilio.TalriLioApp;
import com.tencent.weibo.sdk.android.api.util.Util;

public class SettingActivity extends Activity implements View.OnClickListener {

	private SystemParams params;

	private View setting_sound;
	private View setting_disturbance;
	private View about_quarolor;
	private Button exit = null;
	private View setting_password;
	private View clear_cache;
	private View clear_message;
	private View shield_list;

	private TextView top_title;
	private Button btn_back;
	/**
	 * Cache-clearing confirmation dialog, replaced on each clearCache call.
	 */
	private CustomHintDialog customHinkDialog;
	private View wx_publish_num;

	private View one_key_join;

	/**
	 * initView must run before initTitleView, because initView is what looks up btn_back, which
	 * initTitleView then uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		params = SystemParams.getParams();
		initView();
		initTitleView();
	}

	/**
	 * Each row is an included layout with its own entry_title child, so the title is looked up
	 * inside that row rather than in the whole window. All rows and the exit button send their
	 * clicks to onClick.
	 */
	private void initView() {
		exit = (Button) findViewById(R.id.btn_exit);
		exit.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.mx_topleft);
		top_title = (TextView) findViewById(R.id.tv_title);
		top_title.setText(getString(R.string.set_system));
		setting_sound = findViewById(R.id.setting_sound);
		TextView title1 = (TextView) setting_sound
				.findViewById(R.id.entry_title);
		title1.setText(getString(R.string.sound_and_vibration));
		setting_sound.setOnClickListener(this);

		setting_disturbance = findViewById(R.id.setting_disturbance);
		TextView title2 = (TextView) setting_disturbance
				.findViewById(R.id.entry_title);
		title2.setText(getString(R.string.do_not_disturb));
		setting_disturbance.setOnClickListener(this);

		setting_password = findViewById(R.id.setting_password);
		TextView title3 = (TextView) setting_password
				.findViewById(R.id.entry_title);
		title3.setText(getString(R.string.set_pwd));
		setting_password.setOnClickListener(this);

		clear_cache = findViewById(R.id.clear_cache);
		TextView title4 = (TextView) clear_cache
				.findViewById(R.id.entry_title);
		title4.setText(getString(R.string.clear_cache));
		clear_cache.setOnClickListener(this);

		shield_list = findViewById(R.id.shield_list);
		TextView title5 = (TextView) shield_list.findViewById(R.id.entry_title);
		title5.setText(getString(R.string.shield_name_list));
		shield_list.setOnClickListener(this);

		about_quarolor = findViewById(R.id.about_quarolor);
		TextView title6 = (TextView) about_quarolor.findViewById(R.id.entry_title);
		title6.setText(getString(R.string.about_quarolor));
		about_quarolor.setOnClickListener(this);

		clear_message = findViewById(R.id.clear_message_list);
		TextView title7 = (TextView) clear_message
				.findViewById(R.id.entry_title);
		title7.setText(getString(R.string.clear_messge_list));
		clear_message.setOnClickListener(this);

		one_key_join = findViewById(R.id.join_chuang_qq_group);
		TextView title8 = (TextView) one_key_join
				.findViewById(R.id.entry_title);
		title8.setText(getString(R.string.chuang_group_name));
		one_key_join.setOnClickListener(this);
		
		wx_publish_num = findViewById(R.id.wx_publish_number);
		TextView tx_title9 = (TextView)wx_publish_num.findViewById(R.id.entry_title);
		tx_title9.setText(R.string.wx_publish_num);
		wx_publish_num.setOnClickListener(this);
		
	}

	private void initTitleView() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Only used to post delayed exit tasks; no messages are handled
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_sound:
			Intent it = new Intent(this, SetSoundActivity.class);
			startActivity(it);
			break;
		case R.id.setting_disturbance:
			Intent it1 = new Intent(this, SettingDisturbanceActivity.class);
			startActivity(it1);
			break;
		case R.id.setting_password:
			Intent it2 = new Intent(this, ModifyPwdActivity.class);
			startActivity(it2);
			break;
		case R.id.clear_cache:
			clearCache();
			break;
		case R.id.clear_message_list:
			// Chat messages are deleted from the local database first. Then the
			// "com.talrilio.clearmessage" broadcast goes out through the application context
			// so listening screens can refresh. The success toast does not depend on the delete
			// result.
			DbSqlMessage.getDbMessageSql(getApplicationContext())
					.deleteAllchatMessage();
			final Intent broadCast = new Intent();
			broadCast.setAction("com.talrilio.clearmessage");
			getApplicationContext().sendBroadcast(broadCast);
			Method.showToast(R.string.success, this);
			break;
		case R.id.shield_list:
			Intent it3 = new Intent(this, TalriLioFrameActivity.class);
			it3.putExtra("Oper", "shielduser");
			it3.putExtra("title", "屏蔽名单");
			startActivity(it3);
			break;
		case R.id.join_chuang_qq_group:
			CustomExitDialog.Builder join_qq_builder = new CustomExitDialog.Builder(
					this);
			// The dialog only displays the group number; its single button just dismisses it.
			join_qq_builder.setTitle("官方群号").setMessage("100000000");
			join_qq_builder.setPositiveButton(getString(R.string.ok_action),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			join_qq_builder.create().show();
			break;
		case R.id.about_quarolor: // 关于
			Intent it4 = new Intent(this, SettingAboutActivity.class);
			startActivity(it4);
			break;
		case R.id.btn_exit: // 退出
			exit();
			break;
		case R.id.wx_publish_number:
			CustomPublishDialog wx_publish = new CustomPublishDialog(this);
			wx_publish.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the back dialog and registers its callback. backType 0 runs the full quit sequence at
	 * once, 1 defers params.exit by 200 ms, and any other value does nothing.
	 */
	private void exit() {
		final CustomBackDialog backDialog = new CustomBackDialog(this,
				R.style.customDialog);
		backDialog.setBack(new CustomBackDialog.Back() {

			@Override
			public void setBack(int backType) {
				switch (backType) {
				case 0:
					quitAppDialog();
					break;
				case 1:
					// postDelayed only calls run() of this Thread object on the handler's UI
					// thread; the thread itself is never started.
					handler.postDelayed(new Thread() {
						public void run() {
							params.exit(SettingActivity.this);
						}
					}, 200);
					break;
				}

			}
		});
	}

	/**
	 * Public entry to the quit sequence, used by the back dialog for backType 0.
	 */
	public void quitAppDialog() {
		doQuitAction();
	}

	/**
	 * Order: drop the stored token, clear the shared persistent data, then send the exit request.
	 * Service shutdown is deferred 200 ms. The remember-password flag is cleared and
	 * TalriLioApp.exit() is called right away; the delayed task calls it again.
	 */
	private void doQuitAction() {
		params.delXlToken(SettingActivity.this);
		Util.clearSharePersistent(this);
		params.sendExitRequest(SettingActivity.this);
		// As in exit(), run() executes on the UI thread. The statements after this call run first,
		// so saveRememberPasswdState and the first TalriLioApp.exit() happen about 200 ms before
		// the services are stopped.
		handler.postDelayed(new Thread() {
			public void run() {
				App.isOpen = false;
				Method.stopAllService(SettingActivity.this);
				TalriLioApp.exit();
			}
		}, 200);
		SystemParams.getParams().saveRememberPasswdState(SettingActivity.this,
				false);
		TalriLioApp.exit();
	}

	/**
	 * Builds a plain-text ACTION_SEND intent with title as subject and text as body, and wraps it
	 * in a chooser that also uses title as its heading. No FLAG_ACTIVITY_NEW_TASK is added, so
	 * context should be an Activity.
	 */
	public static void shareText(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);

		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * The confirmation dialog's prompt() callback starts a new thread that deletes the files in
	 * the image directory from Method.createImgDir, keeping the file I/O off the UI thread. No
	 * result or completion is reported back to the screen.
	 */
	private void clearCache() {
		customHinkDialog = new CustomHintDialog(this,
				getString(R.string.prompt), getString(R.string.is_clear_cache));

		customHinkDialog.setHink(new CustomHintDialog.Hink() {

			@Override
			public void prompt() {
				new Thread() {
					@Override
					public void run() {
							Method.deleteFilesByDirectory(Method.createImgDir());
					}
				}.start();
			}
		});
	}
}
