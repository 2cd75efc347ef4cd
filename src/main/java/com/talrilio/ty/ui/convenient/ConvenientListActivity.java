/*
 * Shows convenience entries in a pull-to-refresh list, fetched a page at a time. Every request
 * goes through search, which sends the page number and auth to ccParams.searchConvenientList with
 * the activity handler; replies arrive in handlerMsg. GET_DATA_TYPE records which action started
 * the request: 114 for the first load, 111 for a pull refresh and 112 for load more. showData,
 * isError and refreshType branch on it, so it must be set before search is called. Tapping a row
 * opens ConvenientDetails with that row's Convenient.
 */
package com.talrilio.ty.ui.convenient;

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

import com.talrilio.ty.adapter.ConvenientListAdapter;
import com.talrilio.ty.bean.Convenient;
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
 * 功能：便民服务列表
 *
 */
public class ConvenientListActivity extends CommonScrollActivity 
	implements ScrollListener, DoubleClickListener, AdapterView.OnItemClickListener {
	private Thread mThread;
	private int pageNo = 0;
	private int pageSize = 19;
	private int GET_DATA_TYPE;
	/**
	 * False while a load-more request is pending or after the last page, so loadMore does not fire
	 * again; showData or isError set it back.
	 */
	private boolean loadFlag = true;
	private RelativeLayout netErrorLayout;
	private RelativeLayout notContentLayout;
	private ImageView promptImageView;
    private TextView promptTextView;
	private Button refreshBtn;
	private Button convenientPublishBtn;
	private Button netErrorBtn;
	private View moreLoadLayout;
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private ConvenientListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list_layout);
		setDoubleClickListener(this);
		setScrollListener(this);
		initTop();
		loadData();
	}
	
	@Override
	protected void initTop() {
		super.initTop();
		initUI();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.convenience_info));
		// Runs after initUI inside initTop, because the prompt views are only found there.
		setPromptLayout(getString(R.string.not_content), R.drawable.not_content_bg);
	}
	
	
	// 初始化UI
	private void initUI() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.convenient_listview);
		mListView = mPullRefreshListView.refreshableView;
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		adapter = new ConvenientListAdapter(this, handler, mListView);
		moreLoadLayout = Method.addProgressBar(this);
		// Passing false makes the spinner footer unselectable, so taps on it are not item clicks.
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
		convenientPublishBtn = (Button) findViewById(R.id.convenient_publish_btn);
		convenientPublishBtn.setOnClickListener(this);
		// The publish button shows only when the ID from params parses to a value below 1000000;
		// Integer.parseInt throws NumberFormatException for a non-numeric ID.
		if(Integer.parseInt(params.getID(this)) < 1000000) {
			convenientPublishBtn.setVisibility(View.VISIBLE);
		} else {
			convenientPublishBtn.setVisibility(View.GONE);
		}
		pullLoadLister();
	}
	
	// 设置没有内容和加载失败的提示布局
    private void setPromptLayout(String promptText, int drawableID) {
        promptTextView.setText(promptText);
        promptImageView.setImageResource(drawableID);
    }
	
	// 下拉监听器
	private void pullLoadLister() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 0 and is marked 111, so showData replaces the rows
				// and refreshType ends the pull indicator.
				pageNo = 0;
				GET_DATA_TYPE = 111;
				search();
				// A fallback that ends the indicator after 15 seconds if no reply has ended it
				// already.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}, 15000L);
			}
		});
	}
	
	// 获取数据
	private void loadData() {
		pageNo = 0;
		GET_DATA_TYPE = 114;
		search();
	}
	
	// 搜索
	private void search() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pageNo);
		map.put("auth", params.getAuth(this));
		ccParams.searchConvenientList(map, handler);
	}
	
	// 加载更多数据
	@Override
	protected void loadMore() {
		// 两个条件：滚动与加载过程都进行时才能加载数据；正在加载数据线程挂起，则不能加载更多数据
 		if (totalItem==firstItemIndex + visibleItem && ((mThread == null || !mThread.isAlive())) && loadFlag) {
			// Cleared before the request, so further scroll events cannot ask for the same page
			// again.
			loadFlag = false;
			pageNo = pageNo + 1;
			GET_DATA_TYPE = 112;
			mThread = new Thread() {
				public void run() {
					synchronized(this) {
						search();
					}
				} 
			};
			mThread.start();
 		}
	}

	// 处理收到的消息
	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch(msg.what) {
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
		}
	}
	
	// 显示数据
	@SuppressWarnings("unchecked")
	protected void showData(Message msg) {
		// Only a load-more reply appends; the first load and a refresh replace the existing rows.
		if(GET_DATA_TYPE != 112) {
			adapter.getConvenients().clear();
		}
		List<Convenient> convenients = (List<Convenient>) msg.obj;
		if(convenients != null) {
			int currentSize = convenients.size();
			isFirstEnter = true;
			adapter.getConvenients().addAll(convenients);
			adapter.notifyDataSetChanged();
			refreshType();
			// Example: a reply of 12 items is below 19, so paging stops and the spinner footer is
			// removed. A reply of 19 or more keeps paging and restores the footer if an earlier
			// short page removed it.
			if(currentSize < pageSize) {
				loadFlag = false;
				if(mListView.getFooterViewsCount() > 0)
					mListView.removeFooterView(moreLoadLayout);
			} else {
				loadFlag = true;
				if(mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(moreLoadLayout);
			}
		}
		// Runs even when msg.obj is null, switching between the list and the no-content layout by
		// adapter count.
		isShow();
	}
	
	// 是否显示
	private void isShow() {
		if(adapter.getCount() > 0) {
			showList();
		} else {
			hideList();
		}
	}
	
	// 是否显示加载内容
	private void showList() {
		if(mListView.getVisibility() == View.GONE)
			mListView.setVisibility(View.VISIBLE);
		if(notContentLayout.getVisibility() == View.VISIBLE)
			notContentLayout.setVisibility(View.GONE);
	}
	
	// 是否显示没有内容提示
	private void hideList() {
		if(mListView.getVisibility() == View.VISIBLE)
			mListView.setVisibility(View.GONE);
		if(notContentLayout.getVisibility() == View.GONE)
			notContentLayout.setVisibility(View.VISIBLE);
	}
	
	// 刷新已完成
	private void refreshType() {
		// Only a pull refresh has an indicator to end; other request types fall through.
		switch(GET_DATA_TYPE) {
			case 111:
				mPullRefreshListView.onRefreshComplete();
				break;
		}
	}
	
	// 网络错误提示
	private void isError(boolean isError) {
		if(isError) {
			// A failed load-more rolls back the page number and reopens loading, so the next
			// scroll to the bottom asks for the same page again.
			if(GET_DATA_TYPE == 112) {
				loadFlag = true;
				pageNo = pageNo - 1;
			}
			// When a load-more fails and rows are already shown, those rows stay visible instead
			// of the error layout.
			if(adapter.getCount() == 0 || GET_DATA_TYPE != 112) {
				setNetShow(true);
			}
		} else {
			setNetShow(false);
		}
	}
	
	// 设置网络错误是否显示
	private void setNetShow(boolean isShow) {
		netErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void click() {
	}
	
	// 显示图片
	@Override
	public void show() {
		// Asks the adapter for images only for the rows from firstItemIndex across visibleItem
		// rows.
		adapter.showImage(firstItemIndex, visibleItem);
	}

	// 控件滑动是关闭线程池
	@Override
	public void fling() {
		AsyncBitmapLoader.getBitmapLoader().closeThreadPool();
	}
	
	// 对点击事件进行处理
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.convenient_publish_btn:
				startActivity(new Intent().setClass(this, PublicConvenientNewsActivity.class));
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Null for positions with no Convenient, such as the footer added with null data.
		Convenient convenient = (Convenient) parent.getItemAtPosition(position);
		if(convenient != null) {
			// The Convenient travels as a Serializable extra under "convenient", which
			// ConvenientDetails.initIntent reads back.
			startActivity(new Intent().setClass(this, ConvenientDetails.class).putExtra("convenient", convenient));
		}
	}
}
