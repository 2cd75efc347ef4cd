/*
 * Collects a name and phone number to enroll in the activity passed as an ActBean extra, showing
 * its cover, title and label and prefilling both fields from the stored nickname and phone. On
 * submit, check validates the input and sends an enroll request; handlerMsg then reports the
 * result, and on success returns RESULT_OK to the caller and closes.
 */
package com.talrilio.ty.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动报名界面
 */
public class ActivityEnroll extends CommonActivity {

	private ImageView activityIv;
	private TextView activityTitleTv, labelTv;
	private EditText fullNameEt, numEt;
	private Button submitBtn;
	private ImageParams imageParams;
	private ActBean actBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll_layout);
		// Passed to the async loader for the cover image, which uses only the first path.
		imageParams = new ImageParams(R.color.F0F0F0, handler);
		initIntent();
		initTop();
		initUI();
		initData();
	}

	/**
	 * Without the extra, actBean stays null and initData leaves the fields blank.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			actBean = (ActBean) intent.getSerializableExtra("actBean");
		}
	}

	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.enroll));
	}

	private void initUI() {
		activityIv = (ImageView) findViewById(R.id.activity_iv);
		activityTitleTv = (TextView) findViewById(R.id.activity_title_tv);
		labelTv = (TextView) findViewById(R.id.label_tv);
		fullNameEt = (EditText) findViewById(R.id.full_name_et);
		numEt = (EditText) findViewById(R.id.num_et);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
	}
	
	private void initData() {
		if (actBean != null) {
			if (actBean.getPathList() != null && actBean.getPathList().size() > 0) {
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, actBean.getPathList().get(0), activityIv);
			}
			activityTitleTv.setText(actBean.getTitle());
			labelTv.setText(actBean.getLabel());
			// Prefilled from the stored nickname and phone; the user can edit both before
			// submitting.
			fullNameEt.setText(params.getNickName(this));
			numEt.setText(params.getPhoneNum(this));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			check();
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: empty name, empty phone,
	 * then a phone that isMobileNum rejects.
	 */
	private void check() {
		String name = fullNameEt.getText().toString(), phone = numEt.getText().toString();
		if (!Method.checkStr(name)) {
			Method.showToast(this, R.string.name_not_null);
		} else if (!Method.checkStr(phone)) {
			Method.showToast(this, R.string.phone_not_null);
		} else if (!Method.isMobileNum(phone)) {
			Method.showToast(this, R.string.phone_error);
		} else {
			// The dialog is closed in handlerMsg on both success and failure.
			loadDialog = new CustomLoadDialog(this, getString(R.string.now_load));
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("cell", phone);
			map.put("pid", actBean.getId());
			map.put("auth", params.getAuth(this));
			ccParams.enroll(map, handler);
		}
	}
	
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		case 0:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.enroll_success);
			// Setting RESULT_OK before finish lets ActivityDetails refetch and show the updated
			// join state.
			setResult(RESULT_OK);
			finish();
			break;
		// On failure the screen stays open so the user can retry.
		case 1:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.enroll_fail);
			break;
		}
	}

}
