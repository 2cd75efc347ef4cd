package com.android.nuonuo.gui.main.common;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.talrilio.comm.Method;

/**
 * Activity that can take a photo with the camera app.
 */
public class CommonPhotographActivity extends FragmentActivity {

	/**
	 * Starts the camera. The photo is written to a new file in the user's image folder whose name
	 * Method.getSaveImgFile records (prefs "talrilio", key "img_name"), so onActivityResult finds
	 * it again from that name. The result comes back under requestCode.
	 */
	protected void photoMethod(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Method.getSaveImgFile(this)));
		startActivityForResult(intent, requestCode);
	}

}
