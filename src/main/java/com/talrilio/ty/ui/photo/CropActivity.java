/*
 * Crops an image file and returns the saved crop. The path comes from the "url" extra and is
 * decoded into a cropper with a fixed frame. The right button saves the crop as a JPEG on a
 * background thread, shows a dialog until the write ends, returns the file path and finishes.
 */
package com.talrilio.ty.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.edmodo.cropper.CropImageView;
import com.raltetra.cc.R;

public class CropActivity extends CommonActivity implements View.OnClickListener {
	private CropImageView cropImageView;
	/**
	 * 60 by 40 gives a 3:2 crop frame, kept fixed by setFixedAspectRatio in initUI.
	 */
	private int mAspectRatioX = 60;
	private int mAspectRatioY = 40;
	private CustomLoadDialog progressDialog;
	private Bitmap croppedImage;
	private Bitmap bitmap;
	private String imgUrl;
	/**
	 * Set true when the background write starts and never reset, so onDestroy then leaves both
	 * bitmaps alone.
	 */
	private boolean saving;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:
				Method.closeLoadDialog(progressDialog);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_act_layout);
		initIntent();
		initTop();
		initUI();
		initData();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			imgUrl = intent.getStringExtra("url");
		}
	}

	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		rightBtn.setText(getString(R.string.crop));
		titleTv.setText(getString(R.string.crop_image));
	}

	private void initUI() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
		cropImageView.setFixedAspectRatio(true);
	}

	private void initData() {
		try {
			// Decode failures, including OutOfMemoryError, are caught and leave bitmap null, so no
			// image is shown.
			bitmap = BitmapFactory.decodeFile(imgUrl);
		} catch (Exception e) {
			
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			
			e.printStackTrace();
		}
		if (bitmap!=null&&!bitmap.isRecycled()) {
			cropImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			croppedImage = cropImageView.getCroppedImage();
			// Name is the save directory plus current millis plus ".jpg"; millis 1000 gives
			// directory + "1000.jpg".
			final String imgPath = new StringBuilder().append(
					Method.getIdSaveImgPath(this)).append(
					System.currentTimeMillis()).append(".jpg").toString();
			if (Method.checkBitmap(croppedImage)) {
				progressDialog = new CustomLoadDialog(this,
						getString(R.string.now_operation));
				saving = true;
				new Thread() {
					@Override
					public void run() {
					
						Method.writeToSd(croppedImage, imgPath,
								Bitmap.CompressFormat.JPEG);
						// Message 114 closes the dialog on the handler's thread; the result then
						// carries the path under "fileName".
						handler.sendEmptyMessage(114);
						setResult(
								RESULT_OK,
								new Intent().putExtra("fileName",
										imgPath));
						finish();
					}

				}.start();

			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Method.closeLoadDialog(progressDialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling is skipped once a save has begun, because the worker thread may still be
		// compressing croppedImage.
		if (!saving && Method.checkBitmap(croppedImage)) {
			croppedImage.recycle();
		}
		if(!saving && Method.checkBitmap(bitmap)){
			bitmap.recycle();
		}
	}

}
