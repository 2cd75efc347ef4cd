/*
 * Shows an avatar as a square as wide as the screen. The default avatar drawable is set first, and
 * ImageLoader then loads imageUrl into the same view. Both the root view and the image close the
 * dialog when tapped, and a tap outside does too.
 */
package com.talrilio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltetra.cc.R;

/**
 * Someone's avatar enlarged to the screen width (layout zoom_head_image_lay). The caller shows
 * it; a tap anywhere closes it.
 */
public class CustomZoomHeadImageDialog extends Dialog {

	public CustomZoomHeadImageDialog(Activity activity, String imageUrl) {
		super(activity, R.style.customDialog);
		View view = LayoutInflater.from(activity).inflate(R.layout.zoom_head_image_lay, null);
		ImageView headImage = (ImageView) view.findViewById(R.id.head_image);
		// The default avatar shows until ImageLoader puts the loaded picture in its place.
		headImage.setImageResource(R.drawable.ic__head_default);
		ImageLoader.getInstance().displayImage(imageUrl, headImage);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The image takes its own clicks, so without this listener a tap on the picture would not
		// reach the root and would not close the dialog.
		headImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);

		// A square as wide as the screen.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = headImage.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(dm.widthPixels, dm.widthPixels);
		} else {
			// On a screen 1080 px wide, the image becomes 1080 × 1080. FIT_CENTER then scales the
			// picture to fit inside that square and keeps its proportions.
			lp.width = dm.widthPixels;
			lp.height = dm.widthPixels;
		}
		headImage.setLayoutParams(lp);
		headImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Window window = getWindow();
		if (window != null) {
			// The window is widened to the screen, and its height follows the square image.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
