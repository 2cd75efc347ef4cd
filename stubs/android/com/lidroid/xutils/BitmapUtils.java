/** Stand-in for xUtils 2's BitmapUtils, delegating to Universal Image Loader; written from the app's callers (not the library's code). */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

/**
 * Loads an image (http, file, ...) into an ImageView through the app's ImageLoader and plays the
 * config's animation once it is shown. Should the ImageLoader not be set up yet, it is set up here
 * with this object's memory cache size, disk cache directory and the config's maximum size.
 */
public class BitmapUtils {
	private final Context context;
	private final String diskCachePath;
	private final int memoryCacheSize;

	public BitmapUtils(Context context) {
		this(context, null, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCachePath = diskCachePath;
		this.memoryCacheSize = memoryCacheSize;
	}

	public void display(ImageView view, String uri, final BitmapDisplayConfig config) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			initLoader(loader, config);
		}
		loader.displayImage(uri, view, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				Animation animation = config != null ? config.getAnimation() : null;
				if (animation != null && v != null) {
					v.startAnimation(animation);
				}
			}
		});
	}

	private synchronized void initLoader(ImageLoader loader, BitmapDisplayConfig config) {
		if (loader.isInited()) {
			return;
		}
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		if (memoryCacheSize > 0) {
			builder.memoryCacheSize(memoryCacheSize);
		}
		if (diskCachePath != null) {
			File dir = new File(diskCachePath);
			if (dir.isDirectory() || dir.mkdirs()) {
				builder.discCache(new UnlimitedDiscCache(dir));
			}
		}
		BitmapSize max = config != null ? config.getBitmapMaxSize() : null;
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
			builder.memoryCacheExtraOptions(max.getWidth(), max.getHeight());
		}
		loader.init(builder.build());
	}
}
