/*
 * Modal alert with one button that shows the given text as soon as it is constructed. Back and
 * outside touches cannot cancel it, so the button is the only way to close it.
 */
package com.talrilio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * 自定义提示框
 */
public class CustomAlterDialog extends Dialog implements OnClickListener {

	private View view;
	private TextView textView;
	private Button queryBtn;

	public CustomAlterDialog(Context context,String hinkStr) {
		super(context, R.style.customDialog);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_alter, null);
		queryBtn = (Button) view.findViewById(R.id.query_btn);
		queryBtn.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.hint_text);
		textView.setText(hinkStr);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		// Constructing the dialog displays it, so callers need not call show().
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_btn:
			dismiss();
			break;
		}
	}
}
