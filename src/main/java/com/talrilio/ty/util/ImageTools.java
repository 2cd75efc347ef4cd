package com.talrilio.ty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.talrilio.ty.bean.PhotoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Decoding, scaling and compressing of bitmaps.
 */
public class ImageTools {
	/** Height/width (or width/height) ratio from which an image counts as long. */
	private static final float LONG_RATIO = 3f;

	/** Decodes path subsampled so that it is not much larger than width x height; null on failure. */
	public static Bitmap narrowBitmap(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** As narrowBitmap(path, width, height), then turned upright by the file's EXIF orientation. */
	public static Bitmap narrowBitmap(String path, Context context, int width, int height) {
		Bitmap bitmap = narrowBitmap(path, width, height);
		return bitmap == null ? null : rotate(bitmap, exifDegrees(path));
	}

	/** A gallery image: the MediaStore thumbnail of its id, else the file; turned by its direction. */
	public static Bitmap narrowBitmap(Context context, PhotoItem item) {
		Bitmap bitmap = null;
		if (item.getId() != null) {
			try {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
						item.getId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (RuntimeException e) {
				bitmap = null;
			}
		}
		if (bitmap == null) {
			bitmap = narrowBitmap(item.getPath(), 300, 300);
		}
		return rotate(bitmap, item.getDirection());
	}

	/** JPEG bytes of bitmap, quality lowered until they fit in sizeKb (or quality 10 is reached). */
	public static byte[] narrowImgSize(Bitmap bitmap, int sizeKb, Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > sizeKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * bitmap scaled to cover width x height and cut to that size around its centre. With
	 * recycleSource the original is recycled (when a new bitmap was made).
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, boolean recycleSource) {
		if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = Math.max((float) width / w, (float) height / h);
		int cropW = Math.min(w, Math.round(width / scale));
		int cropH = Math.min(h, Math.round(height / scale));
		Rect src = new Rect((w - cropW) / 2, (h - cropH) / 2, (w - cropW) / 2 + cropW, (h - cropH) / 2 + cropH);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		if (recycleSource && out != bitmap) {
			bitmap.recycle();
		}
		return out;
	}

	/** A copy of bitmap with corners rounded by px pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int px) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), px, px, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/**
	 * Whether the image at path is long (one side at least three times the other); null when the
	 * file is missing or not an image.
	 */
	public static Boolean isLongImg(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		float w = options.outWidth;
		float h = options.outHeight;
		return h / w >= LONG_RATIO || w / h >= LONG_RATIO;
	}

	private static int sampleSize(int w, int h, int maxW, int maxH) {
		int sample = 1;
		if (w <= 0 || h <= 0 || maxW <= 0 || maxH <= 0) {
			return sample;
		}
		while (w / (sample * 2) >= maxW && h / (sample * 2) >= maxH) {
			sample *= 2;
		}
		return sample;
	}

	private static int exifDegrees(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (out != bitmap) {
			bitmap.recycle();
		}
		return out;
	}
}
