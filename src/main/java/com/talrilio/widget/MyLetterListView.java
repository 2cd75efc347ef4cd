/*
 * Index strip that draws the 27 entries of LETTERS in equal-height rows and maps touches to rows.
 * onTouchEvent turns each DOWN or MOVE position into a row index for choose(), which stores it,
 * tells the listener only when it changed and asks for a redraw. onDraw reads choose and
 * showBackground to highlight the row and shade the strip. UP and CANCEL clear both without
 * telling the listener.
 */
package com.talrilio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index ("#" first for names without a latin initial). Touching or sliding over it
 * reports each newly touched letter; the strip is shaded while it is touched.
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the letter under the finger, -1 when not touched.
	 */
	private int choose = -1;
	private boolean showBackground;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		if (height <= 0) {
			return;
		}
		float singleHeight = height / (float) LETTERS.length;
		// Text size is the smaller of 80% of a row and 70% of the width, so a letter fits both the
		// row and the strip.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// ascent is negative, so subtracting half of descent + ascent moves the baseline down
			// far enough to centre the glyphs on the middle of the row.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		if (height <= 0) {
			return false;
		}
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5, the row of E. A finger dragged
		// above or below the view gives an index outside 0..26, which the next line clamps.
		int index = (int) (event.getY() / height * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBackground = true;
			choose(index);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBackground = false;
			choose = -1;
			invalidate();
			break;
		}
		// Returning true takes the gesture, so the MOVE and UP events that follow come here as
		// well.
		return true;
	}

	private void choose(int index) {
		// Repeated MOVEs inside one row notify the listener once, but the redraw is requested
		// every time.
		if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
