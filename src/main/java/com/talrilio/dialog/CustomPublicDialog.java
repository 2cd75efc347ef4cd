/*
 * Lets the user choose public or private, marking the current choice with a check image. The
 * constructor flag only decides which image is visible. The choice is reported through the
 * IsPublic callback, which is set after construction: true for the public button and false for the
 * private one. Either button closes the dialog even when no callback is set.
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
 * 公开/私密选择框
 * 
 * 
 */
public class CustomPublicDialog extends Dialog implements OnClickListener {
	private View view;
	private IsPublic isPublic;
	private Button publicBtn;
	private Button privateBtn;

	private ImageView publicChooseImg;
	private ImageView privateChooseImg;

	public CustomPublicDialog(Context context, boolean isPublic) {
		super(context, R.style.customDialog);
		view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_public, null);
		publicBtn = (Button) view.findViewById(R.id.public_btn);
		publicBtn.setOnClickListener(this);
		privateBtn = (Button) view.findViewById(R.id.private_btn);
		privateBtn.setOnClickListener(this);

		publicChooseImg = (ImageView) view.findViewById(R.id.public_choose);
		privateChooseImg = (ImageView) view.findViewById(R.id.private_choose);
		// true shows the mark next to public and hides the private mark with GONE, so it takes no
		// space; false does the reverse.
		if (isPublic) {
			publicChooseImg.setVisibility(View.VISIBLE);
			privateChooseImg.setVisibility(View.GONE);
		} else {
			publicChooseImg.setVisibility(View.GONE);
			privateChooseImg.setVisibility(View.VISIBLE);
		}

		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_btn:
			if (isPublic != null) {
				isPublic.set(true);
			}
			dismiss();
			break;
		case R.id.private_btn:
			if (isPublic != null) {
				isPublic.set(false);
			}
			dismiss();
			break;
		}
	}

	public IsPublic getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(IsPublic isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * 公开状态回调
	 * 
	 */
	public interface IsPublic {
		public void set(boolean isPublic);
	}

}
