/*
 * Shows a tall asset image as a vertically scrolling strip, decoding with a BitmapRegionDecoder
 * only the band of rows that fits the screen, downsampled so the image width roughly matches the
 * view width. Calling setImageBitmap(null) opens the decoder, picks the sample size and scale
 * limits, scales the matrix and decodes the first band. Later one-finger moves both shift that
 * band through setImageRegion and pan the image matrix, while two-finger moves scale the matrix
 * about the finger midpoint between MIN_SCALE and MAX_SCALE. Each move event is copied and handled
 * later through a Handler post. Each decoded band comes back through setImageBitmap with a
 * non-null bitmap and is passed straight to ImageView.
 */
package com.talrilio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.raltetra.cc.R;

import java.io.File;
import java.io.InputStream;

@SuppressLint ("NewApi")
public class RegionImageView extends ImageView {

	/**
	 * 点，矩阵处理
	 **/
	private Matrix matrix;

	private BitmapFactory.Options options;

	// Created on the thread that builds the view; move handling is posted here and runs in posting
	// order.
	private Handler hander = new Handler();

	// Stays null until setImageBitmap(null) opens the asset, and setImageRegion does nothing while
	// it is null.
	private BitmapRegionDecoder mDecoder;

	// Source band in full-resolution image pixels, reused for every decode.
	private Rect mRect;
	private RectF mDisplayRect;
	private String imagePath;
	// Starts as the screen height minus the status bar; after loading it holds the band height in
	// image rows.
	private int width;
	private int height;
	// Top row of the decoded band, kept in the range 0 to imgHeight - height by setImageRegion.
	private int top = 0;
	private int imgWidth;
	private int imgHeight;

	// Applied with postScale, so it multiplies the current scale rather than replacing it; while
	// zooming it is the ratio between two consecutive finger distances.
	private float multiple = 1;// 倍数
	private float MIN_SCALE = 1;// 最小
	private float MAX_SCALE = 1;// 最大

	private float centerX, centerY; // 处理缩放

	private enum MODE {
		NONE, DRAG, ZOOM
	} // 模式

	// 拖动状态和缩放状态
	private MODE mode = MODE.NONE;

	// 缩放参数
	private double currentTouchDistance; // 前后两根手指之间的距离，用于计算缩放比
	private double fristTouchDistance; // 两个手指第一次按下所建立的距离
	// Doubled during loading until the downsampled width no longer exceeds the view width.
	private int inSampleSize = 1;

	// 点击事件判定
	private float pressX; // 手指第一次点下的X坐标
	private float pressY; // 手指第一次点下的Y坐标
	// 平移
	private boolean isScroll = false;
	float preX;
	float preY;
	// Translation for the next setMatrix call, limited by checkMatrixBounds before it is applied.
	float pX;
	float pY;
	private final float[] matrixValues = new float[9];

	public RegionImageView(Context context, int Height, int Width,
			int statusHeight, String imagepath) {
		super(context);

		this.height = Height - statusHeight;
		this.width = Width;

		this.imagePath = imagepath;
		mRect = new Rect();
		mDisplayRect = new RectF();
		matrix = new Matrix();

		setScaleType(ScaleType.MATRIX);
		options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving the memory
		// each band needs.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = false;
	}

