/**
 * Stand-in for the app's backend (a test server written from the app's callers, not the real one).
 * One server on 127.0.0.1 (or the address the system property cc.host gives) on several ports (default 5818, 8080, 80), every endpoint on every port:
 * /cc/v1/nNN|jNN API, /nunu2/im?jNN, the /cc/push WebSocket, /json/*.json, uploaded and built-in files,
 * and a small admin surface under /stub/. State lives in memory and starts empty.
 */
package ccserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CcServer {
	public static final int[] DEFAULT_PORTS = { 5818, 8080, 80 };
	/** cc/v1 endpoints that answer without a valid token. */
	private static final Set<String> OPEN = new java.util.HashSet<>(Arrays.asList("n05", "n07", "n08", "n09", "j09"));
	private static final Pattern NUNU = Pattern.compile("^(j\\d+)");

	private final int[] ports;
	private final Store store = new Store();
	private final Map<String, Api.Endpoint> api = new HashMap<>(), nunu = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<ServerSocket> listeners = new ArrayList<>();
	private final Set<Socket> conns = ConcurrentHashMap.newKeySet();
	private ExecutorService pool;

	/** A server for the given ports (none: 5818, 8080, 80; 0 picks a free port, see {@link #ports()}). */
	/** The address it listens on: the app's address setting cc.host, by default this machine. */
	static final String HOST = System.getProperty("cc.host", "127.0.0.1");

	public CcServer(int... ports) {
		this.ports = ports == null || ports.length == 0 ? DEFAULT_PORTS.clone() : ports.clone();
		new UserApi(store, this).into(api, nunu);
		new ContentApi(store).into(api);
	}

	/** Binds every port on 127.0.0.1 and starts serving (daemon threads); throws if a port cannot be bound. */
	public synchronized void start() throws IOException {
		if (pool != null)
			throw new IllegalStateException("already started");
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ccserver");
			t.setDaemon(true);
			return t;
		});
		try {
			for (int i = 0; i < ports.length; i++) {
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				ss.bind(new InetSocketAddress(InetAddress.getByName(HOST), ports[i]), 100);
				ports[i] = ss.getLocalPort();
				listeners.add(ss);
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
		for (ServerSocket ss : listeners)
			pool.execute(() -> accept(ss));
	}

	/** Closes the listeners and every open connection. */
	public synchronized void stop() {
		for (ServerSocket ss : listeners)
			close(ss);
		listeners.clear();
		for (Socket s : conns)
			close(s);
		conns.clear();
		if (pool != null)
			pool.shutdownNow();
		pool = null;
	}

	/** The ports in use (actual numbers once started). */
	public int[] ports() {
		return ports.clone();
	}

	public static void main(String[] args) throws Exception {
		int[] ports = new int[args.length];
		for (int i = 0; i < args.length; i++)
			ports[i] = Integer.parseInt(args[i]);
		CcServer server = new CcServer(ports);
		server.start();
		StringBuilder b = new StringBuilder();
		for (int p : server.ports())
			b.append(b.length() > 0 ? ", " : "").append(HOST + ":").append(p);
		System.out.println("ccserver listening on " + b);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		Thread.currentThread().join();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void accept(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				conns.add(s);
				pool.execute(() -> serve(s));
			} catch (IOException | RuntimeException e) {
				if (ss.isClosed())
					return;
			}
		}
	}

	// ---- HTTP

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void serve(Socket sock) {
		try {
			sock.setSoTimeout(120000);
			sock.setTcpNoDelay(true);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = new BufferedOutputStream(sock.getOutputStream());
			for (;;) {
				Http.Request q = Http.read(in, out, sock.getLocalAddress().getHostAddress());
				if (q == null)
					return;
				if ("websocket".equalsIgnoreCase(q.header("upgrade"))) {
					if ("/cc/push".equals(q.path))
						push(sock, in, out, q);
					else
						Http.respond(out, 404, "text/plain", "no websocket here".getBytes(StandardCharsets.UTF_8), false, false);
					return;
				}
				Reply r;
				try {
					r = route(q);
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = json(Api.c(-1));
				}
				boolean keep = q.keepAlive();
				Http.respond(out, r.status, r.type, r.body, "HEAD".equals(q.method), keep);
				if (!keep)
					return;
			}
		} catch (IOException | RuntimeException e) {
			// connection dropped, timed out or malformed
		} finally {
			close(sock);
			conns.remove(sock);
		}
	}

	private Reply json(JsonElement o) {
		return new Reply(200, "application/json; charset=UTF-8", Http.asciiJson(gson.toJson(o)).getBytes(StandardCharsets.US_ASCII));
	}

	private Reply route(Http.Request q) {
		String path = q.path;
		if (path.startsWith("/cc/v1/")) {
			q.endpoint = path.substring(path.lastIndexOf('/') + 1);
			return json(call(api.get(q.endpoint), q, !OPEN.contains(q.endpoint), Api.c(-1)));
		}
		if (path.equals("/nunu2/im")) {
			Matcher m = NUNU.matcher(q.rawQuery);
			q.endpoint = m.find() ? m.group(1) : "";
			return json(call(nunu.get(q.endpoint), q, false, Api.result(-1)));
		}
		if (path.startsWith("/stub/")) {
			synchronized (store) {
				return json(admin(path.substring(6), q));
			}
		}
		if (path.startsWith("/json/")) {
			JsonElement e;
			synchronized (store) {
				switch (path.substring(6)) {
				case "cc_android.json":
					e = store.updateInfo(q);
					break;
				case "cc_label.json":
					e = Store.logos(Store.LABEL_LOGOS, q);
					break;
				case "cc_serv.json":
					e = Store.logos(Store.SERV_LOGOS, q);
					break;
				case "cc_service.json":
					e = Store.services(q);
					break;
				default:
					e = null;
				}
			}
			if (e != null)
				return json(e);
		}
		Store.FileItem f = store.files.get(path);
		if (f != null) // uploads, logos and the APK: GET, HEAD and POST (the app downloads some files by POST)
			return new Reply(200, f.type, f.data);
		return new Reply(404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
	}

	/** Runs an endpoint under the state lock (token checked unless open), then its pushes. */
	private JsonObject call(Api.Endpoint e, Http.Request q, boolean needAuth, JsonObject unknown) {
		if (e == null)
			return unknown;
		JsonObject res;
		synchronized (store) {
			Store.User me = q.auth.isEmpty() ? null : store.tokens.get(q.auth);
			res = me == null && needAuth ? Api.c(-3) : e.call(q, me);
		}
		for (Runnable r : q.after)
			r.run();
		return res;
	}

	// ---- push (WebSocket /cc/push?auth='T'&id=N)

	private void push(Socket sock, InputStream in, OutputStream out, Http.Request q) throws IOException {
		String key = q.header("sec-websocket-key");
		if (key == null) {
			Http.respond(out, 400, "text/plain", "missing Sec-WebSocket-Key".getBytes(StandardCharsets.UTF_8), false, false);
			return;
		}
		WebSocket.handshake(out, key);
		WebSocket ws = new WebSocket(sock, in, out, q.auth, q.host);
		Store.User u;
		synchronized (store) {
			u = q.auth.isEmpty() ? null : store.tokens.get(q.auth);
		}
		if (u == null) {
			ws.close(1000, "-3");
			ws.readLoop();
			return;
		}
		WebSocket old;
		synchronized (u) {
			old = u.ws;
			u.ws = ws;
			u.delivered = Math.max(u.delivered, q.pl("id", 0));
		}
		if (old != null) {
			if (old.token.equals(ws.token))
				old.close(4000, "replaced"); // same login reconnected
			else
				old.close(1000, "-2"); // logged in elsewhere
		}
		flush(u);
		ws.readLoop();
		synchronized (u) {
			if (u.ws == ws)
				u.ws = null;
		}
	}

	/** Sends the user's undelivered messages (one frame, a JSON array) to the live socket, if any. */
	void flush(Store.User u) {
		synchronized (u) {
			WebSocket ws = u.ws;
			if (ws == null)
				return;
			JsonArray a = new JsonArray();
			long last = u.delivered;
			for (Store.Msg m : u.inbox)
				if (m.id > u.delivered) {
					a.add(Store.message(m, ws.host));
					last = Math.max(last, m.id);
				}
			if (a.size() == 0)
				return;
			if (ws.sendText(Http.asciiJson(gson.toJson(a))))
				u.delivered = last;
			else
				u.ws = null;
		}
	}

	/** Closes the socket opened with this token (logout). */
	void disconnect(Store.User u, String token) {
		synchronized (u) {
			if (u.ws != null && u.ws.token.equals(token)) {
				u.ws.close(1000, "logout");
				u.ws = null;
			}
		}
	}

	// ---- admin surface (/stub/NAME?...; GET or POST)

	private JsonObject admin(String name, Http.Request q) {
		Store.User u = q.p("id") != null ? store.user(q.p("id")) : q.p("phone") != null ? store.byCell.get(q.p("phone")) : null;
		switch (name) {
		case "sms": { // codes "sent" to a phone, oldest first; code = the latest
			JsonArray r = new JsonArray();
			String code = "";
			for (JsonObject s : store.smsLog)
				if (s.get("phone").getAsString().equals(q.p("phone", ""))) {
					r.add(s);
					code = s.get("code").getAsString();
				}
			JsonObject o = Api.ok(r);
			o.addProperty("code", code);
			return o;
		}
		case "update": // cc_android.json values; a multipart part "apk" replaces the served APK
			if (q.params.containsKey("max"))
				store.updMax = q.params.get("max");
			if (q.params.containsKey("min"))
				store.updMin = q.params.get("min");
			if (q.params.containsKey("msg"))
				store.updMsg = q.params.get("msg");
			if (q.params.containsKey("url"))
				store.updUrl = q.params.get("url");
			if (!q.files("apk").isEmpty())
				store.files.put(Store.APK, new Store.FileItem("application/vnd.android.package-archive", q.files("apk").get(0).data));
			return Api.ok(store.updateInfo(q));
		case "mute": // text non-empty: the user gets -14 with it on j07/j12/j13; empty/absent: unmuted
			if (u == null)
				return Api.c(-2);
			u.muted = q.p("text");
			return Api.ok();
		case "banner": { // clear=1 drops all; img (+link, flag) adds one
			if ("1".equals(q.p("clear")))
				store.banners.clear();
			if (q.p("img") != null) {
				JsonObject b = new JsonObject();
				b.addProperty("img", q.p("img"));
				b.addProperty("link", q.p("link", ""));
				b.addProperty("flag", q.pi("flag", 1));
				store.banners.add(b);
			}
			JsonArray r = new JsonArray();
			for (JsonObject b : store.banners)
				r.add(b);
			return Api.ok(r);
		}
		case "recommend": { // label, on=1 (default) / 0
			Store.Channel ch = store.channels.get(q.p("label", ""));
			if (ch == null)
				return Api.c(-2);
			ch.recommended = !"0".equals(q.p("on"));
			return Api.ok();
		}
		case "approve": { // activity id, ban=0 (default: approved) / 1 (back under review)
			Store.Act a = store.acts.get(q.pi("id", -1));
			if (a == null)
				return Api.c(-2);
			a.ban = q.pi("ban", 0);
			return Api.ok();
		}
		case "user": { // id or phone -> id, cell, current token, live push socket
			if (u == null)
				return Api.c(-2);
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(u.id));
			o.addProperty("cell", u.cell);
			o.addProperty("auth", u.token == null ? "" : u.token);
			synchronized (u) {
				o.addProperty("online", u.ws != null && u.ws.isOpen());
			}
			return Api.ok(o);
		}
		case "reset":
			store.reset();
			return Api.ok();
		default:
			return Api.c(-1);
		}
	}
}
