/*
 * Resets a password with an SMS code. onCreate fills in the phone number passed in as "cell" and
 * registers an SMS listener on the InterMethod singleton that stops the countdown and types in the
 * received code. It also wires the get-code button to check the number, start a 60-second
 * countdown and POST a code request; a reply with positive "c" enables the next button.
 * commitResetPwd then POSTs the phone, the new password's MD5 hex digest and the code. onDestroy
 * cancels the timer and clears the singleton listener.
 */
package com.talrilio.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.util.ErroDescription;
import com.raltetra.cc.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quarolor.talrilio.AbsTitleBaseActivity;
import com.quarolor.talrilio.TalriLioApp;
import com.quarolor.talrilio.Configuration;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.forget_password_layout)
public class FindPassWordActivity extends AbsTitleBaseActivity {
	
	@ViewInject(R.id.username_EditText)
	EditText mEditName;
	
	@ViewInject(R.id.get_code_btn)
	Button	 mBtnCodeGet;
	
	@ViewInject(R.id.code_edit)
	EditText mEditCode;
	
	@ViewInject(R.id.new_pwd)
	EditText mEditPwd;
	
	@ViewInject(R.id.register_btn)
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userName = getIntent().getStringExtra("cell");
		if(userName != null) {
			mEditName.setText(userName);
		}
		
		// The listener lives on a shared singleton, so it replaces any earlier one and must be
		// cleared in onDestroy. CountDownTimer.cancel does not call onFinish, so onFinish is
		// called by hand to re-enable the button and reset the counter.
		InterMethod.getInstance().smsLister = new InterMethod.SmsLister() {
			@Override
			public void getCode(String code) {
				timer.cancel();
				timer.onFinish();
				mEditCode.setText(code);
			}
		};
		// Next stays disabled until the server confirms a code was sent.
		mBtnNext.setEnabled(false);
		mBtnCodeGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mEditName.getText().toString())
						|| !Method.isMobileNum(mEditName.getText().toString())) {
					Toast.makeText(FindPassWordActivity.this, "请输入手机号码", 0).show();
				}
				else {
					// The countdown starts before the request, and the button is disabled, so
					// repeated taps cannot fire more requests while one is pending.
					timer.start();
					mBtnCodeGet.setEnabled(false);
					HttpUtils httpUtil = new HttpUtils();
					httpUtil.configCurrentHttpCacheExpiry(30000);
					RequestParams params = new RequestParams();
					params.addBodyParameter("user", mEditName.getText().toString());
					// Both requests in this class send "is" as "2".
					params.addBodyParameter("is", "2");
					httpUtil.send(HttpRequest.HttpMethod.POST, Configuration.GetVakudateCode, params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							System.out.println("failed"+arg1);
							timer.cancel();
							timer.onFinish();
							Toast.makeText(FindPassWordActivity.this, "获取失败", 0).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							System.out.println("succes"+arg0.result);
							try {
								JSONObject jObj = new JSONObject(arg0.result);
								// getInt throws JSONException if "c" is missing or not numeric,
								// and the catch below handles that. On a zero or negative status
								// only the mapped message is shown: the countdown keeps running,
								// so the button stays disabled until it ends.
								int status = jObj.getInt("c");
								if(status > 0) {
									mBtnNext.setEnabled(true);
									Toast.makeText(FindPassWordActivity.this, "获取成功", 0).show();
								}
								else {
									Method.showToast(ErroDescription.getInstance().getErrorMessage(status), TalriLioApp.getAppContext());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								timer.cancel();
								timer.onFinish();
								Toast.makeText(FindPassWordActivity.this, "获取失败", 0).show();
							}
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mTopFragment.setTitle(getResources().getString(R.string.find_pwd));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		InterMethod.getInstance().smsLister = null;
	};
	
	/**
	 * Runs 60,000 ms with 1,000 ms ticks. waitTotal is pre-decremented, so the first tick shows 59
	 * after the _wait_tip prefix.
	 */
	CountDownTimer timer = new CountDownTimer(60*1000,1000) {
		private int waitTotal = 60;
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnCodeGet.setText(getString(R.string._wait_tip)+(--waitTotal)+"秒");
		}
		@Override
		public void onFinish() {
			// reset so the next countdown starts from 60 again
			waitTotal = 60;
			mBtnCodeGet.setEnabled(true);
			mBtnCodeGet.setText("获取验证码");
		}
	};
	
	@OnClick(R.id.commit_reset_pwd)
	public void commitResetPwd(View v) {
		// All three fields must be filled and the phone number must pass isMobileNum before any
		// request is sent.
		if(TextUtils.isEmpty(mEditCode.getText().toString())
				|| TextUtils.isEmpty(mEditPwd.getText().toString())
				|| TextUtils.isEmpty(mEditName.getText().toString())
				|| !Method.isMobileNum(mEditName.getText().toString())) {
			Method.showToast("请补充缺少的信息", v.getContext());
		}else {
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.configCurrentHttpCacheExpiry(30000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("user", mEditName.getText().toString());
			params.addBodyParameter("is", "2");
			// The password is sent only as its 32-character lowercase hex MD5 digest, never as
			// typed.
			params.addBodyParameter("pwd", DigestUtils.md5Hex(mEditPwd.getText().toString()));
			params.addBodyParameter("code", mEditCode.getText().toString());
			httpUtil.send(HttpRequest.HttpMethod.POST, Configuration.FindPwdUrl, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Method.showToast(R.string.error_net, FindPassWordActivity.this);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println(arg0.result);
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						int status = jsonObject.getInt("c");
						// Only exactly 1 counts as success here, whereas the code request accepts
						// any positive status.
						if(status == 1) {
							Method.showToast("重置成功", FindPassWordActivity.this);
							SystemParams.getParams().exit(ChChApp);
						}else {
							Method.showToast(ErroDescription.getInstance().getErrorMessage(status), FindPassWordActivity.this);
						}
					} catch (JSONException e) {
						// A reply that fails to parse is only printed, so the user sees no
						// message.
						e.printStackTrace();
					}
					
				}
				});
			}
	}
}
