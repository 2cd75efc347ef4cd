/*
 * Shows one channel, looked up by the title passed in the intent, and lets the user follow or
 * unfollow it. onCreate reads the title, builds the views, opens a load dialog and calls
 * searchChannel. On code 0, handlerMsg passes the result to initChannel, which fills the texts and
 * icon, the header grid and the follow button. Following goes through toggleCare and care to
 * ccParams.isCareChannel. On code 130 the channel is searched again, so the follower count and
 * button label refresh. The title is the key for both requests and is also shown in the top bar.
 */
package com.talrilio.ty.ui.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.activity.TalriLioFrameActivity;
import com.talrilio.ty.adapter.GroupHeaderAdapter;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道详情
 * 
 */
public class ChannelDetailsActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private ImageView channelIconIv;
	private TextView channelNameTv;
	private TextView channelBriefTv;
	private TextView channelJoinTv;
	private Button channelCareBtn;
	private TextView carePeonumTv;
	private TextView careChannelNameTv;
	private GridView channelHeaderGv;
	private LinearLayout channelHeaderLayout;
	private RelativeLayout channelManagerBtn;
	private TextView channelManagerTv;

	/**
	 * Title from the intent extra; it is sent as "label" by searchChannel and care, so it is null
	 * if the extra is missing.
	 */
	private String title;

	/**
	 * Null until the first successful load; the click handlers check it before use.
	 */
	private Channel channel;

	private GroupHeaderAdapter headerAdapter;

	private CustomHintDialog hintDialog;

	private ImageParams imageParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_details_layout);
		imageParams = new ImageParams(R.drawable.channel_icon_bg, handler);
		// Must run before initTop, which shows the title.
		initIntent();
		initTop();
		initUI();
		initData();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
		}
	}

	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(title);
	}

	private void initUI() {
		channelManagerTv = (TextView) findViewById(R.id.channel_manager_tv);
		channelNameTv = (TextView) findViewById(R.id.channel_name_tv);
		channelJoinTv = (TextView) findViewById(R.id.channel_join_tv);
		channelJoinTv.setOnClickListener(this);

		channelIconIv = (ImageView) findViewById(R.id.channel_icon_iv);
		channelBriefTv = (TextView) findViewById(R.id.channel_brief_tv);
		carePeonumTv = (TextView) findViewById(R.id.care_peonum_tv);

		careChannelNameTv = (TextView) findViewById(R.id.care_channel_name_tv);

		channelHeaderGv = (GridView) findViewById(R.id.channel_header_gv);
		channelHeaderGv.setOnItemClickListener(this);

		channelCareBtn = (Button) findViewById(R.id.channel_care_btn);
		channelCareBtn.setOnClickListener(this);

		channelHeaderLayout = (LinearLayout) findViewById(R.id.channel_header_layout);

		channelManagerBtn = (RelativeLayout) findViewById(R.id.channel_manager_btn);
		channelManagerBtn.setOnClickListener(this);
	}

	private void initData() {
		// Each of the four codes in handlerMsg closes this dialog.
		loadDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		searchChannel();
	}

	private void searchChannel() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", this.params.getAuth(this));
		map.put("label", title);
		ccParams.searchChannel(map, handler);
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// msg.obj is cast to Channel in initChannel; a null result leaves the screen unfilled.
		case 0:
			initChannel(msg.obj);
			Method.closeLoadDialog(loadDialog);
			break;
		case 1:
			Method.showToast(this, R.string.get_data_fail);
			Method.closeLoadDialog(loadDialog);
			break;
		case 130:
			// 关注操作成功后重新加载频道
			Method.closeLoadDialog(loadDialog);
			// Reloading after a follow change reuses the same title as key.
			searchChannel();
			break;
		case 131:
			Method.showToast(this, R.string.operation_fail);
			Method.closeLoadDialog(loadDialog);
			break;
		}
	}

	private void initChannel(Object obj) {
		channel = (Channel) obj;
		if (channel != null) {

			channelManagerTv.setText(channel.getcManagerName());

			channelBriefTv.setText(channel.getcBreif());
			channelNameTv.setText(channel.getcName());
			// The follower count is shown with a localized suffix appended.
			carePeonumTv.setText(channel.getcCareNum()
					+ getString(R.string.care_channel_peo));
			careChannelNameTv.setText(channel.getcName());

			AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
					channel.getcIcon(), channelIconIv);

			showHeader(channel);
			
			showCareButton(channel);
		}
	}
	
	private void showCareButton(Channel channel){
		// The channel's manager sees no follow button; this compares the manager id with the
		// logged-in user's id.
		if(channel.getcManagerID().equals(this.params.getUserDetail(this).getId())){
			channelCareBtn.setVisibility(View.GONE);
		}else{
			// The label chosen here from isCare is what toggleCare later reads to learn the state.
			channelCareBtn.setText(channel.isCare() ? R.string.already_attention : R.string.care);
			channelCareBtn.setVisibility(View.VISIBLE);
		}
	}

	private void showHeader(Channel channel) {
		// A comma-separated list, so "a,b,c" gives three grid entries; an empty value hides the
		// whole header area.
		String icons = channel.getcHeaderImg();
		if (Method.checkStr(icons)) {
			channelHeaderLayout.setVisibility(View.VISIBLE);
			String[] headers = icons.split(",");
			if (headers != null) {
				List<String> headerList = new ArrayList<String>();
				for (String header : headers) {
					headerList.add(header);
				}

				// When more than five people follow, a drawable id is added as a string to the
				// same list, so a count of 8 with five images gives six grid items.
				if (Integer.parseInt(channel.getcCareNum()) > 5) {
					headerList.add(String
							.valueOf(R.drawable.group_header_more_btn_bg));
				}

				// The first load creates the adapter; reloads after code 130 reuse it and replace
				// its list contents in place.
				if (headerAdapter == null) {
					headerAdapter = new GroupHeaderAdapter(this, headerList);
					channelHeaderGv.setAdapter(headerAdapter);
				} else {
					headerAdapter.getHeaders().clear();
					headerAdapter.getHeaders().addAll(headerList);
					headerAdapter.notifyDataSetChanged();
				}
			}
		} else {
			channelHeaderLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.channel_manager_btn:
			if (channel != null) {
				Method.sendUserIntent(channel.getcManagerID(), this);
			}
			break;
		case R.id.channel_care_btn:
			toggleCare();
			break;
		}
	}

	private void toggleCare() {
		// The follow state is read from the button label set in showCareButton. Only the text equal to
		// R.string.care means "not followed"; any other label asks for confirmation before
		// unfollowing.
		if (channelCareBtn
				.getText().toString().equals(getString(R.string.care))) {
			care(true);
		} else {
			// Only the confirm callback is set; closing the dialog any other way sends no request.
			hintDialog = new CustomHintDialog(this, getString(R.string.hink),
					getString(R.string.is_cancel_care_this_channel));
			hintDialog.setHink(new CustomHintDialog.Hink() {

				@Override
				public void prompt() {
					care(false);
				}
			});
		}
	}

	private void care(final boolean isC) {
		// Creating the load dialog is posted through the handler, while the request below is sent
		// without waiting for it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadDialog = new CustomLoadDialog(ChannelDetailsActivity.this,
						getString(R.string.now_operation));
			}
		});

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", this.params.getAuth(this));
		map.put("label", title);

		// isC true follows and false unfollows; handlerMsg expects code 130 on success and 131 on
		// failure.
		this.ccParams.isCareChannel(isC, map, handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (channel != null) {
			// Every grid item, including the added extra one, opens the same follower screen keyed
			// by the channel name.
			startActivity(new Intent()
					.setClass(this, TalriLioFrameActivity.class)
					.putExtra("Oper", "guanzhupingdaoyonghu")
					.putExtra("title", getString(R.string.channel_care))
					.putExtra("act_id", channel.getcName()));
		}
	}
}
