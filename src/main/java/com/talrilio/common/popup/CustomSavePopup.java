/*
 * Shows a full-screen, animated popup with a save button and a cancel button from the
 * custom_photo_popup layout. Both buttons share one caller-supplied click listener, which tells
 * them apart by view id. Neither button closes the popup here, so closing is left to that listener
 * or to an outside touch.
 */
package com.talrilio.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.raltetra.cc.R;

/**
 * 保存/取消弹出框
 * 
 *
 */
public class CustomSavePopup extends PopupWindow {
	

	public CustomSavePopup(View v, android.view.View.OnClickListener onClickListener) {
		super(v);

		LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 解析布局view
		View view = inflater.inflate(R.layout.custom_photo_popup, null);
		// Both ids must exist in custom_photo_popup; a missing one makes findViewById return null
		// and the following setOnClickListener call throw.
		Button saveBtn = (Button) view.findViewById(R.id.save_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		saveBtn.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationPopup);
		
		//点击空白处时，隐藏掉pop窗口
        ColorDrawable mDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(mDrawable);

		setContentView(view);
	}

}
