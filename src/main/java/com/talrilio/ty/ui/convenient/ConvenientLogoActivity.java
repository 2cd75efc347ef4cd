/*
 * Lets the user pick a logo from a grid and hands it back to the caller. initData opens a load
 * dialog and asks ccParams.searchChannelLogo for the list. handlerMsg closes the dialog on what 0
 * or 1, and on 0 it also fills the grid with the returned strings. A tap returns the chosen string
 * as the "logo" extra with RESULT_OK, which PublicConvenientNewsActivity reads under request code
 * LOGO_RESULT.
 */
package com.talrilio.ty.ui.convenient;

import com.quarolor.talrilio.Configuration;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrilio.ty.adapter.ChannelLogoAdapter;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.util.List;

/**
 * 功能：便民服务Logo管理
 * 
 */
public class ConvenientLogoActivity extends CommonActivity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	private ChannelLogoAdapter adapter;
	private String logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_logo_layout);
		initTop();
		initUI();
		initData();
	}
	
	// 初始化数据
	private void initData() {
		loadDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		ccParams.searchChannelLogo(handler, Configuration.url("http://203.0.113.9/json/cc_serv.json"));
	}
	
	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.channel_logo));
	}
	
	// 初始化UI
	private void initUI() {
		gridView = (GridView) findViewById(R.id.con_logo_gv);
		gridView.setOnItemClickListener(this);
	}
	
	// 处理收到的消息
	@SuppressWarnings("unchecked")
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch(msg.what) {
			case 0:
				Method.closeLoadDialog(loadDialog);
				List<String> logos = (List<String>) msg.obj;
				// A new adapter is built for each successful reply instead of updating an existing
				// one.
				adapter = new ChannelLogoAdapter(this, logos, handler);
				gridView.setAdapter(adapter);
				break;
			case 1:
				Method.closeLoadDialog(loadDialog);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		logo = (String) parent.getItemAtPosition(position);
		// An entry that fails Method.checkStr leaves the screen open with no result set.
		if(Method.checkStr(logo)) {
			setResult(RESULT_OK, new Intent().putExtra("logo", logo));
			finish();
		}
	}
}
