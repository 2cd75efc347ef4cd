/*
 * Offers two choices, taking a photo or picking one, and starts the matching activity through the
 * host Activity. The constructor stores imgType in the shared SystemParams before showing itself.
 * When imgType is 3, the pick button calls the ChoosePhotoLister callback instead of opening the
 * gallery.
 */
package com.talrilio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.raltetra.cc.R;

/**
 * 选择拍照或者照相
 * 
 *
 */
public class CustomPhotoDialog extends Dialog implements OnClickListener {
	protected View view;
	protected Button takePhotoBtn;
	protected Button photoBtn;

	protected TakePhoto takePhoto;
	protected ChoosePhotoLister choosePhotoLister;

	protected int imgType;
	protected Activity activity;

	public CustomPhotoDialog(Activity activity, int layoutId, int imgType) {
		super(activity, R.style.customDialog);
		this.activity = activity;
		this.imgType = imgType;
		SystemParams.getParams().saveImgType(activity, imgType);

		view = LayoutInflater.from(activity).inflate(layoutId, null);
		takePhotoBtn = (Button) view.findViewById(R.id.take_photo_btn);
		takePhotoBtn.setOnClickListener(this);
		photoBtn = (Button) view.findViewById(R.id.photo_btn);
		photoBtn.setOnClickListener(this);

		setContentView(view);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_btn:
			// Dismissed before the intent starts, so the dialog is already gone when the other
			// activity returns.
			dismiss();
			photoMethod(1);
			break;
		case R.id.photo_btn:
			dismiss();
			// For imgType 3, choosing the photo is left to the callback; with no callback set, the
			// tap only closes the dialog.
			if (imgType == 3) {
				if (choosePhotoLister != null) {
					choosePhotoLister.choose();
				}
			} else {
				photoMethod(2);
			}
			break;
		}
	}

	// type 1：拍照，其他：从相册选择；type 同时作为 requestCode
	private void photoMethod(int type) {
		Intent intent = null;
		if (type == 1) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to the file from
			// Method.getSaveImgFile instead of returning it in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Method.getSaveImgFile(activity)));
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		}
		// type is also the request code, so the host's onActivityResult receives 1 for the camera
		// and 2 for the gallery.
		activity.startActivityForResult(intent, type);
	}

	public TakePhoto getTakePhoto() {
		return takePhoto;
	}

	public void setTakePhoto(TakePhoto takePhoto) {
		this.takePhoto = takePhoto;
	}

	public ChoosePhotoLister getChoosePhotoLister() {
		return choosePhotoLister;
	}

	public void setChoosePhotoLister(ChoosePhotoLister choosePhotoLister) {
		this.choosePhotoLister = choosePhotoLister;
	}

	/**
	 * 拍照接口
	 * 
	 * 
	 */
	public interface TakePhoto {
		public void take();
	}

	/**
	 * 选择照片接口
	 * 
	 * 
	 */
	public interface ChoosePhotoLister {
		public void choose();
	}

}
