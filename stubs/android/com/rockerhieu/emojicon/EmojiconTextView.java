// Stand-in for the Emojicon library (not the library's code), written from the app's callers.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Emojicon library's text view (not the library's code): on every setText the emoji code points
 * that have an emoji_&lt;hex&gt; drawable (within emojiconTextStart/emojiconTextLength) are shown as images of
 * emojiconSize (default: the text size), unless emojiconUseSystemDefault is set.
 */
public class EmojiconTextView extends TextView {
	private int emojiconSize;
	private int textStart;
	private int textLength = -1;
	private boolean useSystemDefault;
	private boolean ready;

	public EmojiconTextView(Context context) {
		this(context, null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
		emojiconSize = a.getDimensionPixelSize(R.styleable.Emojicon_emojiconSize, (int) getTextSize());
		textStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
		textLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
		useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
		a.recycle();
		ready = true;
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The super constructor calls this before the attributes are read; the constructor repeats it.
		if (ready && !useSystemDefault && text != null && text.length() > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			EmojiconHandler.addEmojis(getContext(), builder, emojiconSize, textStart, textLength);
			text = builder;
		}
		super.setText(text, type);
	}
}
