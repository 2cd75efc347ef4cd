/*
 * Previews one image file and lets the user rotate it in 90-degree steps. On send, it writes a
 * compressed copy to a folder from Method.createIdImgDir and returns the new file name to the
 * caller. The path and type extras set the saved file's suffix and decide which controls appear.
 * The bitmap is decoded once, at the image view's first pre-draw, and rotatePhoto and send both
 * work on that same field. The save runs on a worker thread and reports through the handler, which
 * closes the load dialog or shows a failure toast.
 */
package com.talrilio.ty.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrilio.http.BitmapLoader;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.comm.ConfigParam;
import com.talrilio.ty.util.ImageTools;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.io.File;

public class SendPhotoActivity extends CommonActivity implements
		View.OnClickListener {

	private Button sendBtn, cancelBtn;
	private ImageView imageView;
	private Bitmap bitmap;
	private String path;
	private int type, w, h;
	private String suffix;//图片后缀
	private String fileName;
	/**
	 * True while the bitmap may be rotated; send and rotatePhoto clear it while they work, and set
	 * it again if they fail.
	 */
	private boolean flag = true;
	private CustomLoadDialog progressDialog;
	private LinearLayout linear_layout;
	/**
	 * Set on the first pre-draw so the image is decoded only once, even though the listener stays
	 * registered.
	 */
	private boolean isPreDiaw;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_photo);
		
		initIntent();
		initTop();
		initUI();
		initPhoto();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			path = getIntent().getStringExtra("path");
			type = intent.getIntExtra("type", 4);
			if(path!=null&&!path.equals("")&&path.indexOf(".")!=-1){
				// The suffix keeps its dot: "/a/b.jpg" gives ".jpg".
				suffix=path.substring(path.lastIndexOf("."), path.length());
			}
			// A missing suffix, or ".gif", is saved as ".png".
			if(suffix==null||suffix.equals(".gif"))
				suffix=".png";
		}
	}

	@Override
	protected void initTop() {
		super.initTop();
		titleTv.setText(getString(R.string.picture));
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
	}

	private void initUI() {
		linear_layout=(LinearLayout)findViewById(R.id.linear_layout);
		imageView = (ImageView) findViewById(R.id.image);

		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(this);

		cancelBtn = (Button) findViewById(R.id.cancel_send_btn);
		cancelBtn.setOnClickListener(this);
		// Types 6 and 7 hide the rotate button and the button row. Type 8 labels the send button
		// for upload, type 4 labels it send, and any other type keeps the layout's label.
		if (type != 6 && type != 7) {
			rightBtn.setBackgroundResource(R.drawable.rotate_btn_bg);
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
			linear_layout.setVisibility(View.VISIBLE);
			if(type==8)
				sendBtn.setText(getString(R.string.upload));
			else if(type==4)
				sendBtn.setText(getString(R.string.send));
		}else{
			rightBtn.setVisibility(View.GONE);
			linear_layout.setVisibility(View.GONE);
		}
	}

	private void initPhoto() {
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		// Decoding waits for pre-draw so the view is attached; the bitmap is scaled to the width
		// and height taken from params.
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!isPreDiaw) {
					isPreDiaw=true;
					bitmap = ImageTools.narrowBitmap(path, SendPhotoActivity.this,
									params.getWidth(SendPhotoActivity.this),
									params.getHeight(SendPhotoActivity.this));
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(R.drawable.url_image_failed);
					}
				}
				// Returning true lets each frame draw as usual.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			rotatePhoto();
			break;
		case R.id.send_btn:
			send();
			break;
		case R.id.cancel_send_btn:
			finish();
			break;
		}
	}
	
	private void send(){
		if(bitmap!=null){
			progressDialog = new CustomLoadDialog(this,getString(R.string.now_load));
			new Thread(){
				@Override
				public void run() {
					try {
						// Clearing flag stops rotation while the bitmap is being saved.
						flag = false;
						fileName =Method.getFileName(SendPhotoActivity.this);
						// Only type 4 also saves a thumbnail under the same file name.
						if(type==4)
							BitmapLoader.setThumbnailMethod(SendPhotoActivity.this, bitmap, fileName, ConfigParam.thumbnail_size, true);
						File file=new File(Method.createIdImgDir(SendPhotoActivity.this), fileName+suffix);
						// ImageTools compresses the bitmap, with 400 as its size argument, before
						// it is written.
						byte[] b = ImageTools.narrowImgSize(bitmap, 400, SendPhotoActivity.this);
						Method.writeToSd(file,b);
						handler.sendEmptyMessage(114);
						setResult(RESULT_OK,new Intent().putExtra("fileName", file.getName()));
						finish();
					} catch (Exception e) {
						handler.sendEmptyMessage(114);
						// On any failure the dialog is closed, a toast is shown, and rotation is
						// allowed again.
						handler.sendEmptyMessage(126);
						flag = true;
						e.printStackTrace();
					}
				}
			}.start();
		}else{
			Method.showToast(R.string.img_load_fail, this);
		}
	}
	
	private void rotatePhoto(){
    	if (bitmap != null && flag) {
			flag = false;
			try {
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				// Each call turns the current bitmap a further 90 degrees, so 800x600 becomes
				// 600x800.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				imageView.setImageBitmap(bitmap);
				flag = true;
			} catch (OutOfMemoryError e) {
				flag = true;
				e.printStackTrace();
			}catch (Exception e) {
				flag = true;
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Created along with the activity on the main thread, so its messages run there: 114 closes
	 * the load dialog and 126 shows the load-failure toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:
				Method.closeLoadDialog(progressDialog);
				break;
				
			case 126:
				Method.showToast(R.string.img_load_fail, SendPhotoActivity.this);
				break;
			}
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog if the activity stops before the save finishes.
		Method.closeLoadDialog(progressDialog);
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(bitmap!=null&&!bitmap.isRecycled()){
    		bitmap.recycle();
    	}
    }
}
