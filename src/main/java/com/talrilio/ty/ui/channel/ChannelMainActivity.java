/*
 * Community home screen: it loads activity banners plus recommended and newest channel lists, and
 * links to the community features. initData sends one authenticated request, and handlerMsg either
 * fills the banner pager and both lists or swaps in the network-error layout. A pull-to-refresh
 * re-sends the same request. Banners rotate every CHANGE_TIME through a self-reposting Runnable on
 * the shared handler, which showActivity restarts and onDestroy cancels. Each button first records
 * a count event through ccParams.countUM and then opens the matching screen.
 */
package com.talrilio.ty.ui.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talrilio.activity.TalriLioFrameActivity;
import com.talrilio.gui.bean.ActivityBean;
import com.talrilio.ty.adapter.ChannelMainListAdapter;
import com.talrilio.ty.adapter.ViewPagerAdapter;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.ui.convenient.ConvenientListActivity;
import com.talrilio.ty.ui.dynamic.DynamicActivity;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.popup.CustomSearchLabelPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 校园/社团-首页
 * 
 */
public class ChannelMainActivity extends CommonActivity {
	/**
	 * Banner rotation interval in milliseconds.
	 */
	private static final long CHANGE_TIME = 5000;

	private ViewPager viewPager;
	// 校园按钮
	private Button clNearlyBtn, clTeamBtn, clInfoBtn, clCityBtn;

	// 上面three推荐频道
	private ListView recommendChannelLv;
	// 最新
	private ListView newChannelLv;

	// 网络错误布局
	private RelativeLayout netErrorLayout;
	private Button netErrorBtn;
	// 加载布局
	private ImageView loadImageView;
	private RelativeLayout moreLoadLayout;
	private Button moreRecommendClBtn, moreNewClBtn;

	private PullToRefreshScrollView mPullRefreshScrollView;

