// Stand-in for the Emojicon library (not the library's code), written from the app's callers.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the Emojicon library's edit text (not the library's code): after every change of the text the emoji
 * code points that have an emoji_&lt;hex&gt; drawable are shown as images of emojiconSize (default: the text size),
 * unless emojiconUseSystemDefault is set.
 */
public class EmojiconEditText extends EditText {
	private int emojiconSize;
	private boolean useSystemDefault;
	private boolean ready;

	public EmojiconEditText(Context context) {
		this(context, null);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
		emojiconSize = a.getDimensionPixelSize(R.styleable.Emojicon_emojiconSize, (int) getTextSize());
		useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
		a.recycle();
		ready = true;
		updateEmojis();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Called by the super constructor too, before the attributes are read; the constructor catches up.
		if (ready) {
			updateEmojis();
		}
	}

	private void updateEmojis() {
		if (!useSystemDefault && getText() != null) {
			EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize, 0, -1);
		}
	}
}
