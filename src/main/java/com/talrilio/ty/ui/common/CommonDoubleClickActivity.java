/*
 * Turns the screen's top button into a double-tap target: its touches go to a GestureDetector
 * whose listener passes each double tap to an optional DoubleClickListener set from outside.
 */
package com.talrilio.ty.ui.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.talrilio.ty.inter.DoubleClickListener;
import com.raltetra.cc.R;

/**
 * 可以双击的Activity
 * 
 */
public class CommonDoubleClickActivity extends CommonActivity implements
		View.OnTouchListener {
	/** 双击监听对象 */
	protected GestureDetector gd;
	/** 双击事件监听对象 */
	protected DoubleClickListener doubleClickListener;

	protected void initView() {
		topBtn = (Button) findViewById(R.id.top_btn);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setOnTouchListener(this);
		// gd is created only here (or in initTopBtn of the scrolling subclass), so one of them
		// must run before the button is touched, because onTouch uses gd directly.
		gd = new GestureDetector(this, new OnDoubleClick());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	/**
	 * 双击事件
	 * 
	 */
	public class OnDoubleClick extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleClickListener != null) {
				doubleClickListener.click();
			}
			// Returning true consumes the double tap even when no listener is set.
			return true;
		}
	}

	public DoubleClickListener getDoubleClickListener() {
		return doubleClickListener;
	}

	public void setDoubleClickListener(DoubleClickListener doubleClickListener) {
		this.doubleClickListener = doubleClickListener;
	}

}