	private RelativeLayout title_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_main_layout);
		initTop();
		initUI();
		initData();
		disableAutoScrollToBottom();
	}

	/**
	 * 禁止初始化的时候就自动滚动到底部
	 */
	private void disableAutoScrollToBottom() {
		// Letting the scroll view take focus before its children stops the embedded ListViews from
		// grabbing focus on load and scrolling the page down to them.
		mPullRefreshScrollView
				.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mPullRefreshScrollView.setFocusable(true);
		mPullRefreshScrollView.setFocusableInTouchMode(true);
		mPullRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View paramView,
					MotionEvent paramMotionEvent) {
				// Pulls focus back to the touched view; returning false leaves the touch to normal
				// scroll handling.
				paramView.requestFocusFromTouch();
				return false;
			}
		});
	}

	protected void initTop() {
		super.initTop();
		rightBtn.setBackgroundResource(R.drawable.search_button_bg);
		titleTv.setText(getString(R.string._communnity));
		leftBtn.setText(getString(R.string.create_channel));
	}

	private void initUI() {
		initScroll();
		viewPager = (ViewPager) findViewById(R.id.channel_viewpager);
		// 校园按钮
		clNearlyBtn = (Button) findViewById(R.id.cl_nearly_btn);
		clNearlyBtn.setOnClickListener(this);
		clTeamBtn = (Button) findViewById(R.id.cl_team_btn);
		clTeamBtn.setOnClickListener(this);
		clInfoBtn = (Button) findViewById(R.id.cl_info_btn);
		clInfoBtn.setOnClickListener(this);
		clCityBtn = (Button) findViewById(R.id.cl_city_btn);
		clCityBtn.setOnClickListener(this);

		recommendChannelLv = (ListView) findViewById(R.id.recommend_channel_lv);
		recommendChannelLv.setOnItemClickListener(itemClickListener);
		newChannelLv = (ListView) findViewById(R.id.new_channel_lv);
		newChannelLv.setOnItemClickListener(itemClickListener);
		netErrorLayout = (RelativeLayout) findViewById(R.id.net_error);
		netErrorBtn = (Button) findViewById(R.id.net_error_btn);
		netErrorBtn.setOnClickListener(this);

		loadImageView = (ImageView) findViewById(R.id.imageView);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.retateleft);
		loadImageView.startAnimation(hyperspaceJumpAnimation);

		moreLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
		moreRecommendClBtn = (Button) findViewById(R.id.more_recommend_cl_btn);
		moreRecommendClBtn.setOnClickListener(this);
		moreNewClBtn = (Button) findViewById(R.id.more_new_cl_btn);
		moreNewClBtn.setOnClickListener(this);

		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		// The loading layout stays up until the first result or error arrives.
		isShowLoadLayout(true);
		pullLoadLister();
	}

	private void isShowLoadLayout(boolean isShow) {
		// The scroll view is made INVISIBLE rather than GONE, so it keeps its layout space while
		// hidden.
		moreLoadLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mPullRefreshScrollView.setVisibility(isShow ? View.INVISIBLE
				: View.VISIBLE);
	}

	/**
	 * 频道itemclick
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both channel lists share this listener; a null item is skipped, and otherwise the
			// click is counted and the channel's dynamic screen opens by name.
			Channel channel = (Channel) parent.getItemAtPosition(position);
			if (channel != null) {
				// 统计频道点击
				ccParams.countUM(ChannelMainActivity.this,
						"TuiJianPInDao_ClickType", channel.getcName());
				Method.sendDynamicIntent(channel.getcName(),
						ChannelMainActivity.this);
			}
		}
	};

	private void initScroll() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.channel_scrollview);
		// Only a pull from the top is enabled, which refreshes; there is no pull-up paging.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void pullLoadLister() {
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Repeats the initial request; showData normally ends the refresh when
						// data arrives.
						initData();
						// Fallback so the spinner stops after 15 s even if no data arrives; the
						// isRefreshing check avoids completing a refresh showData already ended.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (mPullRefreshScrollView.isRefreshing())
									mPullRefreshScrollView.onRefreshComplete();
							}
						}, 15 * 1000);// 15秒以后停止
					}

				});
	}

	private void initData() {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("auth", params.getAuth(this));
		ccParams.searchChannelMain(requestMap, handler);
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// Data arrived: fill the views, then hide the error layout, which also makes the scroll
		// view visible again.
		case 0:
			showData(msg);
			setNetShow(false);
			break;
		// Codes 1 and 100 are handled the same way: the loading layout is dropped and the error
		// layout with its retry button is shown.
		case 1:
			isShowLoadLayout(false);
			setNetShow(true);
			break;
		case 100:
			isShowLoadLayout(false);
			setNetShow(true);
			break;
		}
	}

	// 是否网络错误
	private void setNetShow(boolean isShow) {
		// Shares the scroll view's visibility with isShowLoadLayout, so the last of the two calls
		// decides whether the content shows.
		netErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mPullRefreshScrollView.setVisibility(isShow ? View.INVISIBLE
				: View.VISIBLE);
	}

	/**
	 * 分发
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void showData(Message msg) {
		Map<String, Object> returnMap = (Map<String, Object>) msg.obj;
		// A null map leaves the screen as it is, including any refresh in progress.
		if (returnMap != null) {
			if (mPullRefreshScrollView.isRefreshing())
				mPullRefreshScrollView.onRefreshComplete();
			isShowLoadLayout(false);
			// 活动
			List<ActivityBean> activityBeans = (List<ActivityBean>) returnMap
					.get("top");
			showActivity(activityBeans);
			// 最新
			List<Channel> newChannels = (List<Channel>) returnMap.get("new");
			showChannel(newChannels, newChannelLv, newAdapter);
			// 推荐
			List<Channel> rChannels = (List<Channel>) returnMap.get("recommend");
			showChannel(rChannels, recommendChannelLv, rAdapter);
		}
	}

	private ChannelMainListAdapter rAdapter, newAdapter;

	private void showChannel(List<Channel> channels, ListView listView,
			ChannelMainListAdapter adapter) {
		// A null or empty list leaves the ListView untouched, so a refresh that returns no
		// channels keeps the old rows.
		if (channels != null && channels.size() > 0) {
			if (adapter == null) {
				adapter = new ChannelMainListAdapter(this, handler);
				adapter.getChannels().addAll(channels);
				listView.setAdapter(adapter);
			} else {
				// Existing rows are replaced rather than appended, so repeated refreshes do not
				// duplicate channels.
				if (adapter.getCount() > 0)
					adapter.getChannels().clear();
				adapter.getChannels().addAll(channels);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private ViewPagerAdapter viewPagerAdapter;

	/**
	 * 显示活动
	 * 
	 * @param pageViews
	 */
	protected void showActivity(List<ActivityBean> pageViews) {
		// A null or empty list leaves the pager and its rotation as they were.
		if (pageViews != null && pageViews.size() > 0) {
			if (viewPagerAdapter == null) {
				viewPagerAdapter = new ViewPagerAdapter(this, handler,
						pageViews);
				viewPager.setAdapter(viewPagerAdapter);
				// Starts far from index 0, so the user can also swipe backwards; with 3 banners
				// the first item shown is 30000.
				viewPager.setCurrentItem(pageViews.size() * 10000);
			} else {
				if (viewPagerAdapter.getPageViews() != null) {
					if (viewPagerAdapter.getCount() > 0)
						viewPagerAdapter.getPageViews().clear();
					viewPagerAdapter.getPageViews().addAll(pageViews);
					viewPagerAdapter.notifyDataSetChanged();
				}
			}
			// 启动循环
			stopChangeThread();
			startChangeThread();
		}
	}

	/**
	 * 自动更换图片
	 */
	Runnable autoChangeImgThread = new Runnable() {

		@Override
		public void run() {
			// Advances one page and wraps when it passes the adapter's last index; for example,
			// with a count of 5, item 4 becomes 5, which exceeds 4, so it wraps to 0.
			int currentItem = viewPager.getCurrentItem();
			currentItem++;
			if (currentItem > viewPagerAdapter.getCount() - 1) {
				currentItem = 0;
			}
			viewPager.setCurrentItem(currentItem);
			// Reposts itself, so rotation continues until stopChangeThread removes the pending
			// callback.
			handler.postDelayed(this, CHANGE_TIME);
		}
	};

	public void startChangeThread() {
		handler.postDelayed(autoChangeImgThread, CHANGE_TIME);
	}

	public void stopChangeThread() {
		handler.removeCallbacks(autoChangeImgThread);
	}

	@Override
	protected void onDestroy() {
		// Cancelled before the activity is torn down so the Runnable no longer touches the pager
		// afterwards.
		stopChangeThread();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cl_nearly_btn:
			// 统计
			ccParams.countUM(this, "SheQu_Function_Type",
					"SheQu_Function_Type_1");
			startActivity(new Intent()
					.setClass(this, TalriLioFrameActivity.class)
					.putExtra("Oper", "near_persion")
					.putExtra("title", getString(R.string.nearly_people)));
			break;
		case R.id.cl_team_btn:// 机构
			// 统计
			ccParams.countUM(this, "SheQu_Function_Type",
					"SheQu_Function_Type_2");
			startActivity(new Intent()
					.setClass(this, TalriLioFrameActivity.class)
					.putExtra("Oper", "near_insitution")
					.putExtra("title", getString(R.string.nearly_team)));
			break;
		case R.id.cl_info_btn:// 信息
			// 统计
			ccParams.countUM(this, "SheQu_Function_Type",
					"SheQu_Function_Type_3");
			startActivity(new Intent().setClass(this,
					ConvenientListActivity.class));
			break;
		case R.id.cl_city_btn:// 同城
			// 统计
			ccParams.countUM(this, "SheQu_Function_Type",
					"SheQu_Function_Type_4");
			Method.sendDynamicIntent(getString(R.string.mine_city), this);
			break;
		case R.id.more_recommend_cl_btn:
			// 更多推荐频道
			ccParams.countUM(this, "TuiJianPInDao_ClickType",
					getString(R.string.more));
			Method.sendClListIntent(3,
					this);
			break;
		case R.id.more_new_cl_btn:
			// 更多最新频道
			ccParams.countUM(this, "ZuiXinPInDao_ClickType",
					getString(R.string.more));
			Method.sendClListIntent(4, this);
			break;
		// left_btn and right_btn are the title-bar buttons that initTop relabels as "create
		// channel" and "search".
		case R.id.left_btn:
			ccParams.countUM(this, "SheQu_CreatCount");
			startActivity(new Intent().setClass(this,
					ChannelCreateActivity.class));
			break;
		case R.id.right_btn:
			showSearchPop(v);
			break;
		case R.id.net_error_btn:
			// Retries the same request; the loading layout is not shown again, so the error layout
			// stays until a result replaces it.
			initData();
			break;
		}
	}

	/**
	 * 弹出搜索框
	 * 
	 * @param v
	 */
	private void showSearchPop(View v) {
		CustomSearchLabelPopup searchLabelPopup = new CustomSearchLabelPopup(v,
				this, getString(R.string.search_label));
		// The negative y offset of the title bar's height places the popup over the title bar
		// instead of below it.
		searchLabelPopup.showAsDropDown(title_bar, 0, -title_bar.getHeight());
		searchLabelPopup
				.setSearchLabel(new CustomSearchLabelPopup.SearchLabel() {

					// Each search is counted with its key, and then the key is passed to
					// DynamicActivity as the "key" extra.
					@Override
					public void search(String key) {
						// 统计搜索
						ccParams.countUM(ChannelMainActivity.this,
								"SheQu_Search", key);
						startActivity(new Intent().setClass(
								ChannelMainActivity.this, DynamicActivity.class)
								.putExtra("key", key));
					}
				});
	}
}
