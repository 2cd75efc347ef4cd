/*
 * Lets the user crop the image file named by the "url" extra inside a fixed square frame, then
 * saves the crop as a JPEG and returns its path. onCreate reads the path, sets up the title bar
 * and crop view, then decodes the file sized to the screen. The crop button takes the cropped
 * bitmap, shows a loading dialog and writes the file on a new thread. That thread posts message
 * 114 to the handler, which closes the dialog, then sets the result with "fileName" and finishes.
 */
package com.android.quarolor.gui.main.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.edmodo.cropper.CropImageView;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.BitmapUtil;
import com.quarolor.chuangchuan.util.DensityUtil;

import java.io.File;

/**
 * @Description: 裁剪界面
 **/

public class CropActivity extends Activity implements View.OnClickListener {

	private Button btn_back, btn_op;
	private TextView top_title;
	/**
	 * 50:50 reduces to 1:1, so with the fixed ratio set in initUI the crop frame stays square.
	 */
	private int mAspectRatioX = 50, mAspectRatioY = 50;

	private CropImageView cropImageView;
	private CustomLoadDialog progressDialog;
	private Bitmap bitmap;// 原始图片
	private Bitmap croppedImage;// 裁剪后图片
	/**
	 * Set once a save thread starts; onDestroy then leaves both bitmaps unrecycled because the
	 * thread is using croppedImage.
	 */
	private boolean saving;
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_layout);
		// initIntent must come before initData, which reads imgUrl. initUI must also come first,
		// because initData hands the bitmap to cropImageView.
		initIntent();
		initUI();
		initData();
	}

	private void initIntent() {
		Intent i = getIntent();
		if (i != null) {
			imgUrl = i.getStringExtra("url");
		}
	}

	private void initUI() {
		btn_back = (Button) findViewById(R.id.mx_topleft);
		btn_back.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.tv_title);
		top_title.setText(getResources().getString(R.string.crop_image));
		btn_op = (Button) findViewById(R.id.finish_btn);
		btn_op.setVisibility(View.VISIBLE);
		btn_op.setText(getString(R.string.crop));
		btn_op.setOnClickListener(this);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
		cropImageView.setFixedAspectRatio(true);
	}

	private void initData() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		try {
			// If the intent had no "url", new File(null) throws NullPointerException, which the
			// catch below absorbs, leaving bitmap null.
			File file = new File(imgUrl);
			if (file.exists()) {
				bitmap = BitmapUtil.getBitmapFromFile(file, DensityUtil.getScreenWidth(this), DensityUtil.getScreenHeight(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			cropImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_topleft:
			finish();
			break;
		case R.id.finish_btn:
			croppedImage = cropImageView.getCroppedImage();
			// The name comes from the current milliseconds, e.g. 12345 gives "<save
			// dir>12345.jpg", so each crop writes a new file.
			final String imgPath = Method.getIdSaveImgPath(this) + System.currentTimeMillis() + ".jpg";
			// If the crop fails this check, nothing is saved and the screen stays open.
			if (Method.checkBitmap(croppedImage)) {
				progressDialog = new CustomLoadDialog(this, getString(R.string.now_operation));
				saving = true;
				new Thread() {
					@Override
					public void run() {
						Method.writeToSd(croppedImage, imgPath, Bitmap.CompressFormat.JPEG);
						// Posted to the main-thread handler so the dialog is closed on the UI
						// thread.
						handler.sendEmptyMessage(114);
						setResult(RESULT_OK, new Intent().putExtra("fileName", imgPath));
						finish();
					}
				}.start();
			}
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:
				Method.closeLoadDialog(progressDialog);
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!saving && Method.checkBitmap(croppedImage)) {
			croppedImage.recycle();
		}
		if (!saving && Method.checkBitmap(bitmap)) {
			bitmap.recycle();
		}
	}

}
