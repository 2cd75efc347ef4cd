package com.android.nuonuo.gui.main.common;

import android.app.Activity;
import android.widget.AbsListView;

import com.talrilio.comm.ScrollListener;

/**
 * Activity that follows the scrolling of its list: it keeps the visible range, asks for the next
 * page when scrolling stops and tells the scroll listener when images may load (show) or should
 * stop loading (scroll). Subclasses pass this to setOnScrollListener.
 */
public class CommonScrollActivity extends Activity implements AbsListView.OnScrollListener {
	/** Position of the first visible row. */
	protected int firstItemIndex;
	/** Number of visible rows. */
	protected int visibleItem;
	/** Number of rows in the list. */
	protected int totalItem;
	/** True until the first callback with visible rows, which loads the first images. */
	protected boolean isFirstEnter = true;
	protected ScrollListener scrollListener;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisibleItem;
		this.visibleItem = visibleItemCount;
		this.totalItem = totalItemCount;
		// No idle state comes before the first scroll, so the first rows shown load here.
		if (isFirstEnter && visibleItemCount > 0) {
			isFirstEnter = false;
			show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			loadMore();
			show();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (scrollListener != null) {
				scrollListener.scroll();
			}
			break;
		}
	}

	/**
	 * Called whenever scrolling stops; subclasses check the visible range and load the next page.
	 */
	protected void loadMore() {
	}

	private void show() {
		if (scrollListener != null) {
			scrollListener.show();
		}
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
