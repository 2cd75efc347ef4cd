/*
 * Shows a paged list of the people who joined an activity, identified by the act_id extra.
 * requsetWeb posts the id, the optional "is" value and the current page to the server. Its
 * callback parses a JSON reply and hands the item list to the handler, which appends it and
 * rebuilds the adapter. Scrolling near the end loads the next page. A sign-in from a row calls
 * CommonOperator with the same handler, and a message of type 2 reloads everything from page 0.
 */
package com.talrilio.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.talrilio.adapter.JoinUserAdapter;
import com.talrilio.comm.CommonOperator;
import com.talrilio.ty.http.HttpPostCallBack;
import com.talrilio.ty.inter.IWSCallBackJson;
import com.talrilio.widget.TopTitleLineLay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.cc.R;
import com.lidroid.xutils.http.RequestParams;
import com.quarolor.talrilio.AbsBaseActivity;
import com.quarolor.talrilio.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActivityViewAcitivity extends AbsBaseActivity {
	private TopTitleLineLay mTitleBar = null;
	private PullToRefreshListView mPullListView 		= null;
 
	/**
	 * Holds every page loaded so far; each page is appended, never replaced, until a reload clears
	 * it.
	 */
	private List<ItemData> listData=new ArrayList<>();
	private String id=null;
	private String isValue=null;
	/**
	 * Zero-based page number sent with each request.
	 */
	private int page=0;
	private boolean alldataLoad=false;
	private AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long rowId) {
			ItemData data=listData.get(position);
			if(!TextUtils.isEmpty(data.uid)){
				Intent in = new Intent();
				 in.setClass(JoinActivityViewAcitivity.this,OtherUserDetailActivity.class);
				 in.putExtra("ID", data.uid);
				 startActivity(in);
			}
		} 
	};
	/**
	 * Created on the main thread with the activity, so the network result is applied to the list
	 * on the UI thread.
	 */
	private  Handler hander=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1://请求web得到返回数据   刷新界面更新数据

			  List<ItemData> ls=(List<ItemData>) msg.obj;
			  // A new adapter is built over the whole accumulated list on every page. Mode 1 is
			  // used when the "is" extra equals "1", and 0 otherwise.
			  listData.addAll(ls);
			  if("1".equals(isValue)){
				  JoinUserAdapter adapter=new JoinUserAdapter(1, JoinActivityViewAcitivity.this, listData);
				  adapter.setmSignedCallBack(signed);
				  mPullListView.refreshableView.setAdapter(adapter);
			  }else{
				  JoinUserAdapter adapter=new JoinUserAdapter(0, JoinActivityViewAcitivity.this, listData);
				  adapter.setmSignedCallBack(signed);
				  mPullListView.refreshableView.setAdapter(adapter);
			  }
			  mPullListView.onRefreshComplete();  
			break;
			case 2://点击签到后刷新界面
				//请求web得到返回数据
				listData.clear();
				// Resetting the page together with clearing the list makes the next request fetch
				// page 0 again instead of appending after the old pages.
				page=0;
				requsetWeb();
			break;
			}
		}
		
	};
	private JoinUserAdapter.InterfaceSighned signed=new JoinUserAdapter.InterfaceSighned() {
		
		@Override
		public void signde(String uid) {
			RequestParams params=new RequestParams();
			params.addBodyParameter("uid",uid);
			
			// pid is the activity id read by initIntent, so initIntent must run before any
			// sign-in.
			params.addBodyParameter("pid",id);
			CommonOperator.userSigned(JoinActivityViewAcitivity.this.getApplicationContext(), params, hander);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuang_join_activity_fragment);
		
		mTitleBar = (TopTitleLineLay) findViewById(R.id.chuangTitle);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
		mPullListView.refreshableView.setSelector(new BitmapDrawable());
		mPullListView.refreshableView.setCacheColorHint(android.R.color.transparent);
		mTitleBar.hideCompletedBtn();
		mTitleBar.setTitle("参加活动的人员");
		mTitleBar.setListener(new TopTitleLineLay.InterfaceNavBack() {

			@Override
			public void navBack() {
				finish();
			}
		});
		initIntent();
		requsetWeb();//发送请求
		mPullListView.refreshableView.setOnItemClickListener(itemclick);
		mPullListView.refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLast=false;
			@Override
			public void onScrollStateChanged(AbsListView paramAbsListView,
					int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE){
					// page is incremented before requsetWeb puts it into the request map.
					if(isLast&&!alldataLoad){
						page++;
						requsetWeb();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// isLast is true when exactly one row remains below the visible ones. For example,
				// with 20 rows, first visible 15 and 4 visible, 15+4 equals 19, so the next page
				// loads once scrolling stops.
				if(firstVisibleItem+visibleItemCount==totalItemCount-1)
					isLast=true;
				else
				isLast=false;
			}
		});
	}
	//得到intent 传递过来数据
	private void initIntent(){
		Intent intent=getIntent();
		if(intent!=null){
			
			id=intent.getStringExtra("act_id");
			isValue=intent.getStringExtra("is");
			String title=intent.getStringExtra("title");
			if(!TextUtils.isEmpty(title)){
				mTitleBar.setTitle(title);
			}
		}
	}
	//请求web
	public void requsetWeb(){
	
		Map<String,Object> map=new HashMap<>();
		map.put("id",id);
		// "is" is sent only when the intent supplied a non-empty value.
		if(!TextUtils.isEmpty(isValue)){
			map.put("is",isValue);
		}
		map.put("page", page);
		HttpPostCallBack.call(Configuration.getConvertUrl(Configuration.ViewJoinUserUrl), map, new IWSCallBackJson() {

			@Override
			public void callback(String paramString) {
				try {
					JSONObject object=new JSONObject(paramString);
					// The rows are read from "r" only when "c" is 1. Any other reply posts no
					// message, so the list is not updated.
					if(object.getInt("c")==1){//获取数据成功
						Gson gs=new Gson();
						List<ItemData> ls=gs.fromJson(object.getString("r"), new TypeToken<List<ItemData>>(){}.getType());
						Message mess=hander.obtainMessage(1);
						mess.obj=ls;
						mess.setTarget(hander);
						mess.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}
	/**
	 * Gson fills these fields from JSON keys with the same names. brief and hobby keep their ""
	 * defaults when the key is absent.
	 */
	public static class ItemData{
		/*sex 性别 birthday 出生日期
		 * 
		 * */
		public String ico;
		public String brief="";
		public String uname;
		public String cell;
		public String named;
		public String uid;
		public String users;
		public String sex;
		public String birthday;
		public String industry;
		public String career;
		public String id;
		public String arrive;
		public String hobby="";
	}

}
