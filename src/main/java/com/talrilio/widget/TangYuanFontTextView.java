/*
 * TextView that sets its typeface from the asset font/my_num.ttf whenever its text is set.
 */
package com.talrilio.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TangYuanFontTextView extends TextView {

	public TangYuanFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TangYuanFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TangYuanFontTextView(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The font is loaded from assets again on every setText call, before the text is passed
		// on.
		setTangYuanFont();
		super.setText(text, type);
	}
	private void setTangYuanFont() {
		Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "font/my_num.ttf");
		setTypeface(fontFace);
	}

}
