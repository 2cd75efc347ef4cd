/*
 * Builds the "me" screen: a header with the user's profile, a column of menu rows chosen from the
 * stored user's sex value, and an invite-friend fragment. The rows are chosen in onCreateView into
 * modeData, turned into views by makeView in onActivityCreated, and cleared in onDestroyView.
 * onCreateView must run first, because makeView needs both mainLinear and the filled list. On
 * onStart, and on every "com.talrilio.refresh" broadcast, CommonOperator.getInfo is given the
 * handler. The handler parses the reply JSON into UserData and fills the header through
 * setPersonInf.
 */
package com.talrilio.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talrilio.activity.UserDetailActivity;
import com.talrilio.comm.CommonOperator;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.model.UserData;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.widget.PersonTitleInfoLay;
import com.talrilio.widget.TopTitleLineLay;
import com.talrilio.widget.UserInviteItem;
import com.google.gson.Gson;
import com.raltetra.cc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.chuangchuan.util.DateUtil;
import com.quarolor.chuangchuan.util.DensityUtil;
import com.quarolor.chuangchuan.util.Tool;
import com.quarolor.talrilio.TalriLioApp;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 *
 */
public class MeMainFragment  extends Fragment{
	
	/**
	 * Set in onAttach and nulled in onDetach; it is the Context for row views, the user lookup and
	 * getInfo, so those calls rely on the fragment being attached.
	 */
	private Activity parentActivity=null;
	
	/**
	 * Row descriptors consumed by makeView; an empty list, such as when no user is stored, builds
	 * no rows.
	 */
	private List<ItemData> modeData=new ArrayList<ItemData>();
	
	/**
	 * Container for the rows and, later, the FragmentInviteFriend view.
	 */
	private LinearLayout mainLinear=null;
	
	private PersonTitleInfoLay perInfo=null;
	private TopTitleLineLay topTitle=null;
	ImageParams imageParams=null;
	
	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so each view lifetime holds
	 * exactly one registration.
	 */
	private Receiver receiver=null;
	
	private ScrollView mScrollView=null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		parentActivity=activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		parentActivity=null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		UserDetail user=SystemParams.getParams().getUserDetail(parentActivity);
		// With no stored user neither init method runs, so the screen shows only the header and
		// the invite fragment.
		if(user!=null)
		{
			// Only sex "1" or "2" takes personInit; any other value, including a null sex
			// (equals(null) is false), takes InsistuationInit.
			if("1".equals(SystemParams.getParams().getUserDetail(parentActivity).getSex()) || "2".equals(SystemParams.getParams().getUserDetail(parentActivity).getSex()))
			{
				personInit();
			}
			else
			{
				InsistuationInit();
			}
		}
		
		View view=inflater.inflate(R.layout.me_main_lay, container, false);
		
		mainLinear=(LinearLayout)view.findViewById(R.id.main);
		
		perInfo=(PersonTitleInfoLay)view.findViewById(R.id.perinfoMain);
		
		topTitle=(TopTitleLineLay)view.findViewById(R.id.topTitle);
		
		topTitle.hideCompletedBtn();
		
		topTitle.hideBackBtn();
		
		mScrollView=(ScrollView)view.findViewById(R.id.scrollView1);
		
		// Placeholder head image shown until the image loader delivers the real one in
		// setPersonInf.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic__head_default);

		perInfo.setHeadImage(bitmap);
		
		topTitle.setTitle(getResources().getString(R.string._me));
		
		receiver=new Receiver();
		
		// The same action string is matched again in Receiver.onReceive.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.talrilio.refresh");
		
		getActivity().registerReceiver(receiver, filter);
		
		// Must come after mScrollView is assigned, since it configures that view.
		this.disableAutoScrollToBottom();
		
