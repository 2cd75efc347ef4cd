/** Stand-in for the Sina Weibo SDK (not the vendor's code): request parameters. */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public WeiboParameters() {
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	String get(String key) {
		return values.get(key);
	}
}
