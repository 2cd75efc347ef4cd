/*
 * Shows a paged, pull-to-refresh list of activity entries. Each request is built by search, which
 * puts id, label, is, key, auth and page into a map for ccParams.getActivity; the reply arrives in
 * handlerMsg. GET_DATA_TYPE records which kind of request is pending: initData sets 114 and
 * restarts at page 0, a pull refresh sets 111, and loadMore sets 112 and advances page. showData
 * and isError read that type to decide whether to replace or append rows and whether to roll
 * paging back. When a key extra is present, the screen acts as a search result: the left button
 * becomes back, and the filter, search and launch buttons are dropped.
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

import com.talrilio.ty.adapter.ActAdapter;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.inter.DoubleClickListener;
import com.talrilio.ty.inter.ScrollListener;
import com.talrilio.ty.ui.common.CommonScrollActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.ty.widget.popup.CustomFilterPopup;
import com.talrilio.ty.widget.popup.CustomSearchLabelPopup;
import com.talrilio.ty.widget.pull.PullToRefreshBase;
import com.talrilio.ty.widget.pull.PullToRefreshListView;
import com.raltetra.cc.R;
import com.quarolor.talrilio.TalriLioApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMain extends CommonScrollActivity implements ScrollListener, AdapterView.OnItemClickListener,
        DoubleClickListener {

    // 上拉ListView
    protected ListView actListview;

    /**
     * Sent as uid in every request; read from the user_id extra and may be null.
     */
    protected String id;
    protected String label;
    /**
     * Sent as the is field; set from the intent and replaced by the filter popup's choice.
     */
    private String is;
    protected ActAdapter adapter;
    protected List<ActBean> actBeans;
    /**
     * True while another page may be requested; loadMore clears it before starting a request, and
     * showData sets it from whether the last reply filled a page.
     */
    protected boolean loadFlag = true;
    /**
     * Zero-based page index sent with each request; initData and pull refresh reset it to 0, and
     * loadMore increments it.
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
     * A reply with fewer rows than this is treated as the last page: 20 rows keeps paging on,
     * while 7 ends it.
     */
    private int pageSize = 20;

    private CustomFilterPopup filterPopup;

    /**
     * Search text from the key extra; when set, it becomes the title and is sent with every
     * request.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        setScrollListener(this);
        setDoubleClickListener(this);
        // Order matters: initIntent fills id, label, is and key before initTop reads key and
        // before initData sends them, and initUI must create the adapter and views before any
        // reply is handled.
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
            key = intent.getStringExtra("key");
        }
    }

    @Override
    protected void initTop() {
        super.initTop();
        initTopBtn();
        // Only accounts for which params.isCommpany returns true get the launch button, which
        // opens PublishActActivity.
        if (params.isCommpany(this)) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(getString(R.string.launch));
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        // A key accepted by Method.checkStr marks a search-result screen: the key is the title,
        // search is hidden, the left button becomes back, and launch is hidden even for company
        // accounts.
        if (Method.checkStr(key)) {
            titleTv.setText(key);
            rightTBtn.setVisibility(View.GONE);
            leftBtn.setBackgroundResource(R.drawable.back_button_bg);
            if (rightBtn.getVisibility() == View.VISIBLE) {
                rightBtn.setVisibility(View.GONE);
            }
        } else {
            titleTv.setText(R.string.activity);
            // The left button's text also acts as state: onClick compares it with the filter
            // string to choose between opening the filter popup and finishing.
            leftBtn.setText(getString(R.string.filter));
            rightTBtn.setVisibility(View.VISIBLE);
            rightTBtn.setBackgroundResource(R.drawable.search_button_bg);
        }
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
    }

    @SuppressWarnings("static-access")
    private void initUI() {
        // 上拉ListView
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_act_lv);
        actListview = mPullRefreshListView.refreshableView;
        actListview.setOnScrollListener(this);
        adapter = new ActAdapter(this, handler, actListview);
        moreLoadLayout = Method.addProgressBar(this);
        // The footer is added before setAdapter and is not selectable, so taps on the progress row
        // are ignored; showData later removes or re-adds it.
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

    private void setPromptLayout(String promptText, int drawableID) {
        promptTextView.setText(promptText);
        promptImageView.setImageResource(drawableID);
    }

    private void pullLoadLister() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Page 0 with type 111 makes showData replace the rows and makes refreshType end
                // the refresh indicator.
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
            if (leftBtn.getText().toString().equals(getString(R.string.filter))) {
                ccParams.countUM(this, "Activity_SEL_type", "Activity_SEL_1");
                showFilterPopup(v);
            } else {
                finish();
            }
            break;
        case R.id.right_btn:
            startActivity(new Intent().setClass(this, PublishActActivity.class));
            break;
        case R.id.net_error_btn:
        // Both retry buttons reload from page 0 as type 114.
        case R.id.refresh_btn:
            initData();
            break;
        case R.id.right_t_btn:
            showSearchPop(v);
            break;
        }
    }

    private void showSearchPop(View v) {
        CustomSearchLabelPopup searchLabelPopup = new CustomSearchLabelPopup(v, this,
                getString(R.string.search_activity));
        // Places the popup over the title bar by shifting it up by the bar's own height.
        searchLabelPopup.showAsDropDown(topLayout, 0, -topLayout.getHeight());
        searchLabelPopup.setSearchLabel(new CustomSearchLabelPopup.SearchLabel() {

            @Override
            public void search(String searchKey) {
                CCSystemParams.getParams().countUM(ActivityMain.this, "Activity_Search", searchKey);
                // Each search opens a new ActivityMain with the key extra rather than refiltering
                // this screen.
                startActivity(new Intent().setClass(ActivityMain.this, ActivityMain.class).putExtra("key",
                        searchKey));
            }
        });
    }

    private void showFilterPopup(View v) {
        filterPopup = new CustomFilterPopup(v, label, is);
        filterPopup.showAsDropDown(topLayout);
        filterPopup.setQueryLister(new CustomFilterPopup.QueryLister() {

            @Override
            public void query(final String is, final String label) {
                // The scroll to the top and the loading dialog are posted to handler; the dialog
                // is kept in loadDialog so handlerMsg can close it when the reply comes.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        actListview.setSelection(0);
                        loadDialog = new CustomLoadDialog(ActivityMain.this, getString(R.string.now_load));
                    }
                });
                // The chosen values replace the fields before initData sends them in the next
                // request.
                ActivityMain.this.is = is;
                ActivityMain.this.label = label;
                initData();
            }

        });
    }

    public void initData() {
        page = 0;
        GET_DATA_TYPE = 114;
        search();
    }

    protected void search() {
        // Fields are put as they are, including nulls. Called on the main thread by initData and
        // refresh, and on a worker thread by loadMore.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", id);
        map.put("label", label);
        map.put("auth", params.getAuth(this));
        map.put("page", page);
        map.put("is", is);
        map.put("key", key);
        ccParams.getActivity(map, handler);
    }

    @Override
    protected void handlerMsg(Message msg) {
        super.handlerMsg(msg);
        switch (msg.what) {
        // what 0 carries the fetched list in obj; a null list leaves the screen as it is. what 1
        // closes the dialog, ends any pull refresh and shows the error; what 100 only shows the
        // error.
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
        }
    }

    protected void isError(boolean isError) {
        if (isError) {
            // A failed load more still has loadFlag false from loadMore, so page steps back and
            // paging is re-enabled; the next scroll to the end asks for the same page again.
            if (GET_DATA_TYPE == 112 && !loadFlag) {
                page = page - 1;
                loadFlag = true;
            }
            // The error layout replaces the list only when no rows are shown or when a full reload
            // failed; a failed refresh or load more keeps the existing rows visible.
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
        // Only load more appends. Any other type replaces the rows: a refresh reply of 20 leaves
        // 20 rows, while a load more of 20 after 40 leaves 60.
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
        // Shows the empty prompt instead of the list when the adapter holds no rows, for example
        // after an empty first page.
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
        // Only a pull refresh has an indicator to close; other types do nothing here.
        switch (GET_DATA_TYPE) {
        case 111:
            mPullRefreshListView.onRefreshComplete();
            break;
        }
    }

    @Override
    protected void loadMore() {
        // Acts only when the last visible position reaches totalItem, for example 30 + 11 == 41.
        if (totalItem == firstItemIndex + visibleItem) {
            // Starts a request only if no earlier load thread is alive and loadFlag is set.
            // Clearing loadFlag at once keeps repeated scroll callbacks from advancing page twice.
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
        // Requests images only for the visibleItem rows starting at firstItemIndex.
        adapter.showImage(firstItemIndex, visibleItem);
    }

    @Override
    public void fling() {
        // During a fling, calls closeThreadPool on the shared loader, and show later loads the
        // images for the rows that end up visible.
        AsyncBitmapLoader.getBitmapLoader().closeThreadPool();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActBean actBean = (ActBean) parent.getItemAtPosition(position);
        // The null check skips positions that hold no ActBean.
        if (actBean != null) {
            ccParams.countUM(TalriLioApp.getContext(), "Activity_Name", actBean.getTitle());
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
        // A double click reported through DoubleClickListener scrolls back to the first row.
        actListview.setSelection(0);
    }
}
