package com.talrilio.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.raltetra.cc.R;

/**
 * Bottom sheet offering "quit the app" (backType 0) and "log out" (backType 1), plus cancel.
 * It shows itself on construction; the choice reaches the Back callback after the dialog closed.
 */
public class CustomBackDialog extends Dialog implements View.OnClickListener {
	private Back back;

	public CustomBackDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_back, null);
		view.findViewById(R.id.close_btn).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.cancel_btn).setOnClickListener(this);
		setContentView(view);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.AnimationPopup);
		}
		show();
	}

	@Override
	public void onClick(View v) {
		if (isShowing()) {
			dismiss();
		}
		switch (v.getId()) {
		case R.id.close_btn:
			if (back != null) {
				back.setBack(0);
			}
			break;
		case R.id.btn_login:
			if (back != null) {
				back.setBack(1);
			}
			break;
		}
	}

	public void setBack(Back back) {
		this.back = back;
	}

	public interface Back {
		/**
		 * 0 = quit the app, 1 = log out.
		 */
		void setBack(int backType);
	}
}
