/*
 * Runs off the UI thread to turn the image at path into bytes through ImageTools, with limits 600
 * and 400. It saves those bytes in a new file from Method.getSaveImgFile, then run sends message 4
 * with obj holding the file path and arg1 holding position, which nothing here sets, so arg1 stays
 * 0.
 */
package com.talrilio.ty.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class PhotoThread extends Thread {
		private String path;
		private int position;
		private Handler handler;
		private String filePath = null;
		private Activity context;
		public PhotoThread(String path,Activity context,Handler handler) {
			this.path = path;
			this.handler = handler;
			this.context = context;
		}
		
		
		@Override
		public void run() {
			narrowBitmap();
			Message message = handler.obtainMessage(4, filePath);
			message.arg1 = position;
			handler.sendMessage(message);
		}

		private void narrowBitmap() {
			try {
				Bitmap bitmap = ImageTools.narrowBitmap(path, context, 600, 600);
				if (bitmap != null && !bitmap.isRecycled()) {
					byte [] bs = ImageTools.narrowImgSize(bitmap,400,context);
					File file = Method.getSaveImgFile(context);
					Method.writeToSd(file,bs);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					filePath = file.getAbsolutePath();
				}else{
					// On failure, message 8 is sent first, and run then still sends message 4 with
					// a null path.
					handler.sendEmptyMessage(8);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(8);
			}
		}
}
