// Stand-in for the Emojicon library (not the library's code), written from the app's callers.
package com.rockerhieu.emojicon;

import java.lang.reflect.Field;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.util.SparseIntArray;

/**
 * Part of the stand-in for the Emojicon library (not the library's code): puts an image span of
 * R.drawable.emoji_&lt;hex&gt; over every emoji code point that has such a drawable.
 */
final class EmojiconHandler {
	private static final SparseIntArray ICONS = new SparseIntArray();

	private EmojiconHandler() {
	}

	/** The drawable id of an emoji code point, 0 if there is none. */
	static int iconOf(int codePoint) {
		synchronized (ICONS) {
			int id = ICONS.get(codePoint, -1);
			if (id < 0) {
				try {
					Field f = R.drawable.class.getField("emoji_" + Integer.toHexString(codePoint));
					id = f.getInt(null);
				} catch (Exception e) {
					id = 0;
				}
				ICONS.put(codePoint, id);
			}
			return id;
		}
	}

	/**
	 * Adds emoji spans of the given pixel size to text[start, start+length) (length &lt; 0: to the end),
	 * skipping code points that already have one.
	 */
	static void addEmojis(Context context, Spannable text, int size, int start, int length) {
		int end = length < 0 ? text.length() : Math.min(text.length(), start + length);
		int i = Math.max(0, start);
		while (i < end) {
			int cp = Character.codePointAt(text, i);
			int next = i + Character.charCount(cp);
			// A variation selector after the emoji goes under the same image.
			if (next < text.length() && text.charAt(next) == '\uFE0F') {
				next++;
			}
			int icon = iconOf(cp);
			if (icon != 0 && !hasSpanAt(text, i)) {
				text.setSpan(new EmojiconSpan(context, icon, size), i, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i = next;
		}
	}

	private static boolean hasSpanAt(Spannable text, int index) {
		for (EmojiconSpan s : text.getSpans(index, index + 1, EmojiconSpan.class)) {
			if (text.getSpanStart(s) == index) {
				return true;
			}
		}
		return false;
	}

	/** An emoji image drawn size x size pixels. */
	static final class EmojiconSpan extends DynamicDrawableSpan {
		private final Context context;
		private final int resourceId;
		private final int size;
		private Drawable drawable;

		EmojiconSpan(Context context, int resourceId, int size) {
			super(ALIGN_BOTTOM);
			this.context = context;
			this.resourceId = resourceId;
			this.size = size;
		}

		@Override
		@SuppressWarnings("deprecation")
		public Drawable getDrawable() {
			if (drawable == null) {
				drawable = context.getResources().getDrawable(resourceId);
				drawable.setBounds(0, 0, size, size);
			}
			return drawable;
		}
	}
}
