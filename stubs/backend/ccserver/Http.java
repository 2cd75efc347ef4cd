/** Stand-in for the app's backend (test server, not the real one): HTTP/1.1 request parsing and response writing. */
package ccserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
	private Http() {
	}

	private static final Pattern AUTH = Pattern.compile("auth='?([^'&?]*)'?");
	private static final int MAX_BODY = 64 << 20;

	/** A multipart file part. */
	static final class Part {
		final String name, filename, type;
		final byte[] data;

		Part(String name, String filename, String type, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.type = type;
			this.data = data;
		}
	}

	/** One parsed request. */
	static final class Request {
		String method, target, version = "HTTP/1.1", path, rawQuery = "", host, auth = "", endpoint = "";
		final Map<String, String> headers = new LinkedHashMap<>();
		final Map<String, String> params = new LinkedHashMap<>();
		final List<Part> files = new ArrayList<>();
		byte[] body = new byte[0];
		/** Work to run after the state lock is released (pushes). */
		final List<Runnable> after = new ArrayList<>();

		String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		/** Parameter value, null when absent or empty. */
		String p(String name) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? null : v;
		}

		String p(String name, String def) {
			String v = p(name);
			return v == null ? def : v;
		}

		int pi(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		long pl(String name, long def) {
			try {
				return Long.parseLong(p(name).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		List<Part> files(String name) {
			List<Part> l = new ArrayList<>();
			for (Part f : files)
				if (f.name.equals(name))
					l.add(f);
			return l;
		}

		/** Absolute URL of a site path on this server, as seen by the caller (port 80). */
		String url(String path) {
			if (path == null || path.isEmpty())
				return "";
			return path.startsWith("/") ? "http://" + host + path : path;
		}

		boolean keepAlive() {
			String c = header("connection");
			return c == null ? !"HTTP/1.0".equals(version) : !c.equalsIgnoreCase("close");
		}
	}

	/** Reads one request; null at end of stream. */
	static Request read(InputStream in, OutputStream out, String localHost) throws IOException {
		String line = line(in);
		while (line != null && line.isEmpty())
			line = line(in);
		if (line == null)
			return null;
		String[] rl = line.split(" ");
		if (rl.length < 2)
			throw new IOException("bad request line");
		Request q = new Request();
		q.method = rl[0].toUpperCase(Locale.ROOT);
		q.target = rl[1];
		if (rl.length > 2)
			q.version = rl[2];
		for (String h; (h = line(in)) != null && !h.isEmpty();) {
			int i = h.indexOf(':');
			if (i > 0)
				q.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
		}
		String t = q.target;
		if (t.startsWith("http://")) { // absolute-form target
			int s = t.indexOf('/', 7);
			t = s < 0 ? "/" : t.substring(s);
		}
		int qm = t.indexOf('?');
		q.path = decode(qm < 0 ? t : t.substring(0, qm), false);
		q.rawQuery = qm < 0 ? "" : t.substring(qm + 1);
		q.host = hostName(q.header("host"), localHost);
		// body
		if ("100-continue".equalsIgnoreCase(q.header("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		if ("chunked".equalsIgnoreCase(q.header("transfer-encoding")))
			q.body = chunked(in);
		else if (q.header("content-length") != null) {
			int n = Integer.parseInt(q.header("content-length").trim());
			if (n < 0 || n > MAX_BODY)
				throw new IOException("body too large");
			q.body = readN(in, n);
		}
		parseParams(q);
		return q;
	}

	private static void parseParams(Request q) {
		String ct = q.header("content-type");
		String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
		if (lct.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
			if (m.find())
				multipart(q, m.group(1));
		} else if (q.body.length > 0 && !lct.startsWith("application/json"))
			form(new String(q.body, StandardCharsets.ISO_8859_1), q.params, true);
		form(q.rawQuery, q.params, false); // body fields win over query fields
		// auth: first auth='T' / auth=T of the raw query, else the body field
		Matcher m = AUTH.matcher(q.rawQuery.replace("%27", "'"));
		String a = m.find() ? m.group(1) : "";
		if (a.isEmpty() && q.params.get("auth") != null)
			a = q.params.get("auth").replace("'", "");
		q.auth = a;
	}

	/**
	 * Parses application/x-www-form-urlencoded text (UTF-8). A repeated name keeps its first value, or with
	 * override its last non-empty one (forms that send a field twice, the later being the real value).
	 */
	static void form(String s, Map<String, String> into, boolean override) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = decode(i < 0 ? kv : kv.substring(0, i), true);
			String v = i < 0 ? "" : decode(kv.substring(i + 1), true);
			put(into, k, v, override);
		}
	}

	private static void put(Map<String, String> m, String k, String v, boolean override) {
		if (!m.containsKey(k) || override && !v.isEmpty())
			m.put(k, v);
	}

	static String decode(String s, boolean plus) {
		try {
			if (!plus)
				s = s.replace("+", "%2B");
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // stray % in a raw value: keep it as sent
		}
	}

	private static void multipart(Request q, String boundary) {
		byte[] b = q.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			start += 2; // CRLF
			int next = indexOf(b, delim, start);
			if (next < 0)
				break;
			int end = next - 2; // CRLF before the delimiter
			int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hEnd < 0 || hEnd > end) {
				pos = next;
				continue;
			}
			String name = null, filename = null, type = null;
			for (String h : new String(b, start, hEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				String lh = h.toLowerCase(Locale.ROOT);
				if (lh.startsWith("content-disposition:")) {
					name = attr(h, "name");
					filename = attr(h, "filename");
				} else if (lh.startsWith("content-type:"))
					type = h.substring(13).trim();
			}
			byte[] data = new byte[Math.max(0, end - (hEnd + 4))];
			System.arraycopy(b, hEnd + 4, data, 0, data.length);
			if (name != null) {
				if (filename != null) {
					if (data.length > 0)
						q.files.add(new Part(name, filename, type, data));
				} else
					put(q.params, name, new String(data, StandardCharsets.UTF_8), true);
			}
			pos = next;
		}
	}

	private static String attr(String header, String name) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
		if (m.find())
			return m.group(1);
		m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=([^;\\s]*)").matcher(header);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String hostName(String host, String localHost) {
		if (host == null || host.isEmpty())
			return localHost;
		if (host.startsWith("[")) {
			int e = host.indexOf(']');
			return e > 0 ? host.substring(0, e + 1) : host;
		}
		int c = host.indexOf(':');
		return c < 0 ? host : host.substring(0, c);
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n')
				break;
			if (b.size() > 16384)
				throw new IOException("line too long");
			b.write(c);
		}
		if (c < 0 && b.size() == 0)
			return null;
		String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0)
				throw new IOException("short body");
			off += r;
		}
		return b;
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (;;) {
			String l = line(in);
			if (l == null)
				throw new IOException("short chunk");
			int semi = l.indexOf(';');
			int n = Integer.parseInt((semi < 0 ? l : l.substring(0, semi)).trim(), 16);
			if (n == 0)
				break;
			if (b.size() + n > MAX_BODY)
				throw new IOException("body too large");
			b.write(readN(in, n));
			line(in);
		}
		while (true) { // trailers
			String l = line(in);
			if (l == null || l.isEmpty())
				break;
		}
		return b.toByteArray();
	}

	/** Writes a complete response. */
	static void respond(OutputStream out, int status, String type, byte[] body, boolean head, boolean keepAlive)
			throws IOException {
		StringBuilder h = new StringBuilder();
		h.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
		h.append("Server: ccserver\r\n");
		if (type != null)
			h.append("Content-Type: ").append(type).append("\r\n");
		h.append("Content-Length: ").append(body.length).append("\r\n");
		h.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
		out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!head)
			out.write(body);
		out.flush();
	}

	private static String reason(int s) {
		switch (s) {
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		default:
			return "Error";
		}
	}

	/** JSON text with every non-ASCII char escaped as \\uXXXX (safe for helpers that decode ISO-8859-1). */
	static String asciiJson(String json) {
		StringBuilder b = new StringBuilder(json.length() + 16);
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80)
				b.append(c);
			else
				b.append(String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}
}
