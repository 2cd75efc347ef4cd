/*
 * Shows a pull-to-refresh, paged list of nearby users fetched as JSON. requestWeb posts auth,
 * location, the page number and an optional type filter; its callback appends each non-empty page
 * to itemlist, advances PageNum and refreshes the adapter, while an empty JSON array marks all
 * data loaded. Scrolling to the bottom requests the next page, pulling resets paging, and setType
 * resets state and posts a Handler message that waits for onActivityCreated before requesting.
 * Tapping a row opens that user's detail screen, or the own profile for the signed-in user.
 */
package com.talrilio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talrilio.ty.widget.pull.PullToRefreshBase;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.talrilio.activity.OtherUserDetailActivity;
import com.talrilio.activity.UserDetailActivity;
import com.talrilio.adapter.NearlyInfoAdapter;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.UserDetail;
import com.talrilio.util.TalriLioHttpUtil;
import com.talrilio.widget.AddWigetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetra.cc.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.quarolor.talrilio.TalriLioApp;
import com.quarolor.talrilio.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FragmentNearly extends Fragment
{
	private PullToRefreshListView mPullRefreshListView = null;
	private View loadingLayout;
	private NearlyInfoAdapter mListAdapter;
	/**
	 * Next page to request; it only advances when a page brings items.
	 */
	private volatile int PageNum = 0;
	private int type = 0;
	private int oldType = 0;
	/**
	 * Last page that returned data; starting at -1 lets page 0 pass the PageNum > beforePageNum
	 * check.
	 */
	private volatile int beforePageNum = -1;
	/**
	 * True while a page request has been sent and its answer has not yet come back.
	 */
	private volatile boolean loading = false;
	private String act_id = "";
	/**
	 * Set by an empty-array reply; stops scroll-triggered requests until a refresh or setType
	 * clears it.
	 */
	private boolean alldataLoad = false;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT); 
	/**
	 * Released in onActivityCreated so a request posted by setType waits until the adapter exists.
	 */
	private CountDownLatch initCountDown = new CountDownLatch(1);
	private List<ItemData> itemlist = new ArrayList<ItemData>();
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public int getType() {
		return type;
	}

	/**
	 * Resets paging and the list; an existing adapter is replaced because the type is given to
	 * NearlyInfoAdapter only when it is built. The request itself goes through the handler, with
	 * the type as the message's what.
	 */
	public void setType(int type) {
		this.type = type;
		this.PageNum = 0;
		alldataLoad = false;
		itemlist.clear();
		if (mListAdapter != null) {
			mListAdapter = new NearlyInfoAdapter(type, getActivity(),
					itemlist);
			mPullRefreshListView.refreshableView.setAdapter(mListAdapter);
		}
		hander.sendEmptyMessage(type);
	}
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private boolean isLast = false;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& isLast) {
				if (alldataLoad == false) {
					// After page 0 returns data, beforePageNum is 0 and PageNum 1, so 1 > 0 allows
					// the next request; after a failed request both stay unchanged, so the next
					// scroll stop retries the same page.
					if (PageNum > beforePageNum && !loading) {
						requestWeb(type);
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last item is visible, for example first 10 plus 5 visible equals 15
			// total.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isLast = true;
			} else {
				isLast = false;
			}
		}
	};
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				// Returns after at most one second and sends the request even if the latch is
				// still closed.
				FragmentNearly.this.initCountDown.await(1000, TimeUnit.MILLISECONDS);
				requestWeb(msg.what);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears items left from an earlier view when the view is recreated, so positions match
		// the new adapter.
		itemlist.clear();
		alldataLoad = false;
		View view = inflater.inflate(R.layout.refresh_listview, null);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		// 设置列表项的点击事件
		mPullRefreshListView.refreshableView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ItemData data = itemlist.get(position);
						Intent in = new Intent();
						SystemParams param = SystemParams.getParams();
						UserDetail user = param.getUserDetail((getActivity()));
						// Other users get nickname and id extras; the signed-in user's own row
						// opens UserDetailActivity with no extras.
						if(!user.getId().equals(data.id)){
								in.setClass(getActivity(), OtherUserDetailActivity.class);
								in.putExtra("NICKNAME", data.named);
								in.putExtra("ID", data.id);
						}else{
								in.setClass(getActivity(), UserDetailActivity.class);
						}
						startActivity(in);
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initCountDown.countDown();
		loadingLayout = AddWigetUtil.getWigetUtil().addProgressBar(
				TalriLioApp.getContext());
		mListAdapter = new NearlyInfoAdapter(type, getActivity(),
				itemlist);
		mPullRefreshListView.refreshableView.setAdapter(mListAdapter);
		mPullRefreshListView.getRefreshableView().setSelector(
				R.drawable.list_item_bg);
		// Image loading keeps running while scrolling, pauses on fling, and every scroll event is
		// forwarded to scrollListener.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true, scrollListener));
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull clears the list and paging so the request starts again at page 0.
						itemlist.clear();
						mListAdapter.notifyDataSetChanged();
						PageNum = 0;
						beforePageNum = -1;
						alldataLoad = false;
						requestWeb(type);
					}
				});
	}

	public void requestWeb(int itemType) {
		SystemParams par = SystemParams.getParams();
		RequestParams param = new RequestParams();
		// Auth travels in the query string; location, page and filters go in the body.
		param.addQueryStringParameter("auth", par.getAuth(getActivity()));
		// 添加经度
		String gps_long = par.getLongitude(getActivity());
		// 添加纬度
		String gps_lat = par.getLatitude(getActivity());
		// Longitude and latitude are sent only when known, each on its own.
		if (!TextUtils.isEmpty(gps_long)) {
			param.addBodyParameter("lon", gps_long);
		}

		if (!TextUtils.isEmpty(gps_lat)) {
			param.addBodyParameter("lat", gps_lat);
		}

		param.addBodyParameter("page", "" + PageNum);
		// Set before sending so scroll stops during the request cannot send the same page twice.
		loading = true;
		LogUtils.d("附近的相关数据，翻页，当前页码：" + PageNum);
		// Type 0 sends no filter; positive types send is, and types 8 and above also send the
		// activity id from setAct_id.
		if (itemType > 0) {
			param.addBodyParameter("is", "" + itemType);
			if (itemType >= 8) {
				LogUtils.d("活动id:" + act_id);
				param.addBodyParameter("id", act_id);
			}
		}
		TalriLioHttpUtil.getInstance().requestWeb(
				Configuration.ViewNearInfoUrl, param,
				new TalriLioHttpUtil.callBackWeb() {
					@Override
					public void succeed(String jsonDat) {
						// 成功，处理JSON数据，更新界面。
						loading = false;
						// Only the exact body [] means no more pages; any other body is parsed as
						// a list of ItemData, and a non-empty list is appended and moves PageNum
						// on.
						if (!jsonDat.equals("[]")) {
							beforePageNum = PageNum;
							Gson gson = new Gson();
							List<ItemData> ls = gson.fromJson(
									jsonDat, 
									new TypeToken<List<ItemData>>(){}
									.getType());
							// 识别JSON数据
							if (ls != null && ls.size() > 0) {
								itemlist.addAll(ls);
								mListAdapter.notifyDataSetChanged();
								PageNum++;
							}
						} else {
							if (jsonDat.equals("[]")) {
								alldataLoad = true;
							}
						}
						// Ends the refresh indicator after both data and empty replies.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void failed(String code) {
						loading = false;
						mPullRefreshListView.onRefreshComplete();
					}
				});

	}

	/**
	 * Gson fills these public fields from JSON keys with the same names.
	 */
	public class ItemData {
		public String id;
		public String ico;
		public String named;
		public String sex;
		public String hobby;
		public String birthday;
		public String brief;
		public String distance;

		@Override
		public String toString() {
			return "id" + id + " \n ico:" + ico;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
