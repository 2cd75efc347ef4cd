/*
 * Shows a paged, pull-to-refresh list of activities for the user_id passed in, titled by the type
 * extra. It uses the same request flow as the main list: search sends uid, label, auth, page and
 * is to ccParams.getActivity, handlerMsg takes the reply, and GET_DATA_TYPE (114 reload, 111 pull
 * refresh, 112 load more) decides replace versus append and any paging rollback. Rows can be
 * cancelled through JoinActAdapter's CancelActLister. cancelAct asks for confirmation and sends
 * ccParams.delete; handlerMsg then removes the matching row on what 122 or shows a toast on what
 * 123.
 */
package com.talrilio.ty.ui.activity;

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

import com.talrilio.ty.adapter.JoinActAdapter;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.inter.DoubleClickListener;
import com.talrilio.ty.inter.ScrollListener;
import com.talrilio.ty.ui.common.CommonScrollActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.ty.widget.pull.PullToRefreshBase;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.raltetra.cc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinActivityMain extends CommonScrollActivity implements ScrollListener, AdapterView.OnItemClickListener,
		DoubleClickListener {

	// 上拉ListView
	protected ListView actListview;

	protected String id;
	protected String label;
	private String is;
	protected JoinActAdapter adapter;
	protected List<ActBean> actBeans;
	protected boolean loadFlag = true;
	/**
	 * Zero-based page index; initData and refresh reset it to 0, and loadMore increments it.
	 */
	private int page;

	// Progress Dialog
	protected CustomLoadDialog progressDialog;

	// 获取数据
	protected Thread mThread;

	// LoadMore布局
	protected View moreLoadLayout;

	// 获取数据方式
	protected int GET_DATA_TYPE;

	// 网络错误提示
	protected RelativeLayout netErrorLayout;
	protected Button netErrorBtn;

	// 无内容显示布局
	private RelativeLayout notContentLayout;
	private ImageView promptImageView;
	private TextView promptTextView;
	private Button refreshBtn;

	private PullToRefreshListView mPullRefreshListView;

	/**
	 * A reply with fewer rows than this ends paging.
	 */
	private int pageSize = 20;

	private CustomHintDialog customHintDialog;

	/**
	 * Read from the type extra, defaulting to 1. Values 1 and 2 pick the title, any other value
	 * leaves the title as it was, and the value is also passed to the adapter.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		setScrollListener(this);
		setDoubleClickListener(this);
		// initIntent must run first because initTop reads type and initUI passes type to the
		// adapter.
		initIntent();
		initTop();
		initUI();
		initData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("user_id");
			label = intent.getStringExtra("label");
			is = intent.getStringExtra("is");
			type = intent.getIntExtra("type", 1);
		}
	}

	@Override
	protected void initTop() {
		super.initTop();
		initTopBtn();
		// The left button is always back here; onClick finishes on it.
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		switch (type) {
		case 1:
			titleTv.setText(R.string.join_activity);
			break;
		case 2:
			titleTv.setText(R.string.lanuch_activity);
			break;
		}
	}

	@SuppressWarnings("static-access")
	private void initUI() {
		// 上拉ListView
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_act_lv);
		actListview = mPullRefreshListView.refreshableView;
		actListview.setOnScrollListener(this);
		adapter = new JoinActAdapter(this, handler, actListview, type);
		// The adapter reports cancel requests with the row id; cancelAct turns them into a
		// confirmed delete.
		adapter.setCancelActLister(new JoinActAdapter.CancelActLister() {

			@Override
			public void cancel(String id) {
				cancelAct(id);
			}
		});
		moreLoadLayout = Method.addProgressBar(this);
		actListview.addFooterView(moreLoadLayout, null, false);
		actListview.setAdapter(adapter);
		actListview.setOnItemClickListener(this);
		// 网络错误提示
		netErrorLayout = (RelativeLayout) findViewById(R.id.net_error);
		netErrorBtn = (Button) findViewById(R.id.net_error_btn);
		netErrorBtn.setOnClickListener(this);
		// 无内容显示布局
		notContentLayout = (RelativeLayout) findViewById(R.id.not_content);
		promptImageView = (ImageView) findViewById(R.id.not_content_img);
		promptTextView = (TextView) findViewById(R.id.not_content_text);
		refreshBtn = (Button) findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(this);
		pullLoadLister();
		setPromptLayout(getString(R.string.not_label_activity), R.drawable.not_content_bg);
	}

	/**
	 * 取消活动
	 */
	protected void cancelAct(final String id) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Only the dialog's prompt callback sends the delete, so closing the dialog any
				// other way sends nothing.
				customHintDialog = new CustomHintDialog(JoinActivityMain.this, getString(R.string.hint),
						getString(R.string.is_cancel_this_activity));
				customHintDialog.setHink(new CustomHintDialog.Hink() {

					@Override
					public void prompt() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								loadDialog = new CustomLoadDialog(JoinActivityMain.this,
										getString(R.string.now_cancel));
							}
						});
						// The delete carries the row id with is fixed at 2. handlerMsg treats what
						// 122, with the id in obj, as success.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("is", 2);
						map.put("auth", params.getAuth(JoinActivityMain.this));
						ccParams.delete(map, handler);
					}
				});
			}
		});
	}

	private void setPromptLayout(String promptText, int drawableID) {
		promptTextView.setText(promptText);
		promptImageView.setImageResource(drawableID);
	}

	private void pullLoadLister() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 0 with type 111 makes showData replace the rows and refreshType end the
				// indicator.
				page = 0;
				GET_DATA_TYPE = 111;
				search();
				// Fallback that stops the indicator if no reply has ended the refresh within 15000
				// ms.
				handler.postDelayed(new Runnable() {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			startActivity(new Intent().setClass(this, PublishActActivity.class));
			break;
		case R.id.net_error_btn:
		case R.id.refresh_btn:
			initData();
			break;
		}
	}

	public void initData() {
		page = 0;
		GET_DATA_TYPE = 114;
		search();
	}

	protected void search() {
		// Unlike ActivityMain, no key is sent, so this list cannot be narrowed by search text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", id);
		map.put("label", label);
		map.put("auth", params.getAuth(this));
		map.put("page", page);
		map.put("is", is);
		ccParams.getActivity(map, handler);
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// what 0 carries the fetched list in obj; a null list leaves the screen unchanged.
		case 0:
			Method.closeLoadDialog(loadDialog);
			actBeans = (List<ActBean>) msg.obj;
			if (actBeans != null) {
				showData();
				isError(false);
			}
			break;
		case 1:
			Method.closeLoadDialog(loadDialog);
			refreshType();
			isError(true);
			break;
		case 100:
			isError(true);
			break;
		// Removes only the first row whose id matches, then breaks out at once so the loop does
		// not continue over a list it has just changed. isShow then shows the empty prompt if that
		// was the last row.
		case 122:
			Method.closeLoadDialog(loadDialog);
			String id = (String) msg.obj;
			if (id != null) {
				for (ActBean actBean : adapter.getActBeans()) {
					if (actBean.getId().equals(id)) {
						adapter.getActBeans().remove(actBean);
						adapter.notifyDataSetChanged();
						isShow();
						break;
					}
				}
			}
			break;
		// A failed delete keeps the row and only shows a toast.
		case 123:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.delete_fail);
			break;

		}
	}

	protected void isError(boolean isError) {
		if (isError) {
			// A failed load more (footer still shown) steps page back and re-enables loadFlag, so
			// the next scroll asks for the same page again.
			if (GET_DATA_TYPE == 112 && !loadFlag && actListview.getFooterViewsCount() > 0) {
				loadFlag = true;
				page = page - 1;
			}
			// The error layout covers the list only when there are no rows or a full reload
			// failed.
			if (adapter.getCount() == 0 || GET_DATA_TYPE == 114) {
				setNetShow(true);
			}
		} else {
			setNetShow(false);
		}
	}

	protected void setNetShow(boolean isShow) {
		netErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		actListview.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	/**
	 * 显示数据
	 */
	protected void showData() {
		// Only load more (112) appends; refresh and reload replace all rows.
		if (GET_DATA_TYPE != 112) {
			adapter.getActBeans().clear();
		}
		isFirstEnter = true;
		adapter.getActBeans().addAll(actBeans);
		adapter.notifyDataSetChanged();
		refreshType();
		// 判断是否还有
		if (actBeans.size() < pageSize) {
			loadFlag = false;
			if (actListview.getFooterViewsCount() > 0) {
				actListview.removeFooterView(moreLoadLayout);
			}
		} else {
			loadFlag = true;
			if (actListview.getFooterViewsCount() == 0) {
				actListview.addFooterView(moreLoadLayout, null, false);
			}
			if (moreLoadLayout.getVisibility() == View.GONE) {
				moreLoadLayout.setVisibility(View.VISIBLE);
			}
		}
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
		if (actListview.getVisibility() == View.GONE) {
			actListview.setVisibility(View.VISIBLE);
		}
		if (notContentLayout.getVisibility() == View.VISIBLE) {
			notContentLayout.setVisibility(View.GONE);
		}
	}

	private void hideList() {
		if (actListview.getVisibility() == View.VISIBLE) {
			actListview.setVisibility(View.GONE);
		}
		if (notContentLayout.getVisibility() == View.GONE) {
			notContentLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void refreshType() {
		switch (GET_DATA_TYPE) {
		case 111:
			mPullRefreshListView.onRefreshComplete();
			break;
		}
	}

	@Override
	protected void loadMore() {
		if (totalItem == firstItemIndex + visibleItem) {
			// Requires loadFlag and no live load thread; loadFlag is cleared right away so page
			// advances only once per request.
			if (mThread == null || !mThread.isAlive()) {
				if (loadFlag) {
					loadFlag = false;
					page = page + 1;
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
	public void show() {
		// Loads images only for the rows now on screen.
		adapter.showImage(firstItemIndex, visibleItem);
	}

	@Override
	public void fling() {
		// Calls closeThreadPool on the shared loader during a fling; show reloads the images for
		// the visible rows afterward.
		AsyncBitmapLoader.getBitmapLoader().closeThreadPool();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActBean actBean = (ActBean) parent.getItemAtPosition(position);
		if (actBean != null) {
			startActivity(new Intent().setClass(this, ActivityDetails.class).putExtra("id", actBean.getId()));
		}
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIs() {
		return is;
	}

	public void setIs(String is) {
		this.is = is;
	}

	@Override
	public void click() {
		// A double click scrolls back to the first row.
		actListview.setSelection(0);
	}
}
