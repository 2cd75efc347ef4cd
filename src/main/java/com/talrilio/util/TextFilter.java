package com.talrilio.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the display length of a field (CheckTools.getLength: Chinese characters count 2), cutting
 * off whatever input would go over it.
 */
public class TextFilter implements InputFilter {
	private final int maxLength;

	public TextFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		int kept = CheckTools.getLength(dest.subSequence(0, dstart))
				+ CheckTools.getLength(dest.subSequence(dend, dest.length()));
		int room = maxLength - kept;
		if (room <= 0) {
			return "";
		}
		int i = start;
		int used = 0;
		while (i < end) {
			int w = CheckTools.getLength(source.subSequence(i, i + 1));
			if (used + w > room) {
				break;
			}
			used += w;
			i++;
		}
		if (i == end) {
			return null; // all of it fits
		}
		if (i > start && Character.isHighSurrogate(source.charAt(i - 1))) {
			i--;
		}
		return source.subSequence(start, i);
	}
}
