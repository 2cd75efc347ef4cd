/*
 * Lets the user take a photo with the camera or pick images from an in-app album, starting the
 * chosen screen for a result on the owning Activity. The layout id is passed in as logoId, but
 * that layout has to contain take_photo_btn and photo_btn, since the constructor looks up and
 * wires both. Results arrive in the Activity's onActivityResult, not in this dialog: camera
 * results with request code 1 and album results with imgType as the request code.
 */
package com.talrilio.ty.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

/**
 * 拍照相册对话框
 */
public class CustomPhotoDialog extends Dialog implements View.OnClickListener {
    protected Button takePhotoBtn, photoBtn;
    protected Activity activity;
    protected View view;
    /**
     * Sent to the album both as the "type" extra and as the request code, so the caller can tell
     * the results apart.
     */
    protected int imgType;
    protected TakePhoto takePhoto;
    protected ChoosePhotoLister choosePhotoLister;

    public CustomPhotoDialog(Activity activity, int logoId, int imgType) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        this.imgType = imgType;
        view = LayoutInflater.from(activity).inflate(logoId, null);

        takePhotoBtn = (Button) view.findViewById(R.id.take_photo_btn);
        takePhotoBtn.setOnClickListener(this);
        photoBtn = (Button) view.findViewById(R.id.photo_btn);
        photoBtn.setOnClickListener(this);

        this.setContentView(view);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_btn:
                dismiss();
                // Type 1 selects the camera branch of photoMethod and is also its request code.
                photoMethod(1);
                break;
            case R.id.photo_btn:
                dismiss();
                activity.startActivityForResult(new Intent().setClass(activity, PhotoAlbumActivity.class).putExtra("type", imgType), imgType);
                break;
        }
    }

    private void photoMethod(int type) {
        Intent intent;
        if (type == 1) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to the file from Method.getSaveImgFile instead of
            // returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Method.getSaveImgFile(activity)));
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);  //此方法能够选择任意图片
            intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        }
        activity.startActivityForResult(intent, type);

    }

    public TakePhoto getTakePhoto() {
        return takePhoto;
    }

    public void setTakePhoto(TakePhoto takePhoto) {
        this.takePhoto = takePhoto;
    }

    public interface TakePhoto {
        void take();
    }

    public interface ChoosePhotoLister {
        void choose();
    }

}
