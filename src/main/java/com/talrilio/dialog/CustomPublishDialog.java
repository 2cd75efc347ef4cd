package com.talrilio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.raltetra.cc.R;

/**
 * Shows the QR code of the app's WeChat public account (layout wx_publish_image_lay). The caller
 * shows it; a tap on the code or outside closes it.
 */
public class CustomPublishDialog extends Dialog {

	public CustomPublishDialog(Context context) {
		super(context, R.style.customDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.wx_publish_image_lay, null);
		ImageView qrcode = (ImageView) view.findViewById(R.id.qrcode_image);
		qrcode.setImageResource(R.drawable.qrcode_for_talrilio);
		qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
}
