/*
 * Runs the login screen. onCreate fills in the phone number and avatar from the saved UserDetail,
 * and also the saved password when the remember-password box was checked. Tapping the login button
 * builds a UserDetail with an MD5 hex password and device info, adds the location fields stored in
 * SystemParams, and posts it to Configuration.LoginUrl through TalriLioHttpUtil. On success it
 * saves the returned user and auth, decides whether the account is a company one, opens a
 * registration screen or MainActivity, and finishes. onResume shows a notice whenever the
 * other-device-login flag is set, then clears the flag.
 */
package com.talrilio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.dialog.CustomHinkDialog;
import com.talrilio.fragment.TopTitleFragment;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.util.TalriLioHttpUtil;
import com.talrilio.util.DeviceUtil;
import com.talrilio.widget.TopTitleLineLay;
import com.talrilio.ty.widget.CircleImageView;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.google.gson.Gson;
import com.raltetra.cc.R;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarolor.chuangchuan.util.MD5andKL;
import com.quarolor.talrilio.AbsTitleBaseActivity;
import com.quarolor.talrilio.TalriLioApp;
import com.quarolor.talrilio.Configuration;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 登录界面
 */
public class LoginActivity extends AbsTitleBaseActivity implements View.OnClickListener {

	private FragmentManager fragManager = null;
	private TopTitleFragment mTitleFragment = null;
	private Button mLoginEnter = null;
	private EditText mUserEdit;
	private EditText mPassWordEdit;

	private TopTitleLineLay titleNav;
	private CheckBox RememberPassWd;
	
