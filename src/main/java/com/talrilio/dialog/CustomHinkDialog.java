/*
 * Shows a non-cancelable confirmation dialog with a message, an optional title and confirm and
 * back buttons. The dialog shows itself as soon as it is built. The Hink and Cancel callbacks are
 * read only at click time, so setting them after construction still takes effect. Each button
 * dismisses the dialog first, then calls its callback if one is set.
 */
package com.talrilio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * 确认弹框提示
 * 
 *
 */
public class CustomHinkDialog extends Dialog implements OnClickListener {
	private View view;
	private Button queryBtn;
	private Button backBtn;
	private TextView textView;
	private TextView titleText;

	private Hink hink;
	private Cancel cancel;

	public CustomHinkDialog(Context context, String title, String hinkStr) {
		super(context, R.style.customDialog);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_hint, null);

		queryBtn = (Button) view.findViewById(R.id.query_btn);
		queryBtn.setOnClickListener(this);
		backBtn = (Button) view.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		textView = (TextView) view.findViewById(R.id.hint_text);
		titleText = (TextView) view.findViewById(R.id.title);
		textView.setText(hinkStr);
		// A null title keeps whatever text the layout already provides.
		if (title != null) {
			titleText.setText(title);
		}

		// With back-key and outside-touch cancelling turned off, the two buttons are the only user
		// actions that close the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.query_btn:
			if (isShowing()) {
				dismiss();
			}
			if (hink != null) {
				hink.prompt();
			}
			break;
		case R.id.back_btn:
			if (isShowing()) {
				dismiss();
			}
			if (cancel != null) {
				cancel.prompt();
			}
			break;
		}
	}

	public Hink getHink() {
		return hink;
	}

	public void setHink(Hink hink) {
		this.hink = hink;
	}

	public Cancel getCancel() {
		return cancel;
	}

	public void setCancel(Cancel cancel) {
		this.cancel = cancel;
	}

	/**
	 * 确认
	 * 
	 */
	public interface Hink {
		public void prompt();
	}

	/**
	 * 取消
	 * 
	 */
	public interface Cancel {
		public void prompt();
	}

}
