/*
 * Carries the options for one image load, along with the Handler and optional callback a loader
 * can use to hand results back. Each constructor fills a different subset of fields and leaves the
 * rest at Java defaults. Setters can change any field later.
 */
package com.talrilio.ty.bean;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * 图片加载参数类
 * 
 */
public class ImageParams {
	/**
	 * 设定图片大小
	 */
	private int imgSize;
	/**
	 * 设定图片是否需要缩放
	 */
	private boolean isScale;
	/**
	 * 设定加载图片是否需要背景
	 */
	private boolean isBack;
	/**
	 * 设定图片默认显示
	 */
	private Integer defaultImage;

	/**
	 * 处理更新UI消息
	 */
	private Handler handler;

	/**
	 * No constructor takes the callback, so it stays null unless setCallBack is called.
	 */
	private ImageCallBack callBack;

	/**
	 * isScale and isBack stay false.
	 */
	public ImageParams(int imgSize, Integer defaultImage, Handler handler) {
		super();
		this.imgSize = imgSize;
		this.defaultImage = defaultImage;
		this.handler = handler;
	}

	public ImageParams(boolean isScale, int imgSize, Integer defaultImage,
			Handler handler) {
		super();
		this.imgSize = imgSize;
		this.defaultImage = defaultImage;
		this.handler = handler;
		this.isScale = isScale;
	}

	/**
	 * Leaves defaultImage and handler null and isScale false, so a caller reading getHandler must
	 * allow for null.
	 */
	public ImageParams(int imgSize, boolean isBack) {
		super();
		this.imgSize = imgSize;
		this.isBack = isBack;
	}

	/**
	 * imgSize stays 0 here, and both flags stay false.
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

	public ImageCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ImageCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Callback type stored in callBack; imageLoad receives the target ImageView together with its
	 * Bitmap.
	 */
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

}
