/*
 * Lets the user change the password. The submit button checks three input fields, then posts
 * MODIFYPWD_MSGNO to mHandler, which sends the old password and the MD5 of the new one to
 * Configuration.UpdatePerInfoUrl with the stored auth in the query. The network callback turns the
 * reply into code 25, 24 or 100. mHandler then stops the progress dialog; on 25 it also stores the
 * new password under "pwd" in the "talrilio" preferences, shows success, finishes and calls
 * SystemParams exit. oldPsw and newPswOne carry the input from the click to the request and then
 * to the success branch.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.http.HttpPostCallBack;
import com.talrilio.http.IWSCallBackJson;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.talrilio.ty.util.MD5Util;
import com.quarolor.chuangchuan.util.MD5andKL;
import com.quarolor.talrilio.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPwdActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onClick and read later by modifyPwd and the success branch, so they must not change
	 * while a request is pending.
	 */
	private String oldPsw;
	private String newPswOne;

	private TextView btn_paw_change;
	/**
	 * Kept apart from the result codes 25, 24 and 100 that the same handler receives.
	 */
	private static final int MODIFYPWD_MSGNO = 2000;
	private CustomLoadDialog progressDialog;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_change);
		sp=getSharedPreferences("talrilio",Context.MODE_PRIVATE);
		initView();
		initTitleView();
	}

	private void initTitleView() {
		/* 设置标题的返回上一个界面 */
		Button leftBtn = (Button) findViewById(R.id.mx_topleft);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		/* 提交修改的密码 */
		btn_paw_change = (TextView) findViewById(R.id.setting_modifypwd_btn);
		TextView top_title = (TextView) findViewById(R.id.tv_title);
		top_title.setText(getString(R.string.modify_pwd));
		btn_paw_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_modifypwd_btn:
			EditText user_password = (EditText) findViewById(R.id.user_password);
			/* 写入新密码的id */
			EditText user_password2 = (EditText) findViewById(R.id.user_password2);
			/* 重复写入新密码的id */
			EditText user_password3 = (EditText) findViewById(R.id.user_password3);
			oldPsw = user_password.getText().toString().trim();
			newPswOne = user_password2.getText().toString().trim();
			String newPswTwo = user_password3.getText().toString().trim();
			// Checks run in order and stop at the first failure with a toast, all on trimmed text.
			// For example, "abc12" fails the six-character minimum, and "abc123" against "abc124"
			// fails the match check.
			if (TextUtils.isEmpty(oldPsw)) {
				Method.showToast(R.string.old_pwd_not_null, this);
				return;
			}
			if (TextUtils.isEmpty(newPswOne)) {
				Method.showToast(R.string.write_new_pwd_not_null, this);
				return;
			}
			if (TextUtils.isEmpty(newPswTwo)) {
				Method.showToast(R.string.repeat_write_new_pwd_not_null, this);
				return;
			}
			if (newPswOne.length()<6||newPswTwo.length()<6) {
				Method.showToast(R.string.pwd_less_than_six, this);
				return;
			}
			if (!TextUtils.equals(newPswOne, newPswTwo)) {
				Method.showToast(R.string.pwd_inconsistent,this);
				return;
			}
			// The request starts inside handleMessage rather than directly from this click.
			mHandler.sendEmptyMessage(MODIFYPWD_MSGNO);
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so it runs handleMessage on the thread that built
	 * the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MODIFYPWD_MSGNO:
				modifyPwd();
				break;
			case 25:
				Method.stopProgressDialog(progressDialog);
				// Success: the new password is written under "pwd" through MD5andKL.KL and
				// committed before the screen closes.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("pwd", MD5andKL.KL(newPswOne));
				editor.commit();
				Method.showToast(R.string.modify_pwd_success, ModifyPwdActivity.this);
				ModifyPwdActivity.this.finish();
				// Runs after finish() has been requested; SystemParams exit receives this activity
				// as its context.
				SystemParams.getParams().exit(ModifyPwdActivity.this);
				break;
			case 24:
				Method.stopProgressDialog(progressDialog);
				Method.showToast(R.string.modify_pwd_fail, ModifyPwdActivity.this);
				break;
			case 100:
				Method.stopProgressDialog(progressDialog);
				Method.showToast(R.string.error_net, ModifyPwdActivity.this);
				break;
			default:
				break;
			}
		};
	};

	protected void modifyPwd() {
		// Created here and stopped in every result branch of mHandler (25, 24 and 100).
		progressDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		/* 弹出提示框 */
		Map<String, Object> map = new HashMap<String, Object>();
		// The old password is sent as typed (trimmed), while the new one is sent as MD5Util's
		// digest.
		map.put("oldpwd", oldPsw);
		map.put("newpwd", MD5Util.getMD5String(newPswOne));
		/* 建立请求路劲，其中包含auth */
		String url = Configuration.UpdatePerInfoUrl + "?auth='"
				+ SystemParams.getParams().getAuth(this) + "'";
		HttpPostCallBack.call(url, map, new IWSCallBackJson() {

			@Override
			public void callback(String jsonResult) {
				try {

					// A null reply becomes 100, a "c" of 1 becomes 25, any other "c" becomes 24,
					// and bad JSON or a missing "c" also becomes 24 through the catch.
					if (jsonResult != null) {
						JSONObject jsonObject = new JSONObject(jsonResult);
						int code = jsonObject.getInt("c");
						if (code == 1) {
							/* 如果操作成功，修改 */
							mHandler.sendEmptyMessage(25);
						} else {
							/* 如果操作失败，显示错误信息 */
							mHandler.sendEmptyMessage(24);
						}

					} else {
						/* 如果有网络没有连接显示，提示信息 */
						mHandler.sendEmptyMessage(100);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(24);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. Any other key returns false without calling super, so the
		// default key handling is skipped.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return false;
		}
	}
}
