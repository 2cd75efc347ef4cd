/** Stand-in for xUtils 2's BitmapDisplayConfig, written from the app's callers (not the library's code). */
package com.lidroid.xutils.bitmap;

import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/** How BitmapUtils.display shows an image: largest decoded size and the animation played once it is shown. */
public class BitmapDisplayConfig {
	private BitmapSize bitmapMaxSize;
	private Animation animation;

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}
}
