/*
 * First step of registration: the user types a mobile number, asks the server for an SMS
 * verification code, and then submits number, code and password. The code button runs a 60-second
 * countdown while a request is pending, and the code can also arrive through a listener on the
 * InterMethod singleton, which fills the field automatically. The next button starts disabled and
 * is enabled only when the server answers the code request with a positive "c" status. Submitting
 * stores a UserDetail with an MD5-hashed password and device information through SystemParams,
 * then hands off to CommonOperator.commitRegister.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.ty.util.Method;
import com.talrilio.util.DeviceUtil;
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
import com.quarolor.talrilio.Configuration;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.register_layout)
public class PersonRegisteActivity extends AbsTitleBaseActivity {

	@ViewInject(R.id.code_edit)
	private EditText mEditCode = null;

	@ViewInject(R.id.username_EditText)
	private EditText mEditUserName = null;

	@ViewInject(R.id.new_pwd)
	private EditText mEditPassWd = null;

	/**
	 * Bound to get_code_btn, so this is the button that requests the code and shows the countdown
	 * text.
	 */
	@ViewInject(R.id.get_code_btn)
	private Button mBtnRegister = null;

	/**
	 * Bound to register_btn; it stays disabled until a code request succeeds.
	 */
	@ViewInject(R.id.register_btn)
	private Button mBtnNext = null;

	/**
	 * Taken from the "isInstitute" intent extra and passed on both to SystemParams and to
	 * commitRegister.
	 */
	private boolean isInstitute = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopFragment.setTitle(getResources().getString(R.string.register_title));
		mTopFragment.hideCompletedBtn();
		// The singleton keeps this listener until onDestroy clears it. When a code arrives, the
		// timer is cancelled and onFinish is called by hand, because cancel() does not run
		// onFinish; that resets the counter and re-enables the button.
		InterMethod.getInstance().smsLister = new InterMethod.SmsLister() {
			@Override
			public void getCode(String code) {
				timer.cancel();
				timer.onFinish();
				mBtnRegister.setText("获取验证码");
				mEditCode.setText(code);
			}

		};
		isInstitute = getIntent().getBooleanExtra("isInstitute", false);
		// Prevents submitting before the server has confirmed that a code was sent.
		mBtnNext.setEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void viewLiciense(View v) {
		Intent in = new Intent();
		in.setClass(this, LicienseActivity.class);
		startActivity(in);
	}

	@OnClick(R.id.get_code_btn)
	public void getValidateCode(View v) {
		// Only a non-empty number that passes Method.isMobileNum starts a request; anything else
		// only shows a toast.
		if (!TextUtils.isEmpty(mEditUserName.getText().toString())
				&& Method.isMobileNum(mEditUserName.getText().toString())) {
			// The countdown starts and the button is disabled before the request is sent, so
			// repeated taps cannot fire duplicate requests while one is in flight.
			timer.start();
			mBtnRegister.setEnabled(false);
			HttpUtils httpUtil = new HttpUtils();
			// Sets the xUtils cache expiry for this request to 30000 ms.
			httpUtil.configCurrentHttpCacheExpiry(30000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("user", mEditUserName.getText().toString());
			params.addBodyParameter("is", "1");
			httpUtil.send(HttpRequest.HttpMethod.POST, Configuration.GetVakudateCode, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("failed" + msg);
							// A network failure stops the countdown; onFinish re-enables the
							// button so the user can retry at once.
							timer.cancel();
							timer.onFinish();
							Toast.makeText(PersonRegisteActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("succes" + responseInfo.result);
							JSONObject obj;
							try {
								obj = new JSONObject(responseInfo.result);
								// The reply must be JSON with an integer "c": a value above zero
								// means the code was sent, and zero or below is mapped to a
								// message by ErroDescription.
								int status = obj.getInt("c");
								if (status > 0) {
									Toast.makeText(PersonRegisteActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
									// On success the code button stays disabled until the
									// countdown ends, so a new code can be requested at most about
									// once a minute.
									mBtnNext.setEnabled(true);
								} else {
									timer.cancel();
									timer.onFinish();
									mBtnRegister.setText("获取验证码");
									mBtnRegister.setEnabled(true);
									Toast.makeText(PersonRegisteActivity.this, ErroDescription.getInstance().getErrorMessage(status),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A reply that is not valid JSON, or has no "c", is treated like a
								// network failure.
								e.printStackTrace();
								timer.cancel();
								timer.onFinish();
								Toast.makeText(PersonRegisteActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
							}

						}
					});
		} else {
			Toast.makeText(this, "请输入手机号码或确认号码正确", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Runs 60 s with 1 s ticks and keeps its own counter, decremented before display, so the first
	 * tick shows 59. onFinish puts the counter back to 60 so the next start() counts down from the
	 * top again.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		private int waitTotal = 60;

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnRegister.setText(new StringBuilder(getString(R.string._wait_tip)).append(--waitTotal).append("秒")
					.toString());
		}

		@Override
		public void onFinish() {
			waitTotal = 60;
			mBtnRegister.setEnabled(true);
			mBtnRegister.setText("获取验证码");
		}
	};
	
	@OnClick(R.id.register_btn)
	public void nextRegisteStep(View v) {
		// All four inputs are required: a valid mobile number, a password and a code.
		if (!TextUtils.isEmpty(mEditUserName.getText().toString()) && Method.isMobileNum(mEditUserName.getText().toString())
				&& !TextUtils.isEmpty(mEditPassWd.getText().toString())
				&& !TextUtils.isEmpty(mEditCode.getText().toString())) {

			UserDetail user = new UserDetail();
			user.setCell(mEditUserName.getText().toString());
			user.setCode(mEditCode.getText().toString());
			// Only the MD5 hex digest of the password is stored, never the plain text.
			user.setPwd(DigestUtils.md5Hex(mEditPassWd.getText().toString()));

			SystemParams.getParams();
			user.setBrand(DeviceUtil.getBrandInfo());
			user.setModel(DeviceUtil.getModelInfo());
			user.setRelea(DeviceUtil.getSystemReleaseVerInfo());
			user.setApp(DeviceUtil.getAppVersion(ChChApp));
			// The detail is saved before the institute flag is written and before commitRegister
			// runs.
			SystemParams.getParams().saveUserDetail(user, this);

			// The institute flag is stored per cell number, whichever way it is set.
			if (isInstitute) {
				SystemParams.getParams().setIsInsituteUser(ChChApp, user.getCell(), true);
			} else {
				SystemParams.getParams().setIsInsituteUser(ChChApp, user.getCell(), false);
			}

			CommonOperator.commitRegister(v, isInstitute);

		} else {
			Toast.makeText(this, "请补充确少的信息", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching views after destroy, and clearing the listener
		// keeps the singleton from holding this activity.
		timer.cancel();
		InterMethod.getInstance().smsLister = null;
	}

}
