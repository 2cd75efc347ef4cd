/*
 * Pages through a list of channels of one kind chosen by the "is" extra: 1 created, 2 joined, 3
 * recommended, 4 (the default) new. Requests go through search with pageNo. GET_DATA_TYPE records
 * whether the request was a first load, a pull refresh or a load-more. handlerMsg routes results
 * to showData or to the error path. loadMore fires when the list is scrolled to the bottom,
 * guarded by loadFlag and mThread. The empty, error and list views are switched by isShow and
 * setNetShow.
 */
package com.talrilio.ty.ui.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.ty.adapter.ChannelListAdapter;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.inter.DoubleClickListener;
import com.talrilio.ty.inter.ScrollListener;
import com.talrilio.ty.ui.common.CommonScrollActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.pull.PullToRefreshBase;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道列表
 * 
 */
public class ChannelListActivity extends CommonScrollActivity implements
		ScrollListener, DoubleClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private RelativeLayout notContentLayout;
	private RelativeLayout netErrorLayout;

	private Button refreshBtn;

	private Button netErrorBtn;

	private ImageView promptImageView;
	private TextView promptTextView;

	/**
	 * Mode from the intent; 4 sends no "is" parameter, so the server gets only page and auth.
	 */
	private int is;

	/**
	 * Zero-based page index; first loads and refreshes reset it to 0.
	 */
	private int pageNo = 0;
	/**
	 * True means another page may exist and no load-more is in flight.
	 */
	private boolean loadFlag = true;

	private Thread mThread;
	// 111 下拉刷新, 112 加载更多, 114 首次加载
	private int GET_DATA_TYPE;

	private ChannelListAdapter adapter;

	private View moreLoadLayout;

	/**
	 * A page with fewer than 19 rows is treated as the last one.
	 */
	private int pageSize = 19;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list_layout);

		setDoubleClickListener(this);
		setScrollListener(this);

		initIntent();

		initTop();

		loadData();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			is = intent.getIntExtra("is", 4);
		}
	}

	@Override
	protected void initTop() {
		super.initTop();

		// initUI runs here so the prompt views exist before setPromptLayout uses them below.
		initUI();

		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		switch (is) {
		case 1:
			titleTv.setText(getString(R.string.mine_create_channel));
			setPromptLayout(getString(R.string.not_create_channel_content),
					R.drawable.not_content_bg);
			break;
		case 2:
			titleTv.setText(getString(R.string.mine_join_channel));
			setPromptLayout(getString(R.string.not_care_channel_content),
					R.drawable.not_content_bg);
			break;
		case 3:
			titleTv.setText(getString(R.string.recommend_channel));
			break;
		case 4:
			titleTv.setText(getString(R.string.new_channel));
			break;
		}
	}

	private void initUI() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.channel_listview);
		mListView = mPullRefreshListView.refreshableView;
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		adapter = new ChannelListAdapter(this, handler, mListView);

		moreLoadLayout = Method.addProgressBar(this);
		// The footer is added before setAdapter; showData later removes or re-adds it as pages
		// arrive.
		mListView.addFooterView(moreLoadLayout, null, false);

		mListView.setAdapter(adapter);

		netErrorLayout = (RelativeLayout) findViewById(R.id.net_error);

		netErrorBtn = (Button) findViewById(R.id.net_error_btn);
		netErrorBtn.setOnClickListener(this);

		notContentLayout = (RelativeLayout) findViewById(R.id.not_content);

		promptImageView = (ImageView) findViewById(R.id.not_content_img);

		promptTextView = (TextView) findViewById(R.id.not_content_text);

		refreshBtn = (Button) findViewById(R.id.refresh_btn);
		refreshBtn.setVisibility(View.GONE);

		pullLoadLister();
	}

	private void setPromptLayout(String promptText, int drawableID) {
		promptTextView.setText(promptText);
		promptImageView.setImageResource(drawableID);
	}

	private void pullLoadLister() {

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageNo = 0;
						GET_DATA_TYPE = 111;
						search();

						// Fallback that hides the refresh indicator after 15 seconds if no reply
						// has arrived.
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

	private void loadData() {
		pageNo = 0;
		GET_DATA_TYPE = 114;
		search();
	}

	private void search() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNo);
		map.put("auth", params.getAuth(this));
		if (is != 4) {
			map.put("is", is);
		}
		ccParams.searchChannelList(map, handler);
	}

	@Override
	protected void loadMore() {
		// Fires only when the last visible row is the last item: for example, 12 + 8 visible
		// equals a total of 20.
		if (totalItem == (firstItemIndex + visibleItem)) {
			if (mThread == null || !mThread.isAlive()) {
				if (loadFlag) {
					// The flag is cleared and the page advanced before the thread starts; isError
					// undoes both if the request fails.
					loadFlag = false;
					pageNo++;
					GET_DATA_TYPE = 112;
					mThread = new Thread() {
						@Override
						public void run() {
							synchronized (this) {
								search();
							}
						}
					};
					mThread.start();
				}
			}
		}
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		case 0:
			showData(msg);
			isError(false);
			break;
		case 1:
			refreshType();
			isError(true);
			break;
		case 100:
			refreshType();
			isError(true);
			break;
		default:
			break;
		}
	}

	protected void showData(Message msg) {
		// First loads (114) and refreshes (111) replace the rows, while load-more (112) appends.
		if (GET_DATA_TYPE != 112) {
			adapter.getChannels().clear();
		}
		@SuppressWarnings("unchecked")
		List<Channel> channels = (List<Channel>) msg.obj;
		if (channels != null) {

			int currentSize = channels.size();

			isFirstEnter = true;
			adapter.getChannels().addAll(channels);
			adapter.notifyDataSetChanged();

			refreshType();

			// A full page of 19 keeps the footer and allows more loads; a page of 7 marks the end
			// and removes the footer.
			if (currentSize < pageSize) {
				loadFlag = false;
				if (mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(moreLoadLayout);
				}
			} else {
				loadFlag = true;
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(moreLoadLayout);
				}
			}
		}
		// Runs even when the result list is null, so the empty prompt can still appear.
		isShow();
	}

	private void isShow() {
		if (adapter.getCount() > 0) {
			showList();
		} else {
			hideList();
		}
	}

	private void showList() {
		if (mListView.getVisibility() == View.GONE) {
			mListView.setVisibility(View.VISIBLE);
		}

		if (notContentLayout.getVisibility() == View.VISIBLE) {
			notContentLayout.setVisibility(View.GONE);
		}
	}

	private void hideList() {
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setVisibility(View.GONE);
		}

		if (notContentLayout.getVisibility() == View.GONE) {
			notContentLayout.setVisibility(View.VISIBLE);
		}
	}

	private void refreshType() {
		switch (GET_DATA_TYPE) {
		case 111:
			mPullRefreshListView.onRefreshComplete();
			break;
		}
	}

	/**
	 * A failed load-more steps pageNo back and re-enables loadFlag so the next scroll retries. Its
	 * error screen appears only if the list is empty, so rows already shown stay visible.
	 */
	private void isError(boolean isError) {
		if (isError) {
			if (GET_DATA_TYPE == 112 && !loadFlag) {
				pageNo--;
				loadFlag = true;
			}
			if (adapter.getCount() == 0
					|| GET_DATA_TYPE != 112) {
				setNetShow(true);
			}
		} else {
			setNetShow(false);
		}
	}

	private void setNetShow(boolean isShow) {
		netErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// The list and the error layout are shown opposite to each other; the empty prompt is not
		// touched here.
		mListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	@Override
	public void show() {
		// Starts image loads only for the rows now on screen.
		adapter.showImage(firstItemIndex, visibleItem);
	}

	@Override
	public void fling() {
		// Closes the shared bitmap loader's thread pool while the list is flinging.
		AsyncBitmapLoader.getBitmapLoader().closeThreadPool();
	}

	@Override
	public void click() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked channel's name is the key for the screen opened below.
		Channel channel = (Channel) parent.getItemAtPosition(position);// 频道数据
		if (channel != null) {
			Method.sendDynamicIntent(channel.getcName(), this);
		}
	}
}
