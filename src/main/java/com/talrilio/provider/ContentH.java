/*
 * A URL content handler that returns null for every connection without reading it.
 */
package com.talrilio.provider;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

public class ContentH extends ContentHandler {

	@Override
	public Object getContent(URLConnection uConn) throws IOException {
		return null;
	}

}
