package com.talrilio.ty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports the soft keyboard opening and closing. With an adjustResize window the
 * keyboard shrinks this view: a height drop of more than a quarter of the larger height counts as
 * shown (-3), growing back by as much counts as hidden (-2).
 */
public class KeyRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_HIDE = -2;
	public static final int KEYBOARD_SHOW = -3;

	private onKybdsChangeListener listener;

	public KeyRelativeLayout(Context context) {
		super(context);
	}

	public KeyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and width changes (rotation) are not keyboard moves.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		int threshold = Math.max(h, oldh) / 4;
		if (oldh - h > threshold) {
			listener.onKeyBoardStateChange(KEYBOARD_SHOW);
		} else if (h - oldh > threshold) {
			listener.onKeyBoardStateChange(KEYBOARD_HIDE);
		}
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
