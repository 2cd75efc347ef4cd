package com.talrilio.ty.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the image placeholders ("[/name.png]", as CommonImageTextActivity inserts them) in a text.
 */
public class ImageParser {
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** Every "[...]" token of content, in order of appearance (duplicates kept). */
	public static List<String> replace(Context context, String content) {
		List<String> tokens = new ArrayList<String>();
		if (content != null) {
			Matcher m = TOKEN.matcher(content);
			while (m.find()) {
				tokens.add(m.group());
			}
		}
		return tokens;
	}
}
