/*
 * Holds one shared xUtils BitmapUtils and one display configuration, both built in init, and uses
 * them to load images from URLs into ImageViews. Loading uses a memory cache, a disk cache
 * directory and a fade-in. init must run first: until then the fields are null, and display throws
 * NullPointerException.
 */
package com.talrilio.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 图片帮助类
 */
public class ImageHelper {
	public static ImageHelper instance = null;
	private Context mContext;
	private BitmapUtils utils;
	private BitmapDisplayConfig displayConfig;

	/**
	 * 获得图片显示的配置对象
	 * @return
	 */
	public BitmapDisplayConfig getDisplayConfig() {
		return displayConfig;
	}

	public static ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}
	private ImageHelper() {
		
	}
	/**
	 * 获得加载图片的图片工具
	 * @return
	 */
	public BitmapUtils getBitmapUtil() {
		return utils;
	}
	/**
	 * 初始化本地储存位置
	 * @param mContext 上下文对象
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
		// 获取应用可用的最大内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 设置最大的缓存的内存大小
		int maxSize = maxMemory / 8;
		FileUtils fileUtils = new FileUtils(mContext, "cc");
		utils = new BitmapUtils(mContext, fileUtils.getCacheDir(), maxSize);
		displayConfig = new BitmapDisplayConfig();
		// 设定加载图片需要的大小
		displayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
		// Fades each loaded image from 10% to full opacity over 500 ms.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(500);
		displayConfig.setAnimation(animation);
	}
	/**
	 * 本地显示网络图片
	 * @param view 显示UI
	 * @param url 图片连接
	 */
	public void display(ImageView view, String url) {
		utils.display(view, url, displayConfig);
	}
}
