/*
 * Bundles the options for loading one image: display size, round or scaled rendering, a back flag,
 * a fallback image, a Handler and a completion callback. Each constructor fills a different subset
 * and leaves the rest at Java defaults (0, false, null). For example, ImageParams(200, true,
 * false) leaves defaultImage and handler null. No constructor sets the callback; only setCallBack
 * does.
 */
package com.talrilio.gui.bean;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * @ClassName:ImageParams
 * @Description: 图片加载参数
 * 
 */
public class ImageParams {
	/**
	 * 显示的图片尺寸
	 */
	private int imgSize;
	/**
	 * 是否是圆形图片
	 */
	private boolean isRound;

	private boolean isBack;
	/**
	 * 默认图片
	 */
	private Integer defaultImage;
	/**
	 * 用来回调图片显示
	 */
	private Handler handler;
	
	private boolean isScale;
	
	/**
	 * Callers implement imageLoad to receive the target view and the loaded bitmap; this class
	 * only stores the implementation.
	 */
	public interface ImageCallBack{
		void imageLoad(ImageView iv,Bitmap bitmap);
	}
	/**
	 * 获取回调对象
	 * @return
	 */
	public ImageCallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(ImageCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 图片加载完成的回调
	 */
	private ImageCallBack callBack;

	/**
	 * isRound, isBack and isScale stay false here; change them with the other overloads or the
	 * setters.
	 */
	public ImageParams(int imgSize, Integer defaultImage, Handler handler) {
		super();
		this.imgSize = imgSize;
		this.defaultImage = defaultImage;
		this.handler = handler;
	}
	
	public ImageParams(boolean isScale,int imgSize, Integer defaultImage,
			Handler handler) {
		super();
		this.imgSize = imgSize;
		this.defaultImage = defaultImage;
		this.handler = handler;
		this.isScale = isScale;
	}
	
	public ImageParams(int imgSize, boolean isRound, Integer defaultImage,
			Handler handler) {
		super();
		this.imgSize = imgSize;
		this.isRound = isRound;
		this.defaultImage = defaultImage;
		this.handler = handler;
	}

	public ImageParams(int imgSize, boolean isRound,
						boolean isBack) {
		super();
		this.imgSize = imgSize;
		this.isRound = isRound;
		this.isBack = isBack;
	}
	

	/**
	 * Leaves imgSize at 0, so getImgSize reports 0 unless setImgSize is called.
	 */
	public ImageParams(Integer defaultImage, Handler handler) {
		super();
		this.defaultImage = defaultImage;
		this.handler = handler;
	}
	

	public int getImgSize() {
		return imgSize;
	}

	public void setImgSize(int imgSize) {
		this.imgSize = imgSize;
	}

	public boolean isRound() {
		return isRound;
	}

	public void setRound(boolean isRound) {
		this.isRound = isRound;
	}

	public Integer getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(Integer defaultImage) {
		this.defaultImage = defaultImage;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean isBack() {
		return isBack;
	}

	public void setBack(boolean isBack) {
		this.isBack = isBack;
	}

	public boolean isScale() {
		return isScale;
	}

	public void setScale(boolean isScale) {
		this.isScale = isScale;
	}

}
