/*
 * Shows a pull-to-refresh list of Dynamic posts. The list belongs either to a label (or an
 * activity review, via act_id) or to one user, depending on the intent extras read in onCreate.
 * Paging, searching and the adapter data come from CommonDynamicActivity. This class wires the
 * views, picks the title and empty-state prompt, and switches between the list and the empty
 * layout after each showData or handler message 65. On every resume it registers an update
 * callback on the InterMethod singleton, and on destroy it clears that callback only if it is
 * still its own.
 */
package com.talrilio.ty.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.ty.adapter.DynamicAdapter;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.inter.DoubleClickListener;
import com.talrilio.ty.inter.InterMethod;
import com.talrilio.ty.ui.common.CommonDynamicActivity;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.pull.PullToRefreshBase;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.raltetra.cc.R;

import java.util.List;

/**
 * 说说
 */
public class DynamicActivity extends CommonDynamicActivity implements DoubleClickListener {

	private Button refreshBtn; // 刷新按钮
	private Button dynamicPublishBtn; // 发布
	
	private PullToRefreshListView mPullRefreshListView; // 自定义pullListview
	
	private RelativeLayout notContentLayout;//无内容布局
	
	private ImageView promptImageView;
	private TextView promptTextView;
	
	private InterMethod interMethod;//实体接口
	private InterMethod.UpdateDynamicLister dynamicLister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_fragment);
		interMethod = InterMethod.getInstance();
		setScrollListener(DynamicActivity.this);
		setDoubleClickListener(DynamicActivity.this);
		// initIntent must run before initUI, because setLabelLayout (called from initUI) reads
		// label and id.
		initIntent();
		initTopBtn();
		initTop();
		initUI();
		initData();
	}
	
	/**
	 * intent传值
	 */
	private void initIntent(){
		Intent intent = getIntent();
		if(intent != null){
			id = intent.getStringExtra("user_id");
			label = intent.getStringExtra("label");
			key = intent.getStringExtra("key");
			actID = intent.getStringExtra("act_id");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		// 下拉刷新
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.dynamic_listview);
		// refreshableView is the inner ListView; the adapter, footer and listeners attach to it,
		// not to the pull wrapper.
		dynamicListview = mPullRefreshListView.refreshableView;
		adapter = new DynamicAdapter(this, dynamicListview);
		// The footer is added before setAdapter, which older Android ListView versions require;
		// passing false makes it unselectable.
		dynamicListview.addFooterView(moreLoadLayout, null, false);
		dynamicListview.setAdapter(adapter);
		dynamicListview.setOnScrollListener(DynamicActivity.this);
		dynamicListview.setOnItemClickListener(DynamicActivity.this);
		dynamicListview.setOnItemLongClickListener(DynamicActivity.this);
		// 无说说内容布局
		notContentLayout = (RelativeLayout) findViewById(R.id.not_content);
		promptImageView = (ImageView) findViewById(R.id.not_content_img);
		promptTextView = (TextView) findViewById(R.id.not_content_text);
		refreshBtn = (Button) findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(DynamicActivity.this);
		dynamicPublishBtn = (Button) findViewById(R.id.dynamic_publish_btn);
		dynamicPublishBtn.setOnClickListener(DynamicActivity.this);
		pullLoadLister();
		
		setLabelLayout();
	}
	
	/**
	 * 设置标签
	 */
	public void setLabelLayout(){
		//由标签(或点评)跳转，则为正常显示
		if(Method.checkStr(label)){
			titleTv.setText(label);
			//便民资讯默认不可发布
			if(label.equals(getString(R.string.convenience_info))){
				dynamicPublishBtn.setVisibility(View.GONE);
			}
			setPromptLayout(getString(R.string.not_label_dynamic), R.drawable.not_content_bg);
		}else{//自己或者他人
			// Without a label, publishing is hidden; the title is only changed when id passes
			// checkStr.
			dynamicPublishBtn.setVisibility(View.GONE);
			setPromptLayout(getString(R.string.not_dynamic), R.drawable.not_dynamic_bg);
			if(Method.checkStr(id)){
				// Compares against the logged-in user's id from params to choose between "my" and
				// "person" titles.
				if(id.equals(params.getID(DynamicActivity.this))){
					titleTv.setText(getString(R.string.my_dynamic));
				}else{
					titleTv.setText(getString(R.string.preson_dynamic));
				}
			}
		}
	}
	
	/**
	 * 设置无内容提示
	 * @param promptString
	 * @param drawableRes
	 */
	private void setPromptLayout(String promptString, int drawableRes){
		promptTextView.setText(promptString);
		promptImageView.setImageResource(drawableRes);
	}

	/**
	 * 下拉加载
	 */
	private void pullLoadLister() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resets to the first page and sets GET_DATA_TYPE to 111 before search(); isError
				// handles 112 and 114 separately, so this value keeps a refresh out of those
				// branches.
				page = 0;
				GET_DATA_TYPE = 111;
				search();
				// Fallback after 15 s: if no finishRefresh has stopped the spinner, stop it here;
				// the isRefreshing check avoids completing twice.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}, 15000);
			}
		});
	}
	
	@Override
	protected void showData(List<Dynamic> data) {
		super.showData(data);
		isShow();
	}
	
	
	protected void finishRefresh() {
		mPullRefreshListView.onRefreshComplete();
	}
	
	private void isShow(){
		// The empty layout appears only when the adapter has no rows and the list has no header
		// views; a header alone keeps the list visible.
		if(adapter.getCount() <= 0 && dynamicListview.getHeaderViewsCount() <= 0){
			hideList();
		}else{
			showList();
		}
	}
	
	private void showList(){
		if(dynamicListview.getVisibility() == View.GONE){
			dynamicListview.setVisibility(View.VISIBLE);
		}
		if(notContentLayout.getVisibility() == View.VISIBLE){
			notContentLayout.setVisibility(View.GONE);
		}
	}
	
	private void hideList(){
		if(dynamicListview.getVisibility() == View.VISIBLE){
			dynamicListview.setVisibility(View.GONE);
		}
		if(notContentLayout.getVisibility() == View.GONE){
			notContentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 处理信息并显示失败提示
	 */
	protected void isError(boolean isError) {
		if (isError) {
			// For type 112 loadFlag is set back to true. The network-error view is shown only when
			// the list is empty or the type is 114, so a failed request with rows already showing
			// leaves it hidden.
			if (GET_DATA_TYPE == 112) {
				loadFlag = true;
			}

			if (adapter.getCount() == 0 || GET_DATA_TYPE == 114) {
				setNetShow(true);
			}
		} else {
			setNetShow(false);
		}
	}

	@Override
	public void onClick(View view) {	
		super.onClick(view);
		switch(view.getId()){
		  case R.id.refresh_btn:
			  	initData();
			    break;
		  case R.id.dynamic_publish_btn:
			    ccParams.countUM(DynamicActivity.this, "LiuYanBan_Click_Type", "LiuYanBan_Click_Type_4");
				Intent intent = new Intent();
				intent.setClass(DynamicActivity.this, PublishDynamic.class);
				//点评
				if(Method.checkStr(actID)){
					intent.putExtra("act_id", actID);
				}else{
					intent.putExtra("label", label);
				}
				startActivity(intent);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initDynamicInterface();
	}
	
	/**
	 * 动态回调接口
	 */
	private void initDynamicInterface(){
		// The field and the singleton hold the same listener object, so onDestroy can tell whether
		// a newer instance has replaced it since.
		interMethod.dynamicLister = dynamicLister = new InterMethod.UpdateDynamicLister() {
			@Override
			public void isUpdate(boolean isModify, boolean isDelete, Dynamic dynamic) {
				updateDynamic(isModify, isDelete, dynamic);
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		// The identity check keeps this instance from clearing a listener that a newer activity
		// registered in its own onResume.
		if (interMethod != null && interMethod.dynamicLister == dynamicLister) {
			interMethod.dynamicLister = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 处理请求
	 */
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// Message 65 re-evaluates list versus empty layout.
		case 65:
			isShow();
			break;
		}
	}

	@Override
	public void click() {
		// The double-click callback scrolls back to the first row.
		dynamicListview.setSelection(0);
	}
	
}
