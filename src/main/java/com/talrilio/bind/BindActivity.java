/*
 * Binds a phone number (type 4, the default) or an email address (type 5) to the stored user
 * through a verification code. The entered address is checked locally, then getCode asks the
 * server to send a code. On success the handler switches the screen to the code and password
 * fields, and setCode can also fill in the code. The bind button checks these fields, and binding
 * posts them through SystemParams. Server callbacks never touch views; they only send message
 * codes to the handler.
 */
package com.talrilio.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nuonuo.gui.main.common.CommonSmsActivity;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.UserBean;
import com.talrilio.http.HttpPostCallBack;
import com.talrilio.http.IWSCallBackJson;
import com.talrilio.util.CheckTools;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.quarolor.talrilio.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends CommonSmsActivity implements View.OnClickListener {
	private Button backBtn;
	private EditText phoneOrEmailEdit;// 手机或邮箱号
	private Button getBtn;
	private Button bindingBtn;
	private EditText codeEdit;
	private EditText newPwdEdit;
	private EditText queryPwdEdit;
	private EditText oldPwdEdit;

	private int type;
	private String bindingContent;

	private SystemParams params;
	private UserBean userBean ;
	private LinearLayout layout;

	private String pwdString;
	private TextView titleText;
	private CustomLoadDialog progressDialog;

	/**
	 * These share the handler's what values with the literal codes 100, 114 and 133 to 135, so a
	 * new code must differ from all of them.
	 */
	protected static final int GET_CODE_FAIL = 0;
	protected static final int AlREADYREGISTER = 1;
	protected static final int GET_CODE_SUCCESS = 6;
	
	/**
	 * Created with the activity on the main thread, so every case runs there and may update views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 135:
					// 135 stores the entered address as the user's cell or email by type, saves
					// the user, then finishes.
					if(type == 4){
						userBean.cell = bindingContent;
					}else if(type == 5){
						userBean.email = bindingContent;
					}
					params.saveUserInfo(userBean, BindActivity.this);
					Method.showToast(R.string.binding_success, BindActivity.this);
					finish();
					break;
				case 133:
					Method.showToast(R.string.binding_fail, BindActivity.this);
					break;
				case 100:
					Method.showToast(R.string.error_net, BindActivity.this);
					break;
				case 114:
					Method.stopProgressDialog(progressDialog);
					break;
					//此手机或者邮箱已经绑定
				case 134:
					toast();
					break;
				case GET_CODE_SUCCESS:
					layout.setVisibility(View.VISIBLE);
					phoneOrEmailEdit.setVisibility(View.GONE);
					// If the stored cell is a mobile number only the old password is asked for;
					// otherwise the new and confirm password fields stay as laid out.
					boolean type_phone = Method.isMobileNum(SystemParams.getParams().getUserDetail(getApplicationContext()).getCell());
					if(type_phone){
						newPwdEdit.setVisibility(View.GONE);
						queryPwdEdit.setVisibility(View.GONE);
						oldPwdEdit.setVisibility(View.VISIBLE);
						bindingBtn.setVisibility(View.VISIBLE);
						getBtn.setVisibility(View.GONE);
						reSetCodeBtn();
					} else {
						bindingBtn.setVisibility(View.VISIBLE);
						getBtn.setVisibility(View.GONE);
						reSetCodeBtn();
					}
					break;
				case GET_CODE_FAIL:
					Method.showToast(R.string.get_code_fail, BindActivity.this);
					break;
				case AlREADYREGISTER:
					Method.showToast(R.string.already_isbinded, BindActivity.this);
					break;
				default:
					break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone);
		params=SystemParams.getParams();
		userBean = params.getUserInfo(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		backBtn = (Button) findViewById(R.id.mx_topleft);
		backBtn.setOnClickListener(this);
		phoneOrEmailEdit = (EditText) findViewById(R.id.phone_email_edit);
		getBtn = (Button) findViewById(R.id.get_btn);
		getBtn.setOnClickListener(this);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		getCodeBtn.setOnClickListener(this);
		bindingBtn = (Button) findViewById(R.id.binding_btn);
		bindingBtn.setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		layout = (LinearLayout) findViewById(R.id.linearLayout1);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd);
		queryPwdEdit = (EditText) findViewById(R.id.query_pwd);
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
		// Only 4 and 5 set a title and hint; any other value leaves them as laid out.
		type = getIntent().getIntExtra("type", 4);
		bingingType(type);
	}
	
	@Override
	protected void setCode(final String code) {
		// Posted so the EditText is changed on the handler's main thread, whatever thread calls
		// this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				codeEdit.setText(code);
			}
		});
	}

	private void bingingType(int types) {
		switch (types) {
			case 4:
				titleText.setText(getString(R.string.binding_phone));
				phoneOrEmailEdit.setHint(R.string.please_write_binding_phone);
				break;
			case 5:
				titleText.setText(getString(R.string.binding_email));
				phoneOrEmailEdit.setHint(R.string.please_write_binding_email);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_code_btn:// 重新获取验证码
				reSetCodeBtn();
				break;
			case R.id.get_btn:// 提交获取验证码
				bindingContent = phoneOrEmailEdit.getText().toString();
				if(type == 4){
					// Exactly 11 digits starting with 1: "10000000000" passes, the ten-digit
					// "1000000000" fails.
					boolean phone = bindingContent.matches("1\\d{10}");
					if (phone){
						getCode();
					}
					else{
						Method.showToast(R.string.phone_error, BindActivity.this);
					}
				}
				if(type == 5){
					boolean email = CheckTools.checkEmail(bindingContent);
					if(!email)// 如果邮箱不合法
						Method.showToast(R.string.email_error, BindActivity.this);
					else
						getCode();
				}
				break;
			case R.id.binding_btn:// 提交绑定
				String code = codeEdit.getText().toString().trim();
				pwdString = newPwdEdit.getText().toString().trim();
				String queryPwd = queryPwdEdit.getText().toString().trim();
				oldPwdEdit.getText().toString().trim();
				if(code.equals("")){
					Method.showToast(R.string.code_not_null, BindActivity.this);
				}else{
					// The old-password field is visible only after GET_CODE_SUCCESS found a mobile
					// cell; then a non-empty old password is enough.
					if(oldPwdEdit.getVisibility() == View.VISIBLE){
						if(!TextUtils.isEmpty(oldPwdEdit.getText().toString())){
							binding(code);
						}else{
							Method.showToast(R.string.not_null, BindActivity.this);
						}
					}else{
						// Checked in order: both filled, both at least 6 characters, then equal;
						// "abc123" and "abc124" pass the first two and fail the last.
						if(pwdString.equals("") || queryPwd.equals(""))
							Method.showToast(R.string.pwd_not_null, BindActivity.this);
						else if(pwdString.length()<6 || queryPwd.length()<6)
							Method.showToast(R.string.pwd_less_than_six,BindActivity.this);
						else if(!pwdString.equals(queryPwd)){
							Method.showToast(R.string.pwd_not_equals, BindActivity.this);
						}
						else{
							binding(code);
						}
					}
				}
				break;
			case R.id.mx_topleft:
				finish();
				break;
			default:
				break;
		}
	}

	private void binding(String code) {
		progressDialog = new CustomLoadDialog(BindActivity.this, getString(R.string.now_binding));
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("user", bindingContent);
		map.put("code", code);
		// Types below 4 also send the is flag and an MD5 hex of the new password; type 5 sends
		// only user and code.
		if(type < 4){
			map.put("is", type);
			map.put("pwd", DigestUtils.md5Hex(pwdString));
		}
		if(type == 4){
			// For type 4 a new password goes as MD5 hex, while the old password goes exactly as
			// typed.
			if(oldPwdEdit.getVisibility() != View.VISIBLE) {
				map.put("pwd",DigestUtils.md5Hex(pwdString));
			}else{
				map.put("pwd",(oldPwdEdit.getText().toString()));
			}
		}
		// The handler is passed along so the outcome can come back to it as a message.
		params.binding(map, handler);
	}

	/**
	 * Asks bindUserUrl whether the address is taken. If c is 1 and r is below 1 it goes on to
	 * getCode. Any other parsed reply sends 134, a null reply sends 100, and a JSON error sends
	 * 133. The finally block always sends 114 to stop the dialog.
	 */
	private void checkIsRegister() {
		progressDialog = new CustomLoadDialog(this, getString(R.string.getting_the_verification_code));
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("user", bindingContent);
		HttpPostCallBack.call(Configuration.getConvertUrl(Configuration.bindUserUrl), map, new IWSCallBackJson() {

			@Override
			public void callback(String jsonResult) {
				try {
					if(jsonResult!=null){
						JSONObject json = new JSONObject(jsonResult);
						int result = json.getInt("c");
						if(result == 1){
							int data = json.getInt("r");
							if(data < 1){
								getCode();
							}else{
								handler.sendEmptyMessage(134);
							}
						}else{
							handler.sendEmptyMessage(134);
						}
					}else{
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(133);
					e.printStackTrace();
				}finally{
					handler.sendEmptyMessage(114);
				}
			}
		});
	}

	/**
	 * c of 1 sends GET_CODE_SUCCESS, -14 sends AlREADYREGISTER, and any other value or exception
	 * sends GET_CODE_FAIL; a null reply sends 100. The finally block always sends 114 after the
	 * result.
	 */
	private void getCode() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("user", bindingContent);
		map.put("is","1");
		HttpPostCallBack.call(Configuration.getConvertUrl(Configuration.GetVakudateCode), map, new IWSCallBackJson() {
			@Override
			public void callback(String jsonResult) {
				try {
					if(jsonResult != null){
						JSONObject json = new JSONObject(jsonResult);
						int result = json.getInt("c");
						if(result == 1){
							handler.sendEmptyMessage(GET_CODE_SUCCESS);
						}else if(result == -14){
							handler.sendEmptyMessage(AlREADYREGISTER);
						}
						else{
							handler.sendEmptyMessage(GET_CODE_FAIL);
						}
					}else{
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_CODE_FAIL);
				}finally{
					handler.sendEmptyMessage(114);
				}
			}
		});
	};
	
	/**
	 * Picks the already-bound message by type; any type other than 4 or 5 shows nothing.
	 */
	protected void toast() {
		switch (type) {
			case 4:
				Method.showToast(R.string.already_bind_phone, BindActivity.this);
				break;
			case 5:
				Method.showToast(R.string.already_bind_email, BindActivity.this);
				break;
			default:
				break;
		}
	}
}
