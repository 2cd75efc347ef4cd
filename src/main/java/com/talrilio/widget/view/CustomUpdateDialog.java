package com.talrilio.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * App-update prompt: the new version as title, the change notes as text, and "update" / "cancel".
 * It shows itself on construction and can only be closed by one of the buttons; the answer reaches
 * the Update callback (true = update) after the dialog closed.
 */
public class CustomUpdateDialog extends Dialog implements View.OnClickListener {
	private Update update;

	public CustomUpdateDialog(Context context, String updateMsg, String versionText) {
		super(context, R.style.customDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_hint, null);
		TextView titleText = (TextView) view.findViewById(R.id.title);
		TextView msgText = (TextView) view.findViewById(R.id.hint_text);
		Button updateBtn = (Button) view.findViewById(R.id.query_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.back_btn);
		titleText.setText(versionText);
		msgText.setText(updateMsg);
		updateBtn.setText(R.string.UpdateButton);
		cancelBtn.setText(R.string.cancel);
		updateBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
		if (isShowing()) {
			dismiss();
		}
		if (update != null) {
			update.update(v.getId() == R.id.query_btn);
		}
	}

	public void setUpdate(Update update) {
		this.update = update;
	}

	public interface Update {
		void update(boolean doUpdate);
	}
}
