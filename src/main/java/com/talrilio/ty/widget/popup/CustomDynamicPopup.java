package com.talrilio.ty.widget.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltetra.cc.R;

/**
 * Action sheet of a dynamic's detail screen (layout custom_dynamic_popup: Buttons copy_btn,
 * delete_btn, cancel_btn). Delete shows only for one's own dynamic. The buttons go to the host's
 * listener, which tells them apart by id and closes the popup itself.
 */
public class CustomDynamicPopup extends PopupWindow {

	/**
	 * collectText is the label a collect action would carry ("collect" / "cancel collect"); the
	 * host has no collect action, so no collect button is shown.
	 */
	public CustomDynamicPopup(View v, View.OnClickListener onClickListener, String collectText,
			boolean isMine) {
		super(v.getContext());
		View view = LayoutInflater.from(v.getContext()).inflate(R.layout.custom_dynamic_popup, null);
		view.findViewById(R.id.copy_btn).setOnClickListener(onClickListener);
		view.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
		View deleteBtn = view.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(onClickListener);
		deleteBtn.setVisibility(isMine ? View.VISIBLE : View.GONE);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimationPopup);
		// Translucent backdrop over the screen; a touch on it closes the popup.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