	CircleImageView headlogo;
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// findFragmentById can only find the title fragment after setContentView has inflated the
		// layout that holds R.id.toptitle.
		mTitleFragment = (TopTitleFragment) getSupportFragmentManager().findFragmentById(R.id.toptitle);
		mTitleFragment.setTitle("登录");
		mTitleFragment.hideCompletedBtn();
		mLoginEnter = (Button) findViewById(R.id.login_btn);
		mUserEdit = (EditText) findViewById(R.id.username_EditText);
		mPassWordEdit = (EditText) findViewById(R.id.password_EditText);
		RememberPassWd = (CheckBox) findViewById(R.id.rememberPassWd);
		// Each toggle is written to SystemParams at once, so the preference follows the box even
		// if no login is ever attempted.
		RememberPassWd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SystemParams.getParams().saveRememberPasswdState(LoginActivity.this, isChecked);
			}
		});

		// Tints the system status and navigation bars for this screen.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint  
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint  
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(R.color.green);
		tintManager.setNavigationBarTintResource(R.drawable.gray_line);
		tintManager.setStatusBarTintDrawable(new BitmapDrawable());
		// Replaces the literal title set just above with the string resource.
		mTitleFragment.setTitle(getResources().getString(R.string.login_title));
		
		
		//记住密码的初始化状态
		RememberPassWd.setChecked(SystemParams.getParams().getRememberPasswdState(ChChApp));
		UserDetail use = SystemParams.getParams().getUserDetail(ChChApp);
		headlogo = (CircleImageView) findViewById(R.id.headlogo);
		// With no saved user (null) the fields and avatar stay blank; otherwise the phone number
		// is shown.
		if(use!=null){
			mUserEdit.setText(use.getCell());
			// The saved password is restored into the field only while the remember flag is set;
			// the phone number is restored either way.
			if(SystemParams.getParams().getRememberPasswdState(ChChApp)){
				mPassWordEdit.setText(MD5andKL.JM(SystemParams.getParams().getPassword(this)));
			}
			ImageLoader.getInstance().displayImage(use.getIco(), headlogo);
		}
		
		mLoginEnter.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after the check, so each time it is set the notice appears
		// once; it is also reset to false when it was never set.
		if (SystemParams.getParams().getIsOtherLogin(ChChApp)) {
			isShowOtherLogin();
		}
		SystemParams.getParams().setOtherLoginFlag(ChChApp, false);
	}
	
	public void isShowOtherLogin() {
		CustomHinkDialog hinkDg = new CustomHinkDialog(this, "提示", "用户在其他终端设备登录");
		hinkDg.show();
	}

	/**
	 * Takes a View so it can act as a click handler. The typed number goes as the "cell" extra
	 * only when non-empty, so FindPassWordActivity gets no extra otherwise.
	 */
	public void forgotPassword(View v) {
		Intent in = new Intent();
		in.setClass(this, FindPassWordActivity.class);
		if (!TextUtils.isEmpty(mUserEdit.getText())) {
			in.putExtra("cell", mUserEdit.getText().toString());
		}
		startActivity(in);

	}

	/**
	 * Opens the organization registration screen without passing any data.
	 */
	public void organizationRegister(View v) {
		Intent in = new Intent();
		in.setClass(this, OrganizationRegisteActivity.class);
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			//登录
			if(TextUtils.isEmpty(mUserEdit.getText().toString()) || TextUtils.isEmpty(mPassWordEdit.getText().toString()))
			{
				break;
			}
			// Declared final so that both the success and failure callbacks can stop the same
			// dialog.
			final CustomLoadDialog progress = new CustomLoadDialog(this, "正在登录中...");
			UserDetail user = new UserDetail();
			user.setCell(mUserEdit.getText().toString());
			// The server receives the MD5 of the password as a 32-character lowercase hex string,
			// not the typed text.
			user.setPwd(DigestUtils.md5Hex(mPassWordEdit.getText().toString()));
			user.setBrand(DeviceUtil.getBrandInfo());
			user.setModel(DeviceUtil.getModelInfo());
			user.setRelea(DeviceUtil.getSystemReleaseVerInfo());
			user.setApp(DeviceUtil.getAppVersion(ChChApp));
			// The user name and password are saved before the request goes out, so they are kept
			// even if this login fails.
			SystemParams.getParams().saveUserName(ChChApp, mUserEdit.getText().toString());
			SystemParams.getParams().savePassword(ChChApp, MD5andKL.KL(mPassWordEdit.getText().toString()));

			// The UserDetail fields form the base request body; the extra "user" field repeats the
			// typed phone number.
			RequestParams param = user.user2RequestParams();
			param.addBodyParameter("user", mUserEdit.getText().toString());
			SystemParams sparam=SystemParams.getParams();
			param.addBodyParameter("district",sparam.getDistrict(ChChApp));
			param.addBodyParameter("city",sparam.getCity(ChChApp));
			param.addBodyParameter("province",sparam.getProvince(ChChApp));
			param.addBodyParameter("addr",sparam.getAddress(ChChApp));
			// Latitude and longitude are whatever values were last stored in SystemParams, read
			// through the app context.
			param.addBodyParameter("lat",sparam.getLatitude(TalriLioApp.getAppContext()));
			param.addBodyParameter("lon",sparam.getLongitude(TalriLioApp.getAppContext()));
			TalriLioHttpUtil.getInstance().requestWeb(Configuration.LoginUrl, param, new TalriLioHttpUtil.callBackWeb() {

				@Override
				public void succeed(String jsonDat) {
					progress.stopProgressDialog();
					Gson gson = new Gson();
					// The reply JSON is mapped onto UserDetail, which is saved whole together with
					// its auth and cell.
					UserDetail u = gson.fromJson(jsonDat, UserDetail.class);
					SystemParams.getParams().saveUserDetail(u, LoginActivity.this);
					SystemParams.getParams().saveAuth(LoginActivity.this, u.getAuth());	// 保存Auth
					SystemParams.getParams().setPhoneNum(ChChApp, u.getCell());
					// A sex value of "3" or "4" marks a company account. An empty value falls back
					// to the per-cell flag from getInstitueUser, and any other value means a
					// personal account. For example, "4" gives company, "1" gives personal, and ""
					// with the cell flagged gives company.
					if(!TextUtils.isEmpty(u.getSex()) && (u.getSex().equals("3")||u.getSex().equals("4")))
					{
						SystemParams.getParams().setIsCommpany(ChChApp, true);	// 企业用户
					}
					else if(TextUtils.isEmpty(u.getSex()))
					{
						if(SystemParams.getParams().getInstitueUser(ChChApp,u.getCell())){
							SystemParams.getParams().setIsCommpany(ChChApp, true);	// 企业用户
						}else{
							SystemParams.getParams().setIsCommpany(ChChApp, false);	//不是企业用户
						}
					}
					else
					{
						SystemParams.getParams().setIsCommpany(ChChApp, false);	//不是企业用户
					}
					// No icon and no name counts as an incomplete profile, so the user goes to the
					// company or personal registration screen instead of MainActivity.
					if(TextUtils.isEmpty(u.getIco()) && TextUtils.isEmpty(u.getNamed()))
					{
						if(SystemParams.getParams().isCommpany(ChChApp))// 企业用户
						{
							Intent in = new Intent();
							in.setClass(LoginActivity.this, OrganizationRegisteActivity.class);
							startActivity(in);
							finish();
						}
						else
						{
							Intent in = new Intent();
							in.setClass(LoginActivity.this, PersonRegisteSecondActivity.class);
							startActivity(in);
							finish();
						}
					}
					else
					{
						Intent in = new Intent();
						in.setClass(LoginActivity.this, MainActivity.class);
						startActivity(in);
						finish();
					}
					// finish() does not end this method, so the login flag, user id and message
					// service are set whichever screen was opened.
					TalriLioApp.setLogin(true);
					TalriLioApp.setUser_id(u.getId());
					Method.reinitMessageSerivce();
				}

				@Override
				public void failed(String jsonDat) {
					// A failure only closes the dialog; no message is shown and the saved name and
					// password are kept.
					progress.stopProgressDialog();
				}
			});
			break;
		default:
			break;
		}
		
	}

	

}