		return view;
	}

	@Override
	public void onResume() {
	    super.onResume();    	
	}
	
	
	/**
	 * Focus before descendants keeps the ScrollView itself focused, so a focusable child added
	 * later cannot take focus and scroll the view to itself.
	 */
	private void disableAutoScrollToBottom() {
		mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);  
		mScrollView.setFocusable(true);  
		mScrollView.setFocusableInTouchMode(true);  
		mScrollView.setOnTouchListener(new FocusOnTouch());
	}
	
	private class FocusOnTouch implements View.OnTouchListener{
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
			// normally.
			v.requestFocusFromTouch();
			return false;
		}
	}
	
	/**
	 * Undoes each setting of disableAutoScrollToBottom, letting children take focus again.
	 */
	private void enableChildAutoScrollToBottom() {
		mScrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); 
		mScrollView.setFocusable(false);  
		mScrollView.setFocusableInTouchMode(false);  
		mScrollView.setOnTouchListener(null);
	}
		
	
	/**
	 * Same rows as personInit, plus a leading "发起的活动" row. Each action is an Intent URI string
	 * that makeView passes to Intent.parseUri, with the user id concatenated into the S.user_id
	 * extra.
	 */
	private void InsistuationInit()
	{
		//发出的活动
		modeData.add(new ItemData(R.drawable.excise,true,false,"发起的活动","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.activity.JoinActivityMain;S.Oper=start_exercise;i.type=2;S.user_id="+SystemParams.getParams().getUserDetail(parentActivity).getId()+";end"));
		//参加的活动
		modeData.add(new ItemData(R.drawable.excise,true,false,"参加的活动","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.activity.JoinActivityMain;S.is=3;i.type=1;end"));
		//我的动态
		modeData.add(new ItemData(R.drawable.my_dongtai,true,false,"我的动态","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.dynamic.DynamicActivity;S.user_id="+SystemParams.getParams().getUserDetail(parentActivity).getId()+";end"));
		// The no-argument ItemData has type 1, which makeView renders as an 8dp gray spacer.
		modeData.add(new ItemData());
		//我关注的频道
		modeData.add(new ItemData(R.drawable.care_channel,true,false,"我关注的频道","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.channel.ChannelListActivity;i.is=2;end"));
		//我创建的频道
		modeData.add(new ItemData(R.drawable.my_creat_channel,true,false,"我创建的频道","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.channel.ChannelListActivity;i.is=1;end"));

		modeData.add(new ItemData());
	}
	
	/**
	 * Yields six entries: two item rows, a spacer, two item rows and a spacer.
	 */
	private void personInit()
	{
		//参加的活动
		modeData.add(new ItemData(R.drawable.excise,true,false,"参加的活动","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.activity.JoinActivityMain;S.is=3;i.type=1;end"));
		//我的动态
		modeData.add(new ItemData(R.drawable.my_dongtai,true,false,"我的动态","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.dynamic.DynamicActivity;S.user_id="+SystemParams.getParams().getUserDetail(parentActivity).getId()+";end"));
		modeData.add(new ItemData());
		//我关注的频道
		modeData.add(new ItemData(R.drawable.care_channel,true,false,"我关注的频道","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.channel.ChannelListActivity;i.is=2;end"));
		//我创建的频道
		modeData.add(new ItemData(R.drawable.my_creat_channel,true,false,"我创建的频道","#Intent;component=com.raltetra.cc/com.talrilio.ty.ui.channel.ChannelListActivity;i.is=1;end"));

		modeData.add(new ItemData());
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// makeView has to run before the transaction, so the invite fragment is added to
		// mainLinear after all the rows.
		makeView();
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
	    ft.add(R.id.main, new FragmentInviteFriend());
	    ft.commit();
		
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		
		// Refreshes the header each time the fragment starts; the result comes back through
		// hander.
		CommonOperator.getInfo(parentActivity, null, this.hander);
		
	}
	
	private Handler hander=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			// msg.obj is expected to hold the JSON string; Gson returns null for a null or empty
			// string, and the header is then left unchanged.
			String jsonString=(String)msg.obj;
			
			Gson gson=new Gson();
			
			UserData user=gson.fromJson(jsonString, UserData.class);
			
			if(user!=null)
			{
				setPersonInf(user);
			}
		}
		
	};
	
	private void setPersonInf(UserData user)
	{
		// A sex value of "3" marks the header as VIP; this is the value routed to
		// InsistuationInit.
		perInfo.setVip("3".equals(user.sex));
		perInfo.setNickName(user.named);
		perInfo.setUserDiscription(user.brief);//jian jie 
		perInfo.setCareAbout(user.care_num);//guan zhu 
		perInfo.setFeiSi(user.fans_num);//fen si 
		perInfo.setDongTai(user.said_num);//dongtai
		
		//set man or girl
		int sexcode=ConverterUtil.convertStringInt(user.sex);
		if(sexcode > 0 && sexcode < 3){
			
			int age=0;
			if(!Tool.isEmpty(Tool.filterNull(user.birthday))){
				
				// The birthday string is converted to a date, and the age from getAge2 is
				// truncated to int.
				age=(int)DateUtil.getAge2(ConverterUtil.getDateTimeByMillisecond2(user.birthday));
				
			}
			
			perInfo.setSexAge(sexcode, age);
		}
		
		//end man and girl
		perInfo.setmNavListener(new PersonTitleInfoLay.InterfaceListener() {
			
			@Override
			public void click() {
				// enter user info
				
				Intent in = new Intent();
				in.setClass(parentActivity, UserDetailActivity.class);
				startActivity(in);
				
			}
		});
		//head image
		ImageLoader.getInstance().loadImage(
				user.ico,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						perInfo.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						perInfo.setVisibility(View.VISIBLE);

						perInfo.setHeadImage(loadedImage);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	private void makeView()
	{
		
		
		// Type 0 becomes a clickable row and type 1 a spacer; any other type is skipped.
		for(final ItemData d:modeData)
		{
			if(d.type==0){
			
				
				UserInviteItem item=new UserInviteItem(parentActivity);
				item.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				item.setmIconSrc(d.iconsrc);
				item.setmDivibleLineIsVisible(d.isDivider);
				item.setmRightNav(d.isRightNav);
				item.setmContent(d.itemContent);
				
				// d is final, so each listener captures its own row's label and action.
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try {
							// Counts the click keyed by the row label before launching. A
							// malformed action URI throws URISyntaxException, which is printed,
							// and no activity starts.
							CCSystemParams.getParams().countUM(TalriLioApp.getContext(), "MySelf_Click_Type", d.itemContent);
							Intent intent = Intent.parseUri(d.action, 0);
					        startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				});
				
				mainLinear.addView(item);
			}else if(d.type==1){
				
				View dv=new View(parentActivity);
				// The spacer height is 8dp, converted to pixels for the current screen density.
				dv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(parentActivity, 8)));
				dv.setBackgroundColor(getResources().getColor(R.color.gray_light));
				
				mainLinear.addView(dv);
			}
		}
	}
	
	/**
	 * A menu row (type 0) or a spacer (type 1), depending on which constructor made it.
	 */
	static class ItemData
	{
		public int iconsrc=0;
		public boolean isRightNav=true;
		public boolean isDivider=true;
		public String itemContent="";
		public int type=0;
		public String action="";
		
		public ItemData(int icon,boolean isRightNav,boolean isDivider,String content,String action1)
		{
			this.iconsrc=icon;
			this.isRightNav=isRightNav;
			this.isDivider=isDivider;
			this.itemContent=content;
			this.type=0;
			action=action1;
		}
		
		public ItemData()
		{
			this.type=1;
		}
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Without this, the next onCreateView would append a second copy of the rows onto the old
		// list.
		modeData.clear();
		
		 getActivity().unregisterReceiver(receiver);
	}
	
	class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only the refresh action triggers a re-fetch, through the same path as onStart.
			if("com.talrilio.refresh".equals(intent.getAction())){
				
				CommonOperator.getInfo(parentActivity, null, hander);
			}
			
		}
		
		
	}

}
