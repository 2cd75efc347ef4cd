package com.quarolor.chuangchuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import java.io.File;

/**
 * Round avatars, bounded decoding and a blurred banner.
 */
public class BitmapUtil {
	private static final int BLUR_SCALE = 8;
	private static final int BLUR_RADIUS = 4;

	/** The centred square of src cut to a circle; null for null. */
	public static Bitmap getRoundBitmap(Bitmap src) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (src.getWidth() - size) / 2;
		int top = (src.getHeight() - size) / 2;
		canvas.drawBitmap(src, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return out;
	}

	/** Decodes file subsampled by a power of two so that it is not much larger than maxW x maxH. */
	public static Bitmap getBitmapFromFile(File file, int maxW, int maxH) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		if (maxW > 0 && maxH > 0) {
			while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** Shows a blurred copy of src in view (scaled down, then box-blurred); does nothing for null. */
	public static void blur(Bitmap src, ImageView view) {
		if (src == null || src.isRecycled() || view == null) {
			return;
		}
		int w = Math.max(1, src.getWidth() / BLUR_SCALE);
		int h = Math.max(1, src.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, w, h, BLUR_RADIUS);
		small.setPixels(pixels, 0, w, 0, 0, w, h);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmap(small);
	}

	/** Horizontal then vertical running-average blur of ARGB pixels, in place. */
	private static void boxBlur(int[] px, int w, int h, int r) {
		int[] tmp = new int[px.length];
		blurPass(px, tmp, w, h, r, 1, w);
		blurPass(tmp, px, h, w, r, w, 1);
	}

	/** Blurs len-long lines (step apart, lines stride apart) of src into dst. */
	private static void blurPass(int[] src, int[] dst, int len, int lines, int r, int step, int stride) {
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = src[base + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				dst[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
