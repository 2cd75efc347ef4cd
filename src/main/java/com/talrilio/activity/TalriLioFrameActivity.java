/*
 * Generic container activity. It reads the "title" and "Oper" extras, sets the title bar, and for
 * each recognised Oper value adds one fragment into R.id.chuang_frame. Most of these are
 * FragmentNearly set up with a type number and, in some cases, an activity id. Only "near_persion"
 * shows the right-hand button; it opens the filter popup that init_filter_popwindow builds after
 * the fragments are added. A tap in that popup changes the type of the fragment tagged
 * "nearly_persion".
 */
package com.talrilio.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrilio.fragment.BindInfoFragment;
import com.talrilio.fragment.FragmentNearly;
import com.talrilio.fragment.SystemSettingFragment;
import com.talrilio.widget.TopTitleLineLay;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.DensityUtil;
import com.quarolor.talrilio.AbsBaseActivity;

public class TalriLioFrameActivity extends AbsBaseActivity{

	private TopTitleLineLay title = null;
	/**
	 * Created at the end of onCreate whatever Oper is, so it exists by the time the right button
	 * can be tapped.
	 */
	private PopupWindow pop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuang_frame);
		title = (TopTitleLineLay)findViewById(R.id.chuangTitle);
		// The right button starts hidden; only the "near_persion" branch shows it again.
		title.hideCompletedBtn();
		title.setListener(new TopTitleLineLay.InterfaceNavBack() {
			@Override
			public void navBack() {
				finish();
			}
		});
		title.hideCompletedBtn();
		String setTitle = getIntent().getStringExtra("title");
		title.setTitle(setTitle);
		
		// Callers must launch with extras, because getExtras() returns null otherwise and this
		// line would throw.
		String oper = getIntent().getExtras().getString("Oper");
		// The branches are separate ifs but test distinct strings, so at most one fragment is
		// added. An unknown or null Oper leaves the frame empty, with only the title set.
		if(oper != null && !oper.equals("")){
			if(oper.equals("bindUserId")){
				BindInfoFragment frag = new BindInfoFragment();
				FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
				tsFragmentTransaction.add(R.id.chuang_frame, frag);
				tsFragmentTransaction.commit();
			}
			if(oper.equals("near_persion")){
				title.showCompletedBtn();
				title.setRightNavBtn(getResources().getString(R.string.filter));

				title.setmSave(new TopTitleLineLay.InterfaceSave() {
					@Override
					public void save() {
						 if(pop != null){
						 // The y offset is the title height plus 2dp plus the status bar height,
						 // which puts the popup just under the title bar. For example, 48 px + 6
						 // px (2dp at density 3) + 75 px = 129. A view that has not been laid out
						 // reports width 0, so the x offset is 0 on the first show.
						 pop.showAtLocation(title, Gravity.RIGHT|Gravity.TOP, -pop.getContentView().getWidth(), title.getHeight() + DensityUtil.dip2px(getApplication(), 2) + DensityUtil.getStatusHeight(getApplicationContext()));
							 
						 }
						
					}
				});
				FragmentNearly frag = new FragmentNearly();
				// Type 0 is only the starting value. A filter choice replaces it with the tapped
				// button's tag.
				frag.setType(0);
				FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
				// The popup listener finds this fragment by the "nearly_persion" tag, so both
				// strings must stay the same.
				tsFragmentTransaction.add(R.id.chuang_frame, frag,"nearly_persion");
				tsFragmentTransaction.commit();
			}
			if(oper.equals("setting")){
				SystemSettingFragment frag = new SystemSettingFragment();
				FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
				tsFragmentTransaction.add(R.id.chuang_frame, frag);
				tsFragmentTransaction.commit();
			}
			if(oper.equals("near_insitution")){
				
				title.hideCompletedBtn();
				// The empty handler replaces any earlier save action, and the button stays hidden.
				title.setmSave(new TopTitleLineLay.InterfaceSave() {
					@Override
					public void save() {
						
					}
				});
			FragmentNearly frag = new FragmentNearly();
				frag.setType(3);
				FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
				tsFragmentTransaction.add(R.id.chuang_frame, frag,"nearly_institute");
				tsFragmentTransaction.commit();
				
				
			}
		if(oper.equals("guanzhu")){		
			
			title.hideCompletedBtn();
			// This fixed title overrides the "title" extra set above.
			title.setTitle("我的关注");
			FragmentNearly frag = new FragmentNearly();
				frag.setType(5);
				FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
				tsFragmentTransaction.add(R.id.chuang_frame, frag,"guangzhu");
				tsFragmentTransaction.commit();
			}
			
		if(oper.equals("fensi")){		
			
			title.hideCompletedBtn();
			title.setTitle("我的粉丝");
			FragmentNearly frag = new FragmentNearly();
				frag.setType(6);
				FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
				tsFragmentTransaction.add(R.id.chuang_frame, frag,"fensi");
				tsFragmentTransaction.commit();
			}
		
		if(oper.equals("canjiaohuodong")){
			title.hideCompletedBtn();
			title.setTitle("参加活动的人");
			// act_id is passed to the fragment as read, including null if the extra is absent.
			String id = getIntent().getStringExtra("act_id");
			FragmentNearly frag = new FragmentNearly();
			frag.setType(8);
			frag.setAct_id(id);
			FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
			tsFragmentTransaction.add(R.id.chuang_frame, frag,"canjiahuodong");
			tsFragmentTransaction.commit();
			}
		if(oper.equals("huodongdianzhan")){
			title.hideCompletedBtn();
			// This branch and the next reuse the "canjiahuodong" tag and keep the title from the
			// "title" extra.
			String id = getIntent().getStringExtra("act_id");
			FragmentNearly frag = new FragmentNearly();
			frag.setType(9);
			frag.setAct_id(id);
			FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
			tsFragmentTransaction.add(R.id.chuang_frame, frag,"canjiahuodong");
			tsFragmentTransaction.commit();
			}
		if(oper.equals("guanzhupingdaoyonghu")){
			title.hideCompletedBtn();
			String id = getIntent().getStringExtra("act_id");
			FragmentNearly frag = new FragmentNearly();
			frag.setType(10);
			frag.setAct_id(id);
			FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
			tsFragmentTransaction.add(R.id.chuang_frame, frag,"canjiahuodong");
			tsFragmentTransaction.commit();
			}
		if(oper.equals("shielduser")){
			title.hideCompletedBtn();
			title.setTitle("屏蔽黑名单");
			FragmentNearly frag = new FragmentNearly();
			frag.setType(7);
			FragmentTransaction tsFragmentTransaction = getSupportFragmentManager().beginTransaction();
			tsFragmentTransaction.add(R.id.chuang_frame, frag,"pingpi");
			tsFragmentTransaction.commit();
			}
		}
		
		init_filter_popwindow();
	}

	
	// 初始化附近的人的筛选框
	private void init_filter_popwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.filter_layout, null, false);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				Rect rec = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				// The touch point is in the view's own coordinates but the rectangle uses its
				// bounds in the parent. Returning false leaves the event unconsumed.
				if(!rec.contains((int)x,(int)y)){
					pop.dismiss();
				}
				return false;
			}
		});
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null){
					// Each filter button's tag must be a String holding an integer; any other
					// String makes parseInt throw NumberFormatException. The parsed number becomes
					// the fragment type.
					int position = Integer.parseInt((String) v.getTag());
					// This tag exists only in "near_persion" mode, which is the only mode whose
					// button opens the popup.
					FragmentNearly frag = (FragmentNearly) getSupportFragmentManager().findFragmentByTag("nearly_persion");
					frag.setType(position);
					if(pop.isShowing()){
						pop.dismiss();
					}
				}
			}
		};
		view.findViewById(R.id.all).setOnClickListener(listener);
		view.findViewById(R.id.only_male).setOnClickListener(listener);
		view.findViewById(R.id.only_female).setOnClickListener(listener);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
