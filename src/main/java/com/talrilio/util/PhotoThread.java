/*
 * Prepares one picked photo on a background thread and reports a file path to a Handler. run
 * either keeps the original file or writes a compressed copy. It then posts a message whose what
 * is the type, obj is the path and arg1 is the item's position.
 */
package com.talrilio.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.util.ImageTools;
import com.talrilio.ty.util.Method;

import java.io.File;

public class PhotoThread extends Thread {
	//压缩图像
	
	private Handler handler = null;
	private String path = null;
	private String filePath = null;
	private int type;
	private Activity context;
	private int position;
	
	public PhotoThread( PhotoItem item,int type,Activity context,Handler handler) {
		this.path = item.getPath();
		this.type = type;
		this.position = item.getPosition();
		this.handler = handler;
		this.context = context;
	}
	
	@Override
	public void run() {
		// Only type 6 keeps GIFs and long images untouched. When ImageTools.isLongImg returns
		// null, no path is chosen and the message carries null.
		if (type == 6) {
			//如果是GIF文件
			if (path.endsWith(".gif")) {
				filePath = path;
			}else {
				Boolean isLong = ImageTools.isLongImg(path);
				//判断是否是长图片
				if (isLong != null) {
					//如果是长图片
					if (isLong) {
						filePath = path;
					}else {
						narrowBitmap();
					}
				}
			}
		} else {
			narrowBitmap();
		}
		//发送文件路径
		Message message =  handler.obtainMessage(type, filePath);
		message.arg1 = position;
		handler.sendMessage(message);
	}
	
	/**
	 * 压缩bitmap
	 */
	private void narrowBitmap() {
		// If no bitmap is produced or an exception occurs, message 8 is sent and filePath stays
		// null. run then also posts the type message with that null path.
		try {
			Bitmap bm = ImageTools.narrowBitmap(path, context,600,600);
			if (bm != null && !bm.isRecycled()) {
				byte[] imageByte = ImageTools.narrowImgSize(bm, 400,context);
				//获得存储的文件对象
				File file =  Method.getSaveImgFile(context);
				Method.writeToSd(file, imageByte);//写入sdcard
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				filePath = file.getAbsolutePath();
			} else {
				//通知缩小失败
				handler.sendEmptyMessage(8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			//通知缩小失败
			handler.sendEmptyMessage(8);
		}
	}
}
