/*
 * Shows a grid of convenience-information categories loaded from a JSON service, and opens a list
 * screen for the tapped category. onCreate sets the layout, then initTop binds the grid and its
 * click listener, then initData attaches the adapter, creates the load dialog and starts the
 * request with the shared handler. The reply comes back through handlerMsg: what 0 carries the
 * list to show, and what 1 only closes the dialog.
 */
package com.talrilio.ty.ui.convenient;

import com.quarolor.talrilio.Configuration;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.talrilio.ty.adapter.ConvenientGridAdapter;
import com.talrilio.ty.bean.Convenient;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.util.List;

/**
 *	生活信息列表
 */
public class ConvenientGridActivity extends CommonActivity implements OnItemClickListener {
	
	private GridView gridView;
	private ConvenientGridAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_grid_layout);
		initTop();
		// initTop must run first because it assigns gridView, which initData dereferences.
		initData();
	}
	
	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.convenience_info));
		gridView=(GridView)findViewById(R.id.convenient_gv);
		gridView.setOnItemClickListener(this);
	}
	
	private void initData(){
		adapter=new ConvenientGridAdapter(this, handler);
		gridView.setAdapter(adapter);
		loadDialog=new CustomLoadDialog(this, getString(R.string.now_load));
		// The request returns at once; its result reaches handlerMsg later through the same
		// handler.
		ccParams.searchConvenient(handler,Configuration.url("http://203.0.113.10/json/cc_service.json"));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		case 0:
			Method.closeLoadDialog(loadDialog);
			// A null list still closes the dialog but leaves the grid unchanged.
			List<Convenient> logos=(List<Convenient>)msg.obj;
			if(logos!=null){
				// Items are appended to what the adapter already holds, so a second successful
				// reply adds to the grid rather than replacing it.
				adapter.getConvenients().addAll(logos);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			Method.closeLoadDialog(loadDialog);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Convenient convenient=(Convenient) parent.getItemAtPosition(position);
		// Only the tapped item's title is passed on, under the extra name "key".
		startActivity(new Intent().setClass(this, ConvenientListActivity.class)
				.putExtra("key", convenient.getTitle()));
	}

}
