/*
 * Adds list-scroll tracking to the double-tap screen. onScroll records the first index, the
 * visible count and the total for subclasses, and scroll state changes call loadMore and the
 * optional ScrollListener. Images load or the pool closes only when a listener has been set.
 */
package com.talrilio.ty.ui.common;

import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.talrilio.ty.inter.ScrollListener;
import com.raltetra.cc.R;

/**
 * 带双击和滚动操作的Activity的公共父类
 * 
 */
public class CommonScrollActivity extends CommonDoubleClickActivity implements
		AbsListView.OnScrollListener {
	/** 第一个显示的视图position */
	protected int firstItemIndex;
	/** 显示的视图数量 */
	protected int visibleItem;
	/** 显示的总的视图数量 */
	protected int totalItem;
	/** 是否是第一次进入 */
	protected boolean isFirstEnter = true;
	/** 滚动监听对象 */
	protected ScrollListener scrollListener;

	/**
	 * Performs the same setup as initView in the parent class; either one must create gd before
	 * the button is touched.
	 */
	public void initTopBtn() {
		topBtn = (Button) findViewById(R.id.top_btn);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setOnTouchListener(this);
		gd = new GestureDetector(this, new OnDoubleClick());
	}

	/********************************** 重写滑动事件 ****************************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisibleItem;
		this.visibleItem = visibleItemCount;
		this.totalItem = totalItemCount;
		// Images load once, as soon as any row is visible, without waiting for scrolling to stop.
		// setFirstEnter or subclasses re-arm this.
		if (isFirstEnter && (visibleItemCount > 0)) {
			isFirstEnter = false;
			show();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		switch (scrollState) {
		// 滚动停止
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// On every stop, loadMore (empty here, meant for subclasses) runs before images are
			// requested.
			loadMore();
			// 加载图片
			show();
			break;
		// 快速滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// The fling case falls through to the touch-scroll break, so a fling only notifies the
			// listener.
			if (scrollListener != null) {
				scrollListener.fling();
			}
			// 滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	/**
	 * 加载更多
	 */
	protected void loadMore() {
	}

	/**
	 * 显示图片
	 */
	private void show() {
		if (scrollListener != null) {
			scrollListener.show();
		}
	}

	public ScrollListener getScrollListener() {
		return scrollListener;
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setFirstEnter(boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}

}
