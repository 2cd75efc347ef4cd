/*
 * Lets the user pick a sex, marking the current value with a check image and reporting the tap
 * through the SetSex callback as the code "1" or "2". The dialog shows itself on construction. The
 * callback is read at click time, and either button closes the dialog whether or not a callback is
 * set.
 */
package com.talrilio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.raltetra.cc.R;

/**
 * 性别选择框
 * 
 * 
 */
public class CustomSexDialog extends Dialog implements OnClickListener {
	private View view;
	private SetSex setSex;
	private Button manBtn;
	private Button woManBtn;

	private ImageView manChooseImg;
	private ImageView woManChooseImg;

	/**
	 * Codes passed to SetSex.set; the constructor checks the incoming value against the same "2"
	 * literal.
	 */
	private final static String SEX_MAN = "1";
	private final static String SEX_WOMAN = "2";

	public CustomSexDialog(Context context, String sexType) {
		super(context, R.style.customDialog);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_sex, null);
		manBtn = (Button) view.findViewById(R.id.man_btn);
		manBtn.setOnClickListener(this);
		woManBtn = (Button) view.findViewById(R.id.woman_btn);
		woManBtn.setOnClickListener(this);

		manChooseImg = (ImageView) view.findViewById(R.id.man_choose);
		woManChooseImg = (ImageView) view.findViewById(R.id.woman_choose);

		// Only "2" marks the second option; null or any other string marks the first.
		if (sexType != null && sexType.equals("2")) {
			manChooseImg.setVisibility(View.GONE);
			woManChooseImg.setVisibility(View.VISIBLE);
		} else {
			manChooseImg.setVisibility(View.VISIBLE);
			woManChooseImg.setVisibility(View.GONE);
		}

		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.man_btn:
			if (setSex != null) {
				setSex.set(SEX_MAN);
			}
			dismiss();
			break;
		case R.id.woman_btn:
			if (setSex != null) {
				setSex.set(SEX_WOMAN);
			}
			dismiss();
			break;
		}
	}

	public SetSex getSetSex() {
		return setSex;
	}

	public void setSetSex(SetSex setSex) {
		this.setSex = setSex;
	}

	/**
	 * 性别回调
	 * 
	 */
	public interface SetSex {
		public void set(String sex);
	}

}
