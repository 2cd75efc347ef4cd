/*
 * Draws a translucent full ring as the track and, over it, the share mainProgress / max: an arc,
 * or with fill a pie inside the track. The constructors read the attributes into the fields, and
 * initPaint then copies width, colour and style into the two paints, so those settings take effect
 * only at construction. setMainProgress is the only later input. It triggers onDraw, which centres
 * the largest square that fits inside the padding.
 */
package com.talrilio.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raltetra.cc.R;

/**
 * Ring progress (voice recording and playback). Attrs of CircleProgressBar: max (default 100),
 * fill (true draws a pie instead of a ring), Paint_Width (ring width, px), Paint_Color,
 * Inside_Interval (gap between the pie and the outer track, px). Progress runs clockwise from
 * 12 o'clock.
 */
public class CircleProgress extends View {
	private int max = 100;
	private boolean fill = false;
	private int paintWidth = 10;
	private int paintColor = Color.parseColor("#fb463f");
	private int insideInterval = 0;
	private int mainProgress = 0;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
		initPaint();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		// Reads attributes through the three-argument constructor; the one-argument constructor
		// keeps the field defaults.
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);
		max = a.getInteger(R.styleable.CircleProgressBar_max, max);
		fill = a.getBoolean(R.styleable.CircleProgressBar_fill, fill);
		paintWidth = readSize(a, R.styleable.CircleProgressBar_Paint_Width, paintWidth);
		paintColor = a.getColor(R.styleable.CircleProgressBar_Paint_Color, paintColor);
		insideInterval = readSize(a, R.styleable.CircleProgressBar_Inside_Interval, insideInterval);
		a.recycle();
		// max is the divisor of the sweep in onDraw, so a value of zero or less falls back to 100.
		if (max <= 0) {
			max = 100;
		}
		initPaint();
	}

	/**
	 * Accepts a dimension ("4dp") or a plain integer taken as pixels.
	 */
	private static int readSize(TypedArray a, int index, int defValue) {
		TypedValue value = a.peekValue(index);
		if (value == null) {
			return defValue;
		}
		// peekValue exposes the raw type: a dimension such as 4dp is converted to pixels, while a
		// plain integer is taken as pixels as it is.
		if (value.type == TypedValue.TYPE_DIMENSION) {
			return a.getDimensionPixelSize(index, defValue);
		}
		return a.getInt(index, defValue);
	}

	private void initPaint() {
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(paintWidth);
		trackPaint.setColor(Color.parseColor("#33000000"));
		progressPaint.setColor(paintColor);
		progressPaint.setStrokeWidth(paintWidth);
		progressPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	/**
	 * Sets the progress (clamped to [0, max]) and redraws. Safe to call from the UI thread only.
	 */
	public void setMainProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		mainProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		if (size <= 0) {
			return;
		}
		// A stroke is centred on its path, so the oval is pulled in by half the stroke width. With
		// size 100 and paintWidth 10 the path runs from 5 to 95 and the ring's outer edge stays at
		// 0..100.
		float half = paintWidth / 2f;
		float left = getPaddingLeft() + (width - size) / 2f;
		float top = getPaddingTop() + (height - size) / 2f;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(oval, 0, 360, false, trackPaint);

		// Angles run clockwise from 3 o'clock, so -90 is 12 o'clock; progress 25 of 100 sweeps 90
		// degrees and ends at 3 o'clock.
		float sweep = 360f * mainProgress / max;
		if (fill) {
			// With size 100, paintWidth 10 and insideInterval 4 the track's inner edge is at 10
			// and the pie spans 14..86, leaving a 4 px gap.
			float inset = half + insideInterval;
			oval.inset(inset, inset);
			canvas.drawArc(oval, -90, sweep, true, progressPaint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, progressPaint);
		}
	}
}
