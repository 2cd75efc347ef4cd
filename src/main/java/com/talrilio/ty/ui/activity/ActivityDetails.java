/*
 * Shows one activity's details, taking an ActBean passed in the intent or, when none is passed,
 * fetching it by the id extra through searchActivity and receiving the result in handlerMsg as
 * message 143 or 144. setActivityDetails then fills the text fields, the join button, the sign-up
 * header grid, the content interleaved with inline images, and the praise icon and count. Praise,
 * sign-up and fetch results all come back through the shared handler; a successful enrollment
 * returns RESULT_OK and triggers a refetch, which rebuilds the content views.
 */
package com.talrilio.ty.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilio.ty.adapter.GroupHeaderAdapter;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.ui.dynamic.DynamicActivity;
import com.talrilio.ty.ui.map.LocationSourceActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.BitmapLoader;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityDetails extends CommonActivity implements
        android.widget.AdapterView.OnItemClickListener {

	private GroupHeaderAdapter headerAdapter;
	private ActBean actBean;
	private ImageView activityIv;
	private TextView activityTitleTv, activityPraiseTv, activityTimeTv,
			activityAddressTv, activityCostTv, activityPeonumTv,
			activityNameTv;
	private GridView activityHeaderGv;
	private Button activityDiscussBtn, activitySignupBtn;
	private LinearLayout contentLayout, splitLayout, bottomLayout;
	private ImageParams imageParams;
	private String id;
	
	/**
	 * Request code for ActivityEnroll; onActivityResult reloads only for this code together with
	 * RESULT_OK.
	 */
	public static final int JOIN_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_main_layout);
		// Created before initData because showImage hands it to the async loader for every remote
		// image.
		imageParams = new ImageParams(600, R.color.F0F0F0, handler);
		// Order matters: initIntent sets actBean and id, which initData branches on, and ininUI
		// must bind the views before initData fills them.
		initIntent();
		initTop();
		ininUI();
		initData();
	}

	/**
	 * If no actBean extra is present, actBean stays null and initData fetches by the id extra
	 * instead.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			actBean = (ActBean) intent.getSerializableExtra("actBean");
			id = intent.getStringExtra("id");
		}
	}

	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.activity_details));
	}

	private void ininUI() {
		activityIv = (ImageView) findViewById(R.id.activity_iv);
		activityTitleTv = (TextView) findViewById(R.id.activity_title_tv);
		activityPraiseTv = (TextView) findViewById(R.id.activity_praise_tv);
		activityTimeTv = (TextView) findViewById(R.id.activity_time_tv);
		activityAddressTv = (TextView) findViewById(R.id.activity_address_tv);
		activityCostTv = (TextView) findViewById(R.id.activity_cost_tv);
		activityPeonumTv = (TextView) findViewById(R.id.activity_peonum_tv);
		activityHeaderGv = (GridView) findViewById(R.id.activity_header_gv);
		activityNameTv = (TextView) findViewById(R.id.activity_name_tv);
		activityDiscussBtn = (Button) findViewById(R.id.activity_discuss_btn);
		activitySignupBtn = (Button) findViewById(R.id.activity_signup_btn);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		splitLayout = (LinearLayout) findViewById(R.id.split_layout);
		activityPraiseTv.setOnClickListener(this);
		activityAddressTv.setOnClickListener(this);
		activityNameTv.setOnClickListener(this);
		activityDiscussBtn.setOnClickListener(this);
		activitySignupBtn.setOnClickListener(this);
		activityHeaderGv.setOnItemClickListener(this);
	}

	/**
	 * With a passed-in bean, the praise view starts disabled until message 100 re-enables it, and
	 * the bottom buttons are hidden.
	 */
	private void initData() {
		if (actBean != null) {
			activityPraiseTv.setEnabled(false);
			bottomLayout.setVisibility(View.GONE);
			setActivityDetails();
		} else {
			loadData();
		}
	}

	/**
	 * The load dialog is closed in handlerMsg for either outcome, 143 with the ActBean or 144 on
	 * failure.
	 */
	private void loadData() {
		loadDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("auth", params.getAuth(this));
		ccParams.searchActivity(map, handler);
	}

	private void setActivityDetails() {
		/* 活动详情 */
		if (actBean != null) {
			activityTitleTv.setText(actBean.getTitle());
			activityTimeTv.setText(actBean.getActTime());
			activityAddressTv.setText(actBean.getAddress());
			activityNameTv.setText(getString(R.string.party) + " "
					+ actBean.getName());
			activityPeonumTv.setText(getString(R.string.peo_nums) + " "
					+ actBean.getJoinPeoNum() + "/" + actBean.getActPeoNum());
			// Cost must be an integer string: "30" is shown as is, while "0" or a negative value
			// shows the free label.
			if (Integer.parseInt(actBean.getCost()) > 0) {
				activityCostTv.setText(actBean.getCost());
			} else {
				activityCostTv.setText(getString(R.string.free));
			}
			// The first path is the cover image; showContent places the remaining paths, from
			// index 1, inline.
			if (actBean.getPathList() != null && actBean.getPathList().size() > 0) {
				String path = actBean.getPathList().get(0);
				showImage(activityIv, path);
			}
			isJoin();
			showHeader();
			showContent();
			initPraise();
		}
	}

	/**
	 * A joined user gets a disabled button with the already-joined text; otherwise it is enabled
	 * for sign-up.
	 */
	private void isJoin() {
		if (actBean != null) {
			if (actBean.isJoin()) {
				activitySignupBtn.setEnabled(false);
				activitySignupBtn.setText(getString(R.string.already_join));
			} else {
				activitySignupBtn.setEnabled(true);
				activitySignupBtn.setText(getString(R.string.now_sign_up));
			}
		}
	}

	private void showHeader() {
		/* 报名的用户头像 */
		String icons = actBean.getIcos();
		if (Method.checkStr(icons)) {
			activityHeaderGv.setVisibility(View.VISIBLE);
			String[] headers = icons.split(",");
			if (headers != null) {
				List<String> headerList = new ArrayList<String>();
				for (String header : headers) {
					headerList.add(header);
				}
				if (Integer.parseInt(actBean.getJoinPeoNum()) > 5) {
					headerList.add(String.valueOf(R.drawable.group_header_more_btn_bg));
				}
				// The adapter is created once; later calls, such as after a refetch, replace its
				// list in place and notify it.
				if (headerAdapter == null) {
					headerAdapter = new GroupHeaderAdapter(this, headerList);
					activityHeaderGv.setAdapter(headerAdapter);
				} else {
					headerAdapter.getHeaders().clear();
					headerAdapter.getHeaders().addAll(headerList);
					headerAdapter.notifyDataSetChanged();
				}
			}
		} else {
			activityHeaderGv.setVisibility(View.GONE);
		}
	}

	/**
	 * setBounds is needed because setCompoundDrawables uses the bounds as given, and a drawable
	 * with empty bounds is not drawn.
	 */
	private void initPraise() {
		/* 是否已经点赞 */
		Drawable drawable;
		if (actBean.isPraise()) {
			drawable = getResources().getDrawable(
					R.drawable.already_praise_icon);
		} else {
			drawable = getResources().getDrawable(
					R.drawable.praise_icon);
		}
		/* 设置点赞图标和点赞数 */
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		activityPraiseTv.setCompoundDrawables(drawable, null, null, null);
		activityPraiseTv.setText(String.valueOf(actBean.getPraiseNum()));
	}

	/**
	 * Indexs holds ascending character offsets into content where inline images go. Example:
	 * content "abcdefgh", indexs "3,5" and paths [cover, p1, p2] yield text "abc", image p1, text
	 * "de", image p2, then the untrimmed tail "fgh". Offsets must stay within the content length
	 * or substring throws.
	 */
	private void showContent() {
		/* 显示活动内容 */
		contentLayout.removeAllViews();
		String content = actBean.getContent();
		String indexs = actBean.getIndexs();
		List<String> pathList = actBean.getPathList();
		if (Method.checkStr(content)) {
			// Inline layout needs at least one path beyond the cover; otherwise the whole content
			// becomes one text view.
			if (Method.checkStr(indexs) && pathList != null
					&& pathList.size() > 1) {
				String[] ids = indexs.split(",");
				if (ids != null && ids.length > 0) {
					for (int i = 0; i < ids.length; i++) {
						int upIndex = 0;
						int index = Integer.parseInt(ids[i]);
						if (i != 0) {
							upIndex = Integer.parseInt(ids[i - 1]);
						}
						String subContent = content.substring(upIndex, index)
								.trim();
						if (Method.checkStr(subContent)) {
							createTextView(subContent);
						}
						// Offset i pairs with path i + 1; surplus offsets just produce text with
						// no image.
						if ((pathList.size() - 1) >= (i + 1)) {
							createImageView(pathList.get(i + 1));
						}
						if (i == ids.length - 1 && index < content.length()) {
							createTextView(content.substring(index,
									content.length()));
						}
					}
				} else {
					createTextView(content);
				}
			} else {
				createTextView(content);
			}
		} else {
			splitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Http and https paths load asynchronously; any other non-empty path is looked up in the
	 * bitmap cache, and an empty path leaves the view unchanged.
	 */
	private void showImage(ImageView imageView, String path) {
		if (Method.checkStr(path)) {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
						path, imageView);
			} else {
				imageView.setImageBitmap(BitmapLoader.getBitmapLoader(this)
						.getBitmapFromCache(path));
			}
		}
	}

	/**
	 * Each text block is full width with 15dp margins on the left, top and right, appended after
	 * earlier blocks.
	 */
	private void createTextView(String content) {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.custom_textview, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setText(content);
		int margins = Method.dipChangePx(15, this);
		layoutParams.setMargins(margins, margins, margins, 0);
		contentLayout.addView(textView, layoutParams);
	}

	/**
	 * Image blocks are full width and 250dp tall with only a 15dp top margin; the view is added
	 * before its bitmap loads.
	 */
	private void createImageView(String path) {
		ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.custom_imageview, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Method.dipChangePx(250, this));
		int margins = Method.dipChangePx(15, this);
		layoutParams.setMargins(0, margins, 0, 0);
		contentLayout.addView(imageView, layoutParams);
		showImage(imageView, path);
	}

	/**
	 * Message 100 only re-enables the praise view; 0 and 1 handle praise success and failure; 143
	 * and 144 are the activity fetch result.
	 */
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		case 100:
			if (!activityPraiseTv.isEnabled()) {
				activityPraiseTv.setEnabled(true);
			}
			break;
		case 0:
			// Success is applied locally: e.g. praise count "4" becomes "5" and the bean is marked
			// praised, without refetching.
			int num = Integer.parseInt(actBean.getPraiseNum());
			actBean.setPraiseNum(String.valueOf(num + 1));
			actBean.setPraise(true);
			activityPraiseTv.setEnabled(true);
			initPraise();
			break;
		case 1:
			Method.showToast(this, R.string.praise_fail);
			activityPraiseTv.setEnabled(true);
			break;
		case 143:
			Method.closeLoadDialog(loadDialog);
			// msg.obj must be the fetched ActBean; it replaces any earlier bean before the view is
			// redrawn.
			actBean = (ActBean) msg.obj;
			setActivityDetails();
			isMine();
			break;
		case 144:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.get_activity_data_fail);
			break;
		}
	}

	/**
	 * Hides sign-up when the activity's user id equals the stored id; this runs only after a
	 * fetch.
	 */
	private void isMine() {
		if (actBean != null && actBean.getUserID().equals(params.getID(this))) {
			activitySignupBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_praise_tv:
			if (actBean != null) {
				if (!actBean.isPraise()) {
					// Disabled while the request is pending so repeated taps send no duplicates;
					// message 0 or 1 re-enables it.
					activityPraiseTv.setEnabled(false);
					CCSystemParams
							.getParams()
							.setPraise(Integer.parseInt(actBean.getId()), 2,
									handler, this);
				} else {
					Method.showToast(this, R.string.already_praise);
				}
			}
			break;
		case R.id.activity_address_tv:
			// Opens the map only when both coordinates are non-empty; they must parse as doubles.
			if (actBean != null && Method.checkStr(actBean.getLat())
					&& Method.checkStr(actBean.getLon())) {
				ccParams.countUM(this, "Activity_Details", "Activity_Details_Click_1" + actBean.getTitle());
				intent = new Intent();
				intent.setClass(this, LocationSourceActivity.class);
				intent.putExtra("lat", Double.parseDouble(actBean.getLat()));
				intent.putExtra("lon", Double.parseDouble(actBean.getLon()));
				startActivity(intent);
			}
			break;
		case R.id.activity_name_tv:
			if (actBean != null) {
				Method.sendUserIntent(actBean.getUserID(), this);
			}
			break;
		case R.id.activity_discuss_btn:
			if (actBean != null) {
				ccParams.countUM(this, "Activity_Details", "Activity_Details_Click_3" + actBean.getTitle());
				intent = new Intent();
				intent.setClass(this, DynamicActivity.class);
				intent.putExtra("label", getString(R.string.join_discuss));
				intent.putExtra("act_id", actBean.getId());
				startActivity(intent);
			}
			break;
		case R.id.activity_signup_btn:
			if (actBean != null) {
				// Passes the whole bean; ActivityEnroll returns RESULT_OK on success, which
				// onActivityResult handles.
				intent = new Intent().setClass(this, ActivityEnroll.class).putExtra("actBean", actBean);
				startActivityForResult(intent, JOIN_CODE);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches with the id extra so the join count and joined state reflect the new
		// enrollment.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case JOIN_CODE:
				loadData();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		if (actBean != null) {
			ccParams.countUM(this, "Activity_Details", "Activity_Details_Click_2" + actBean.getTitle());
			Method.sendJoinIntent(this, actBean.getId(), actBean.getUserID(),
					getString(R.string.join_peo));
		}
	}

}
