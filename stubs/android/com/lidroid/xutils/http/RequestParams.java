/** Stand-in for xUtils 2's RequestParams, written from the app's callers (not the library's code). */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Query-string and body parameters of a request, kept in insertion order (duplicate names allowed).
 * The body is url-encoded, or multipart/form-data as soon as one File parameter exists.
 */
public class RequestParams {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final List<Param> queryParams = new ArrayList<Param>();
	private final List<Param> bodyParams = new ArrayList<Param>();
	private boolean hasFile;

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new Param(name, value, null));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Param(name, value, null));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Param(name, null, file));
		hasFile = true;
	}

	/** The url with the url-encoded (UTF-8) query parameters appended; used by HttpUtils. */
	public String appendQueryTo(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		sb.append(urlEncode(queryParams));
		return sb.toString();
	}

	/** Sets Content-Type and length on the connection and writes the body; used by HttpUtils. */
	public void writeBody(HttpURLConnection conn) throws IOException {
		if (hasFile) {
			writeMultipart(conn);
			return;
		}
		byte[] body = urlEncode(bodyParams).getBytes(UTF_8);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private void writeMultipart(HttpURLConnection conn) throws IOException {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		// Headers and text parts as bytes, each file between them; the total length is known up front.
		List<Object> parts = new ArrayList<Object>();
		long length = 0;
		for (Param p : bodyParams) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
			if (p.file != null) {
				head.append("; filename=\"").append(quote(p.file.getName())).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				byte[] h = head.toString().getBytes(UTF_8);
				parts.add(h);
				parts.add(p.file);
				parts.add(new byte[] { '\r', '\n' });
				length += h.length + p.file.length() + 2;
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				head.append(p.value == null ? "" : p.value).append("\r\n");
				byte[] h = head.toString().getBytes(UTF_8);
				parts.add(h);
				length += h.length;
			}
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF_8);
		parts.add(end);
		length += end.length;

		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(length);
		OutputStream out = conn.getOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (Object part : parts) {
				if (part instanceof byte[]) {
					out.write((byte[]) part);
					continue;
				}
				InputStream in = new FileInputStream((File) part);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
	}

	/** name=value pairs joined by '&'; a null value gives the name alone. */
	private static String urlEncode(List<Param> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Param p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.name, "UTF-8"));
				if (p.value != null) {
					sb.append('=').append(URLEncoder.encode(p.value, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return sb.toString();
	}

	/** Readable form for logs: query and body parameters, files by path. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Param p : queryParams) {
			sb.append(sb.length() > 0 ? "&" : "").append(p);
		}
		for (Param p : bodyParams) {
			sb.append(sb.length() > 0 ? "&" : "").append(p);
		}
		return sb.toString();
	}

	private static final class Param {
		final String name;
		final String value;
		final File file;

		Param(String name, String value, File file) {
			this.name = name;
			this.value = value;
			this.file = file;
		}

		@Override
		public String toString() {
			return name + "=" + (file != null ? file.getPath() : value);
		}
	}
}