	// Leaves imagePath null, so setImageBitmap(null) decodes nothing for a view inflated from XML.
	public RegionImageView(Context context, AttributeSet arr) {
		super(context, arr);
		mDisplayRect = new RectF();
		matrix = new Matrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressX = event.getX();
			pressY = event.getY();

			preX = event.getX();
			preY = event.getY();

			// pressY seeds the vertical delta for region scrolling, and preX and preY seed the pan
			// delta.
			mode = MODE.DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onPointerDown(event);
			break;
		case MotionEvent.ACTION_UP:
			mode = MODE.NONE;
			break;
		// Lifting any finger ends the gesture, so later moves are ignored until the next
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE.NONE;
			break;
		case MotionEvent.ACTION_MOVE:

			// The framework reuses the original event once onTouchEvent returns, so the posted
			// task works on a copy and recycles it when done.
			final MotionEvent moveEvent = MotionEvent.obtain(event);
			hander.post(new Runnable() {
				@Override
				public void run() {
					touch(moveEvent);
					moveEvent.recycle();
				}
			});

			break;
		}
		return true;
	}

	private void onPointerDown(MotionEvent event) {
		if (event.getPointerCount() == 2) {

			mode = MODE.ZOOM;
			fristTouchDistance = getDistance(event);
			// The zoom pivot is the midpoint between the two fingers.
			centerX = (event.getX(0) + event.getX(1)) / 2;
			centerY = (event.getY(0) + event.getY(1)) / 2;

		}
	}

	// 两点间距离
	private double getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}

	// 缩放
	private void touch(MotionEvent event) {
		if (mode == MODE.ZOOM) {
			currentTouchDistance = getDistance(event);
			// The base distance is reset on every move, so zoom is applied step by step: fingers
			// going from 200 to 220 apart give m = 1.1.
			double m = currentTouchDistance / fristTouchDistance;
			fristTouchDistance = currentTouchDistance;
			// A step that would go below MIN_SCALE is cut to land exactly on it, while a step
			// above MAX_SCALE is skipped.
			if (getScale() * m < MIN_SCALE) {
				m = MIN_SCALE / getScale();// (最小缩放比例)
			}
			if (getScale() * m >= MIN_SCALE && getScale() * m <= MAX_SCALE) {
				multiple = (float) m;
				setMatrix();
			}

		} else if (mode == MODE.DRAG) {

			// 滚动加载
			setImageRegion(event.getY());

			// 拖动图片
			move(event);

		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null) {
			try {
				// 设置整体图片
				if (getScaleType() != ScaleType.MATRIX) {
					setScaleType(ScaleType.MATRIX);
				}

				if (imagePath != null) {
					isScroll = true;// 滚动
					InputStream is = getContext().getAssets().open(imagePath);
					try {
						mDecoder = BitmapRegionDecoder.newInstance(is, false);
					} finally {
						is.close();
					}
					imgWidth = mDecoder.getWidth();
					// 设定缩放比
					int i = imgWidth;
					// With imgWidth 3000 and width 720, i goes 1500, 750, 375, leaving
					// inSampleSize at 8, since 750/720 is still above 1.
					while (i / (float) width > 1.0f) {
						i = i / 2;
						inSampleSize *= 2;
					}

					// 设置解码策略
					options.inSampleSize = inSampleSize;

					// For that example, 720 / (3000 / 8) = 720 / 375 = 1.92.
					MIN_SCALE = width / (float) (imgWidth / inSampleSize);
					MAX_SCALE = MIN_SCALE * 3;
					imgHeight = mDecoder.getHeight();

					// Turns screen rows into image rows: a 1200-row screen gives (int)(1200 /
					// 1.92) = 625, times 8 = 5000 rows, and a shorter image caps it at imgHeight.
					height = (int) (height / MIN_SCALE) * inSampleSize;
					if (imgHeight < height) {
						height = imgHeight;
					}

					multiple = MIN_SCALE;
					setMatrix();
					// 滚动加载
					setImageRegion(0);// 默认加载开始的spec的
				}
			} catch (Exception e) {
				// On any exception, shows the failure drawable and deletes the file at imagePath
				// if it exists; an OutOfMemoryError leaves the file in place.
				e.printStackTrace();
				setImageResource(R.drawable.url_image_failed);
				deleteFile();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				setImageResource(R.drawable.url_image_failed);
			}
		} else {
			super.setImageBitmap(bm);
		}
	}

	// 设置drawable圖片
	@Override
	public void setImageResource(int resId) {
		// The placeholder is centred instead of using the image matrix.
		setScaleType(ScaleType.CENTER);
		super.setImageResource(resId);
	}

	// 加载失败，刪除圖片
	private void deleteFile() {
		File file = new File(imagePath);
		if (file.exists()) {
			file.delete();
		}
	}

	// 滚动坐标修正
	private void setImageRegion(float moveY) {
		try {
			if (!isScroll || mDecoder == null) {
				return;
			}
			// The screen-pixel delta is added to top unchanged, and the compound assignment
			// truncates it to an int; a finger moving up 30 px moves the band down 30 rows.
			float temp = pressY - moveY;

			top += temp;
			pressY = moveY;

			int bottom = top + height;
			// The band keeps its full height at both ends, and the bottom check wins when the
			// image is shorter than the band.
			if (top < 0) {
				top = 0;
				bottom = height;
			}
			if (bottom > imgHeight) {
				top = imgHeight - height;
				bottom = imgHeight;
			}
			mRect.set(0, top, imgWidth, bottom);

			Bitmap bmp = mDecoder.decodeRegion(mRect, options);

			setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	// 拖动効果
	private void move(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		pX = x - preX;
		pY = y - preY;
		preX = x;
		preY = y;
		setMatrix();

	}

	// 拖动矩阵偏移量
	private void checkMatrixBounds() {
		RectF rect = getMatrixRectF();
		if (rect.width() > getWidth()) {
			// When the image is wider than the view, a pan may not leave a gap at either edge:
			// with rect.left at -50, a pX of 80 becomes 50.
			if (pX > -rect.left)
				pX = -rect.left;
			if (getWidth() - pX >= rect.right)
				pX = -rect.right + getWidth();

		} else {
			// 边界宽未超出屏幕宽
			pX = -rect.left;
		}
		if (rect.height() > getHeight()) {
			if (pY > -rect.top)
				pY = -rect.top;
			if (getHeight() - pY >= rect.bottom)
				pY = -rect.bottom + getHeight();

		} else {
			// Content no taller than the view is snapped back to the top edge.
			pY = -rect.top;
		}
		Log.v("rect", "left:" + rect.left
				+ " top:" + rect.top + " right:"
				+ rect.right + " bottom:"
				+ rect.bottom);
	}

	// 设置拖动
	private void setMatrix() {
		// Dragging only translates, while loading and zooming also apply the pending scale about
		// centerX and centerY.
		if (mode != MODE.DRAG) {
			matrix.postScale(multiple, multiple, centerX, centerY); // 缩放
		}
		checkMatrixBounds();
		matrix.postTranslate(pX, pY); // 平移
		Log.d("rect", "pX:" + pX + " pY:" + pY);
		setImageMatrix(matrix);
	}

	private RectF getMatrixRectF() {
		Drawable d = getDrawable();
		if (d != null) {
			// Maps the drawable's bounds through the matrix; with no drawable it returns the last
			// mapped rectangle.
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	// 尝试为当前矩阵提取有效的X尺度向量
	final public float getScale() {
		matrix.getValues(matrixValues);
		// The matrix only ever gets postScale and postTranslate here, so MSCALE_X alone gives the
		// current scale.
		return matrixValues[Matrix.MSCALE_X];
	}
}
