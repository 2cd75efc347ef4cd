/**
 * Stand-in for the app's backend (test server, not the real one): the in-memory state and its JSON views.
 * Callers hold the Store's monitor while reading or changing it; uploaded files live in a concurrent map.
 */
package ccserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Store {
	static final String APP_VERSION = "1.0.0";
	static final int PAGE = 20;
	private static final SecureRandom RND = new SecureRandom();

	static final class User {
		int id;
		long times;
		String cell, pwd, token;
		String named = "", sex = "", birthday = "", home = "", hobby = "", emotion = "", brief = "", career = "",
				industry = "", avatar = "", ico = "", license = "";
		String district = "", city = "", province = "", addr = "", brand = "", model = "", relea = "", app = "";
		Double lat, lon;
		/** Text for -14 answers while muted, null when not muted. */
		String muted;
		final Set<Integer> follows = new LinkedHashSet<>(), fans = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
		final List<Photo> album = new ArrayList<>();
		final List<Msg> inbox = new CopyOnWriteArrayList<>();
		// push state, guarded by the User object itself
		long delivered;
		WebSocket ws;

		boolean institution() {
			return "3".equals(sex) || "4".equals(sex);
		}
	}

	static final class Photo {
		long id;
		String files, ico;
	}

	static final class Msg {
		long id, times;
		int uid, toid, flag;
		String text = "", file = "", thumb = "";
	}

	static final class Dyn {
		int id, uid;
		long times;
		String title = "", content = "", img = "", addr = "", lat = "", lon = "", label = "", pid = "";
		boolean deleted;
		final Set<Integer> praises = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		int id, did, uid;
		Integer toid;
		long times;
		String content = "";
	}

	static final class Channel {
		String label, brief = "", ico = "";
		int uid;
		long times;
		boolean recommended;
		final Set<Integer> followers = new LinkedHashSet<>();
	}

	static final class Act {
		int id, uid, cost, total, ban;
		long times, begin, end;
		String title = "", label = "", addr = "", lat = "", lon = "", content = "", indexs = "";
		boolean cancelled;
		final List<String> imgs = new ArrayList<>();
		final Set<Integer> praises = new LinkedHashSet<>();
		final List<Enroll> enrolls = new ArrayList<>();

		Enroll enrollOf(int uid) {
			for (Enroll e : enrolls)
				if (e.uid == uid)
					return e;
			return null;
		}
	}

	static final class Enroll {
		int id, uid;
		long times;
		String name = "", cell = "";
		boolean arrived;
	}

	static final class Conv {
		int id, uid;
		long times;
		String title = "", content = "", indexs = "", ico = "";
		final List<String> imgs = new ArrayList<>();
	}

	static final class Code {
		String code;
		long expires;
		/** User who asked for the code (bind), null otherwise. */
		Integer requester;
	}

	static final class FileItem {
		final String type;
		final byte[] data;

		FileItem(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	// state
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, User> byCell = new HashMap<>();
	final Map<String, User> tokens = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final List<JsonObject> smsLog = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final Map<Integer, Dyn> dyns = new LinkedHashMap<>();
	final Map<Integer, Comment> comments = new HashMap<>();
	final Map<String, Channel> channels = new LinkedHashMap<>();
	final Map<Integer, Act> acts = new LinkedHashMap<>();
	final List<Conv> convs = new ArrayList<>();
	final List<JsonObject> banners = new ArrayList<>();
	final Map<String, FileItem> files = new ConcurrentHashMap<>();
	String updMax = APP_VERSION, updMin = APP_VERSION, updMsg = "", updUrl = "";
	private int nextUser = 10001, nextDyn = 1, nextComment = 1, nextAct = 1, nextConv = 1, nextEnroll = 1, nextFile = 1;
	private long nextMsg = 1, nextPhoto = 1;

	static final String[] LABEL_LOGOS = { "/logo/label1.png", "/logo/label2.png", "/logo/label3.png", "/logo/label4.png" };
	static final String[] SERV_LOGOS = { "/logo/serv1.png", "/logo/serv2.png", "/logo/serv3.png", "/logo/serv4.png" };
	static final String[] SERVICES = { "家政服务", "维修", "租房", "招聘" };
	static final String APK = "/apk/CC.apk";
	static final int SERVICE_ID = 20000;

	Store() {
		reset();
	}

	/** Back to the empty start state (static files regenerated). */
	synchronized void reset() {
		for (User u : users.values())
			synchronized (u) {
				if (u.ws != null)
					u.ws.close(1000, "reset");
			}
		users.clear();
		byCell.clear();
		tokens.clear();
		codes.clear();
		smsLog.clear();
		msgs.clear();
		dyns.clear();
		comments.clear();
		channels.clear();
		acts.clear();
		convs.clear();
		banners.clear();
		files.clear();
		updMax = updMin = APP_VERSION;
		updMsg = updUrl = "";
		nextUser = 10001;
		nextDyn = nextComment = nextAct = nextConv = nextEnroll = nextFile = 1;
		nextMsg = nextPhoto = 1;
		int[][] colors = { { 230, 90, 70 }, { 60, 150, 230 }, { 90, 190, 100 }, { 240, 180, 40 } };
		for (int i = 0; i < LABEL_LOGOS.length; i++) {
			files.put(LABEL_LOGOS[i], new FileItem("image/png", png(64, colors[i], false)));
			files.put(SERV_LOGOS[i], new FileItem("image/png", png(64, colors[i], true)));
		}
		files.put(APK, new FileItem("application/vnd.android.package-archive", placeholderApk()));
		User service = new User(); // the customer-service account the app's Me row chats with (no phone, no login)
		service.id = SERVICE_ID;
		service.named = "客服";
		service.times = System.currentTimeMillis();
		users.put(service.id, service);
	}

	// ---- users and tokens

	User newUser(String cell) {
		User u = new User();
		u.id = nextUser++;
		u.cell = cell;
		u.times = System.currentTimeMillis();
		users.put(u.id, u);
		byCell.put(cell, u);
		return u;
	}

	User user(String id) {
		try {
			return id == null ? null : users.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Issues a fresh token for the user; the previous one stops working. */
	String login(User u) {
		if (u.token != null)
			tokens.remove(u.token);
		StringBuilder b = new StringBuilder();
		String al = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < 32; i++)
			b.append(al.charAt(RND.nextInt(al.length())));
		u.token = b.toString();
		tokens.put(u.token, u);
		return u.token;
	}

	String newCode(String cell, String purpose, Integer requester) {
		Code c = new Code();
		c.code = String.format("%06d", RND.nextInt(1000000));
		c.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
		c.requester = requester;
		codes.put(cell + "/" + purpose, c);
		JsonObject s = new JsonObject();
		s.addProperty("phone", cell);
		s.addProperty("is", purpose);
		s.addProperty("code", c.code);
		s.addProperty("times", System.currentTimeMillis());
		smsLog.add(s);
		return c.code;
	}

	/** The code last sent to the cell for the purpose, unchecked; null if none. */
	Code pendingCode(String cell, String purpose) {
		return codes.get(cell + "/" + purpose);
	}

	/** Checks and consumes a code; returns it or null. */
	Code useCode(String cell, String purpose, String code) {
		Code c = pendingCode(cell, purpose);
		if (c == null || code == null || !c.code.equals(code.trim()) || c.expires < System.currentTimeMillis())
			return null;
		codes.remove(cell + "/" + purpose);
		return c;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follow value of u seen from me: 0 none, 1 mutual, 2 follows me, 3 I follow. */
	static int follow(User me, User u) {
		if (me == null || u == null || me == u)
			return 0;
		boolean mine = me.follows.contains(u.id), his = u.follows.contains(me.id);
		return mine && his ? 1 : his ? 2 : mine ? 3 : 0;
	}

	Dyn latestDyn(User u) {
		Dyn last = null;
		for (Dyn d : dyns.values())
			if (d.uid == u.id && !d.deleted)
				last = d;
		return last;
	}

	int dynCount(int uid, String label) {
		int n = 0;
		for (Dyn d : dyns.values())
			if (!d.deleted && (label == null ? d.uid == uid : label.equals(d.label)))
				n++;
		return n;
	}

	// ---- ids

	int nextDyn() {
		return nextDyn++;
	}

	int nextComment() {
		return nextComment++;
	}

	int nextAct() {
		return nextAct++;
	}

	int nextConv() {
		return nextConv++;
	}

	int nextEnroll() {
		return nextEnroll++;
	}

	long nextMsg() {
		return nextMsg++;
	}

	long nextPhoto() {
		return nextPhoto++;
	}

	// ---- files

	/** Stores an upload and returns its site path (/upload/N.ext). */
	String save(Http.Part p) {
		String ext = "";
		String fn = p.filename == null ? "" : p.filename;
		int dot = fn.lastIndexOf('.');
		if (dot >= 0 && fn.length() - dot <= 6 && fn.substring(dot + 1).matches("[A-Za-z0-9]+"))
			ext = fn.substring(dot).toLowerCase(Locale.ROOT);
		String path = "/upload/" + (nextFile++) + ext;
		String type = p.type != null && !p.type.isEmpty() && !p.type.startsWith("application/octet") ? p.type : typeOf(path);
		files.put(path, new FileItem(type, p.data));
		return path;
	}

	/** Site path of a small JPEG version of an uploaded image, or the image itself when it cannot be scaled. */
	String thumb(String path) {
		FileItem f = files.get(path);
		if (f == null)
			return path;
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(f.data));
			if (src == null)
				return path;
			int w = src.getWidth(), h = src.getHeight(), max = 200;
			double k = Math.min(1.0, (double) max / Math.max(w, h));
			int tw = Math.max(1, (int) Math.round(w * k)), th = Math.max(1, (int) Math.round(h * k));
			BufferedImage t = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, tw, th, java.awt.Color.WHITE, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!ImageIO.write(t, "jpg", out))
				return path;
			String tp = "/upload/" + (nextFile++) + "_s.jpg";
			files.put(tp, new FileItem("image/jpeg", out.toByteArray()));
			return tp;
		} catch (Throwable e) { // not an image, or no imaging support in this JVM
			return path;
		}
	}

	static String typeOf(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".amr"))
			return "audio/amr";
		if (p.endsWith(".mp4"))
			return "video/mp4";
		if (p.endsWith(".3gp"))
			return "video/3gpp";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (p.endsWith(".json"))
			return "application/json; charset=UTF-8";
		if (p.endsWith(".txt"))
			return "text/plain; charset=UTF-8";
		return "application/octet-stream";
	}

	/** A square PNG of one colour (with a frame or a centre dot), written by hand to stay free of AWT. */
	static byte[] png(int size, int[] rgb, boolean dot) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < size; y++) {
				raw.write(0);
				for (int x = 0; x < size; x++) {
					boolean frame = x < 4 || y < 4 || x >= size - 4 || y >= size - 4;
					int dx = x - size / 2, dy = y - size / 2;
					boolean mark = dot ? dx * dx + dy * dy < size * size / 16 : frame;
					for (int c : rgb)
						raw.write(mark ? 255 - (255 - c) / 3 : c);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished())
				z.write(buf, 0, d.deflate(buf));
			d.end();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			int32(ihdr, size);
			int32(ihdr, size);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int32(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int32(out, (int) crc.getValue());
	}

	private static void int32(ByteArrayOutputStream o, int v) {
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}

	/** The update package served by default: a small zip (an admin may upload a real APK). */
	private static byte[] placeholderApk() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(b);
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write("CC update package from the test server".getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
			z.close();
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- views (absolute URLs are built from the caller's host)

	/** Profile object; own = the caller's own (j11, n07, n08): sex as stored (may be ""), with cell. */
	JsonObject profile(User u, User me, Http.Request q, boolean own) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(u.id));
		o.addProperty("named", u.named);
		o.addProperty("name", u.named);
		o.addProperty("sex", own || !u.sex.isEmpty() ? u.sex : "0");
		o.addProperty("birthday", u.birthday);
		o.addProperty("brief", u.brief);
		o.addProperty("ico", q.url(u.ico));
		o.addProperty("avatar", q.url(u.avatar));
		o.addProperty("home", u.home);
		o.addProperty("hobby", u.hobby);
		o.addProperty("emotion", u.emotion);
		o.addProperty("career", u.career);
		o.addProperty("industry", u.industry);
		o.addProperty("license", q.url(u.license));
		StringBuilder album = new StringBuilder();
		for (Photo p : u.album)
			album.append(album.length() > 0 ? "," : "").append(q.url(p.files));
		o.addProperty("album", album.toString());
		Dyn last = latestDyn(u);
		o.addProperty("said", last == null ? "" : last.content);
		o.addProperty("said_num", dynCount(u.id, null));
		o.addProperty("care_num", u.follows.size());
		o.addProperty("fans_num", u.fans.size());
		o.addProperty("follow", follow(me, u));
		o.addProperty("times", String.valueOf(u.times));
		if (own)
			o.addProperty("cell", u.cell);
		return o;
	}

	JsonObject listUser(User u, User me, Http.Request q) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(u.id));
		o.addProperty("ico", q.url(u.ico));
		o.addProperty("named", u.named);
		o.addProperty("sex", u.sex.isEmpty() ? "0" : u.sex);
		o.addProperty("hobby", u.hobby);
		o.addProperty("birthday", u.birthday);
		o.addProperty("brief", u.brief);
		Long d = distance(me, u);
		if (d == null)
			o.addProperty("distance", "");
		else
			o.addProperty("distance", d);
		return o;
	}

	/** Metres between two users' last positions, null when one is unknown. */
	static Long distance(User a, User b) {
		if (a == null || b == null || a.lat == null || a.lon == null || b.lat == null || b.lon == null)
			return null;
		double r = 6371000, p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
		double dp = p2 - p1, dl = Math.toRadians(b.lon - a.lon);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	JsonObject photo(Photo p, Http.Request q) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("files", q.url(p.files));
		o.addProperty("ico", q.url(p.ico));
		return o;
	}

	/** Push form of a chat message (all values strings; msg is the JSON text of the content). */
	static JsonObject message(Msg m, String host) {
		Http.Request q = new Http.Request();
		q.host = host;
		JsonObject t = new JsonObject();
		t.addProperty("r", m.text);
		if (!m.file.isEmpty())
			t.addProperty("file", q.url(m.file));
		if (!m.thumb.isEmpty())
			t.addProperty("ico", q.url(m.thumb));
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(m.id));
		o.addProperty("uid", String.valueOf(m.uid));
		o.addProperty("toid", String.valueOf(m.toid));
		o.addProperty("flag", String.valueOf(m.flag));
		o.addProperty("times", String.valueOf(m.times));
		o.addProperty("msg", t.toString());
		return o;
	}

	JsonObject dyn(Dyn d, User me, Http.Request q) {
		User a = users.get(d.uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", d.id);
		o.addProperty("uid", String.valueOf(d.uid));
		o.addProperty("named", a == null ? "" : a.named);
		o.addProperty("ico", a == null ? "" : q.url(a.ico));
		o.addProperty("title", d.title);
		o.addProperty("content", d.content);
		if (!d.img.isEmpty())
			o.addProperty("img", q.url(d.img));
		o.addProperty("times", d.times);
		o.addProperty("comment_sum", d.comments.size());
		o.addProperty("praise_sum", d.praises.size());
		o.addProperty("praise_is", me != null && d.praises.contains(me.id) ? 1 : 0);
		o.addProperty("lat", d.lat);
		o.addProperty("lon", d.lon);
		o.addProperty("addr", d.addr);
		o.addProperty("label", d.label);
		o.addProperty("pid", d.pid);
		return o;
	}

	JsonObject comment(Comment c, Http.Request q) {
		User a = users.get(c.uid), to = c.toid == null ? null : users.get(c.toid);
		JsonObject o = new JsonObject();
		o.addProperty("id", c.id);
		o.addProperty("uid", String.valueOf(c.uid));
		o.addProperty("named", a == null ? "" : a.named);
		o.addProperty("ico", a == null ? "" : q.url(a.ico));
		o.addProperty("times", c.times);
		o.addProperty("content", c.content);
		o.addProperty("toid", to == null ? "" : String.valueOf(to.id));
		o.addProperty("nameat", to == null ? "" : to.named);
		return o;
	}

	JsonObject channel(Channel c, User me, Http.Request q) {
		User m = users.get(c.uid);
		JsonObject o = new JsonObject();
		o.addProperty("label", c.label);
		o.addProperty("named", m == null ? "" : m.named);
		o.addProperty("uid", String.valueOf(c.uid));
		o.addProperty("brief", c.brief);
		o.addProperty("ico", q.url(c.ico));
		o.addProperty("icos", avatars(c.followers, q));
		o.addProperty("care_num", c.followers.size());
		o.addProperty("care_is", me != null && c.followers.contains(me.id) ? 1 : 0);
		o.addProperty("count_num", dynCount(0, c.label));
		o.addProperty("del", "0");
		o.addProperty("times", c.times);
		return o;
	}

	/** Comma-separated avatars (up to 5, newest first) of the given users: the header grids show five and then
	 *  their own "more" entry, reading any sixth entry as a drawable id. */
	private String avatars(Iterable<Integer> ids, Http.Request q) {
		List<String> l = new ArrayList<>();
		for (Integer id : ids) {
			User u = users.get(id);
			if (u != null && !u.ico.isEmpty())
				l.add(q.url(u.ico));
		}
		Collections.reverse(l);
		return String.join(",", l.subList(0, Math.min(5, l.size())));
	}

	JsonObject act(Act a, User me, Http.Request q) {
		User org = users.get(a.uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(a.id));
		o.addProperty("uid", String.valueOf(a.uid));
		o.addProperty("named", org == null ? "" : org.named);
		o.addProperty("title", a.title);
		o.addProperty("label", a.label);
		o.addProperty("addr", a.addr);
		o.addProperty("content", a.content);
		o.addProperty("lat", a.lat);
		o.addProperty("lon", a.lon);
		o.addProperty("times", a.times);
		o.addProperty("begin_time", a.begin);
		o.addProperty("end_time", a.end);
		o.addProperty("cost", a.cost);
		o.addProperty("total", a.total);
		o.addProperty("praise_sum", a.praises.size());
		o.addProperty("praise_is", me != null && a.praises.contains(me.id) ? 1 : 0);
		o.addProperty("attend_sum", a.enrolls.size());
		o.addProperty("attend_is", me != null && a.enrollOf(me.id) != null ? 1 : 0);
		List<Integer> ids = new ArrayList<>();
		for (Enroll e : a.enrolls)
			ids.add(e.uid);
		o.addProperty("icos", avatars(ids, q));
		o.addProperty("picture", a.imgs.isEmpty() ? "" : q.url(a.imgs.get(0)));
		o.add("img", images(a.imgs, q));
		o.addProperty("indexs", a.indexs);
		o.addProperty("ban", a.ban);
		return o;
	}

	JsonObject conv(Conv c, Http.Request q) {
		User a = users.get(c.uid);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(c.id));
		o.addProperty("uid", String.valueOf(c.uid));
		o.addProperty("named", a == null ? "" : a.named);
		o.addProperty("ico", q.url(c.ico));
		o.addProperty("title", c.title);
		o.addProperty("content", c.content);
		o.addProperty("indexs", c.indexs);
		o.add("img", images(c.imgs, q));
		o.addProperty("times", c.times);
		return o;
	}

	private static JsonArray images(List<String> paths, Http.Request q) {
		JsonArray a = new JsonArray();
		for (String p : paths) {
			JsonObject f = new JsonObject();
			f.addProperty("files", q.url(p));
			a.add(f);
		}
		return a;
	}

	// ---- static JSON

	JsonObject updateInfo(Http.Request q) {
		JsonObject o = new JsonObject();
		o.addProperty("max", updMax);
		o.addProperty("min", updMin);
		o.addProperty("url", updUrl.isEmpty() ? q.url(APK) : updUrl);
		o.addProperty("msg", updMsg);
		return o;
	}

	static JsonArray logos(String[] paths, Http.Request q) {
		JsonArray a = new JsonArray();
		for (String p : paths)
			a.add(q.url(p));
		return a;
	}

	static JsonArray services(Http.Request q) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < SERVICES.length; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("ico", q.url(SERV_LOGOS[i]));
			o.addProperty("title", SERVICES[i]);
			a.add(o);
		}
		return a;
	}

	/** One 0-based page of a list. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, page) * size;
		if (from >= all.size())
			return Collections.emptyList();
		return all.subList(from, Math.min(all.size(), from + size));
	}
}
