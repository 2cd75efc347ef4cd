/*
 * Shows a caller-chosen layout as a full-screen guide overlay with a transparent background,
 * closed by tapping it. The layout must contain a RelativeLayout with id pop_main_layout. The
 * constructor routes that view's clicks to onClick, which dismisses the popup if it is showing.
 */
package com.talrilio.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.raltetra.cc.R;

/**
 * 引导弹出框-背景透明
 * 
 *
 */
public class GuidePopup extends PopupWindow implements OnClickListener {

	public GuidePopup(View v,int layoutId) {
		super(v);

		LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(layoutId, null);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setOutsideTouchable(true);
		setFocusable(true);
		
		//点击空白处时，隐藏掉pop窗口
        ColorDrawable mDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(mDrawable);

		setContentView(view);

		// The lookup runs on the inflated layout; if layoutId has no pop_main_layout, findViewById
		// returns null and the next line throws.
		RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.pop_main_layout);
		relativeLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_main_layout:
			if(isShowing()){
				dismiss();
			}
			break;
		}
	}

}
