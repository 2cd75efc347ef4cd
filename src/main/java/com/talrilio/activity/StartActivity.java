/*
 * Shows the start screen and, when a remembered password is stored, logs in automatically after a
 * one-second delay. That login builds a user detail from the stored credentials and device info,
 * saves it, and then opens the main screen on result code 0 or the login screen on any other code.
 * The activity also requests update info when created; the results come back to the shared
 * handler, which dispatches message codes 109 (update data), 100 and 110 (error toasts). The
 * buttons open the login screen or the registration screen; organization registration reuses the
 * personal screen with an extra flag.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.util.DeviceUtil;
import com.raltetra.cc.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quarolor.chuangchuan.util.MD5andKL;
import com.quarolor.talrilio.TalriLioApp;

import java.util.Map;

/**
 * 开始界面，考虑到自动登录
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends Activity {

	private Map<String, Object> map;
	private CountDownTimer timer= new CountDownTimer(1000, 500) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		@Override
		public void onFinish() {
			
		}
	};
	/**
	 * Runs on the main thread once the delay ends; the remembered-password flag is checked again
	 * here, so nothing happens if it was cleared during the delay.
	 */
	Runnable login_runnable = new Runnable() {
			
			@Override
			public void run() {
				final CustomLoadDialog load = new CustomLoadDialog(StartActivity.this,getString(R.string.now_load));
				SystemParams params = SystemParams.getParams();
				
				if(params.getRememberPasswdState(TalriLioApp.getAppContext())){
					UserDetail user = new UserDetail();
					user.setCell(params.getUserName(TalriLioApp.getAppContext()));
					// The stored password goes through JM first and that result is then hashed
					// with MD5 before it is set on the user.
					user.setPwd(MD5andKL.MD5(MD5andKL.JM(params.getPassword(getBaseContext()))));
				
					user.setBrand(DeviceUtil.getBrandInfo());
					user.setModel(DeviceUtil.getModelInfo());
					user.setRelea(DeviceUtil.getSystemReleaseVerInfo());
					user.setApp(DeviceUtil.getAppVersion(getBaseContext()));
					// The detail, including brand, model, release and app version, is saved to
					// SystemParams before login is called.
					params.saveUserDetail(user, getApplicationContext());
				
					
					CommonOperator.login(new CommonOperator.interfaceCallBack(){
						@Override
						public void callback(int result_code) {
							load.stopProgressDialog();
							// Code 0 goes to the main screen and any other code falls back to the
							// login screen; both branches finish this activity, so Back does not
							// return to the start screen.
							if(result_code == 0){
								Intent in = new Intent();
								in.setClass(StartActivity.this, MainActivity.class);
								startActivity(in);
								finish();
							}else{
								Intent in = new Intent();
								in.setClass(StartActivity.this, LoginActivity.class);
								startActivity(in);
								finish();
							}
						}
					});
				}
			}
			
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    ViewUtils.inject(this);
	    if(SystemParams.getParams().getRememberPasswdState(TalriLioApp.getAppContext())){
	    	// The delayed runnable is posted only when the remember flag is set; otherwise the
	    	// screen just waits for a button press.
	    	handler.postDelayed(login_runnable, 1000);
		}
	    // The update check reports through the same handler, so its messages arrive on the main
	    // thread.
	    SystemParams.getParams().getUpdateInfo(handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending runnable keeps a login from starting after the activity is gone
		// when it is destroyed within the first second.
		handler.removeCallbacks(login_runnable);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 109://检查更新
				// The payload is cast without a check; a null map skips the update comparison.
				map = (Map<String, Object>) msg.obj;
				if(map!=null){
					SystemParams.getParams().checkIsUpdate(map,StartActivity.this,handler);
				}
				break;
			case 100:
				Method.showToast(R.string.error_net, StartActivity.this);
				break;
			case 110:
				Method.showToast(R.string.check_update_fail, StartActivity.this);
				break;
			default:
				break;
			}
		}
	};

	

	/** 点击登陆 */
	@OnClick(R.id.common_login_bt)
	public void login(View v) {
		Intent in = new Intent();
		in.setClass(StartActivity.this, LoginActivity.class);
		startActivity(in);
	}

	/** 个人注册 */
	@OnClick(R.id.personal_register)
	public void register(View v) {
		Intent in = new Intent();
		in.setClass(StartActivity.this, PersonRegisteActivity.class);
		startActivity(in);
	}

	

	/** 机构注册 --- 实际上使用的是个人注册界面 */
	@OnClick(R.id.organization_register)
	public void organizationRegister(View v) {
		Intent in = new Intent();
		in.setClass(StartActivity.this, PersonRegisteActivity.class);
		// The extra set to true is the only difference from personal registration.
		in.putExtra("isInstitute", true);
		startActivity(in);
	}

}
