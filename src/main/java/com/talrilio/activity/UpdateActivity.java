/*
 * Edits a single user field passed in through the "editUser" bundle. The bundle gives the title,
 * the server key to commit under and the current value. The title picks the length limit, and a
 * text watcher enables Save only when the text differs from a non-empty original. Submitting sends
 * non-blank text as one body parameter named by the commit key. It then returns the title and new
 * content to the caller at once, without waiting for the server's answer.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilio.comm.CommonOperator;
import com.talrilio.ty.util.Method;
import com.talrilio.util.TextFilter;
import com.raltetra.cc.R;
import com.lidroid.xutils.http.RequestParams;
import com.quarolor.talrilio.TalriLioApp;

public class UpdateActivity extends Activity implements View.OnClickListener{

	private EditText updateEdit;
	private Button backBtn; //返回按钮
	private Button saveBtn; //保存
	private TextView topTilTextView; //标题
	private TextView leftTopTitle;
	private String title;
	private String updateContent;

	/**
	 * The default of 20 applies when there is no bundle or the title matches none of the checks.
	 */
	private int maxLengh = 20;
	private String keyName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user);
		initUI();
		initData();
	}

	/**
	 * 初始化UI界面
	 */
	private void initUI() {
		backBtn = (Button) findViewById(R.id.mx_topleft);
		backBtn.setTextSize(18);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTilTextView = (TextView) findViewById(R.id.tv_title);
		updateEdit = (EditText) findViewById(R.id.update_edit);
		updateEdit.addTextChangedListener(watcher);
		saveBtn = (Button) findViewById(R.id.mx_topright);
		saveBtn.setBackgroundResource(R.drawable.personok_btn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(this);
		leftTopTitle = (TextView) findViewById(R.id.leftmainTitle);
	}
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The watcher is attached in initUI before initData fills the box, so the initial
			// setText fires it with equal text and Save starts disabled; typing "a" after "Tom"
			// gives "Toma", which differs and enables Save.
			if(updateContent != null && !(updateContent.equals(""))){
				if(updateContent.equals(updateEdit.getText().toString())){
					saveBtn.setEnabled(false);
				}else{
					saveBtn.setEnabled(true);
				}
			}else{
				saveBtn.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 初始化数据信息
	 */
	private void initData() {
		Bundle bundle = getIntent().getBundleExtra("editUser");
		if (bundle != null) {
			title = bundle.getString("title");
			keyName = bundle.getString("commit_key");
			updateContent = bundle.getString("content");
			topTilTextView.setText(title);
			leftTopTitle.setText(bundle.getString("activity_title"));

			// The checks run in order and a later match overrides an earlier one; a title that
			// matches none keeps 20.
			if (title.equals(getStr(R.string.user_signature))) {
				maxLengh = 50;
			}
			if(title.equals("简介")){
				maxLengh = 100;
			}
			
			if(title.equals("名称")){
				maxLengh = 50;
			}
			if(title.equals("地址")){
				maxLengh = 50;
			}
			if (title.equals(getStr(R.string.name))
					|| title.equals(getStr(R.string.school))) {
				maxLengh = 20;
			}
			if (updateContent != null && !updateContent.equals("")) {
				updateEdit.setText(updateContent);
			}
		}
		// The filter is installed only after the title checks have settled maxLengh, so it gets
		// the chosen limit of 20, 50 or 100.
		updateEdit.setFilters(new InputFilter[] { new TextFilter(maxLengh) });
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_topleft: // 点击返回按钮
			finish();
			break;
		case R.id.mx_topright: // 提交
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		String content = updateEdit.getText().toString();
		// Text made only of spaces counts as empty; the warning joins the shown title with the
		// not-null text.
		if(content.trim().equals("")){
			String notNull = topTilTextView.getText()+getStr(R.string.not_null);
			Method.showToast(notNull,UpdateActivity.this);
		}else{
			RequestParams param = new RequestParams();
			param.addBodyParameter(keyName, content);
			CommonOperator.updateUserInfo(param, new CommonOperator.interfaceCallBack(){
				@Override
				public void callback(int result_code) {
					// Only success is reported to the user; any other code is ignored here.
					if(result_code == 0){
						Toast.makeText(TalriLioApp.getContext(), getResources().getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
					}
				}
			});
			// This runs right after the request is issued and does not wait for the callback, so
			// the caller receives the new content whatever the server returns.
			sendIntent(content);
		}
	}

	/**
	 * 发送Intent 
	 */
	private void sendIntent(String content) {
		Intent intent = new Intent();
		// The title is read back from the view, which holds the bundle's title, so the caller can
		// tell which field changed.
		intent.putExtra("title", topTilTextView
				.getText());
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 获取字符串信息
	 */
	private String getStr(int id) {
		return this.getResources().getString(id);
	}
}
