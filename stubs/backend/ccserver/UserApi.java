/** Stand-in for the app's backend (test server, not the real one): account, profile, people, album and chat endpoints. */
package ccserver;

import static ccserver.Api.c;
import static ccserver.Api.ok;
import static ccserver.Api.result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class UserApi {
	private final Store s;
	private final CcServer server;

	UserApi(Store s, CcServer server) {
		this.s = s;
		this.server = server;
	}

	void into(Map<String, Api.Endpoint> m, Map<String, Api.Endpoint> nunu) {
		m.put("n05", this::sendCode);
		m.put("n07", this::register);
		m.put("n08", this::login);
		m.put("n09", this::resetPwd);
		m.put("j07", this::sendMsg);
		m.put("j09", this::otherInfo);
		m.put("j10", this::update);
		m.put("j11", (q, me) -> ok(s.profile(me, me, q, true)));
		m.put("j20", this::people);
		m.put("j21", this::uploadPhotos);
		m.put("j22", this::photos);
		m.put("j26", (q, me) -> care(q, me, true));
		m.put("j27", (q, me) -> care(q, me, false));
		m.put("j30", this::block);
		nunu.put("j47", this::logout);
		nunu.put("j23", this::bind);
	}

	private static String phone(Http.Request q) {
		String p = q.p("user", q.p("cell"));
		return p == null ? null : p.trim();
	}

	// ---- account

	private JsonObject sendCode(Http.Request q, Store.User me) {
		String phone = phone(q), is = q.p("is", "1");
		if (phone == null)
			return c(-2);
		boolean known = s.byCell.containsKey(phone);
		if ("2".equals(is) && !known)
			return c(-13);
		if (!"2".equals(is) && known)
			return c(-14);
		s.newCode(phone, "2".equals(is) ? "2" : "1", me == null ? null : me.id);
		return ok();
	}

	private JsonObject register(Http.Request q, Store.User me) {
		String phone = phone(q), pwd = q.p("pwd");
		if (phone == null || pwd == null)
			return c(-2);
		if (s.byCell.containsKey(phone))
			return c(-14);
		if (s.useCode(phone, "1", q.p("code")) == null)
			return c(-11);
		Store.User u = s.newUser(phone);
		u.pwd = pwd.toLowerCase();
		String sex = q.p("sex");
		if (sex != null && sex.matches("[0-9]"))
			u.sex = sex;
		device(u, q);
		position(u, q);
		return ok(withAuth(u, s.login(u), q));
	}

	private JsonObject login(Http.Request q, Store.User me) {
		String phone = phone(q), pwd = q.p("pwd");
		if (phone == null || pwd == null)
			return c(-2);
		Store.User u = s.byCell.get(phone);
		if (u == null)
			return c(-13);
		if (!pwd.trim().equalsIgnoreCase(u.pwd))
			return c(-12);
		device(u, q);
		position(u, q);
		return ok(withAuth(u, s.login(u), q));
	}

	private JsonObject withAuth(Store.User u, String token, Http.Request q) {
		JsonObject r = s.profile(u, u, q, true);
		r.addProperty("auth", token);
		return r;
	}

	private JsonObject resetPwd(Http.Request q, Store.User me) {
		String phone = phone(q), pwd = q.p("pwd");
		if (phone == null || pwd == null)
			return c(-2);
		Store.User u = s.byCell.get(phone);
		if (u == null)
			return c(-13);
		if (s.useCode(phone, "2", q.p("code")) == null)
			return c(-11);
		u.pwd = pwd.toLowerCase();
		return ok();
	}

	/** nunu2 j47: the token stops working and its push socket is closed normally. */
	private JsonObject logout(Http.Request q, Store.User me) {
		Store.User u = s.tokens.remove(q.auth);
		if (u == null)
			return result(-3);
		u.token = null;
		q.after.add(() -> server.disconnect(u, q.auth));
		return result(1);
	}

	/** nunu2 j23: binds the phone/e-mail a code was sent to (n05 with auth) to the user who asked for it. */
	private JsonObject bind(Http.Request q, Store.User me) {
		String phone = phone(q), pwd = q.p("pwd");
		if (phone == null)
			return result(-2);
		if (s.byCell.containsKey(phone))
			return result(0);
		Store.Code pending = s.pendingCode(phone, "1");
		Store.User u = pending == null || pending.requester == null ? null : s.users.get(pending.requester);
		// an account that has a phone sends its old password (plain), checked as j10 checks it
		if (u != null && u.cell != null && u.cell.matches("1\\d{10}")
				&& (pwd == null || !isPassword(u, pwd)))
			return result(-12);
		if (u == null || s.useCode(phone, "1", q.p("code")) == null)
			return result(-11);
		s.byCell.remove(u.cell);
		u.cell = phone;
		s.byCell.put(phone, u);
		if (pwd != null && pwd.matches("[0-9a-fA-F]{32}"))
			u.pwd = pwd.toLowerCase();
		return result(1);
	}

	/** Whether a password sent plain (or as its MD5) is the user's. */
	private static boolean isPassword(Store.User u, String sent) {
		return Store.md5(sent).equalsIgnoreCase(u.pwd) || sent.equalsIgnoreCase(u.pwd);
	}

	private static void device(Store.User u, Http.Request q) {
		u.brand = q.p("brand", u.brand);
		u.model = q.p("model", u.model);
		u.relea = q.p("relea", u.relea);
		u.app = q.p("app", u.app);
	}

	private static void position(Store.User u, Http.Request q) {
		try {
			if (q.p("lat") != null && q.p("lon") != null) {
				double lat = Double.parseDouble(q.p("lat").trim()), lon = Double.parseDouble(q.p("lon").trim());
				if (lat != 0 || lon != 0) {
					u.lat = lat;
					u.lon = lon;
				}
			}
		} catch (NumberFormatException e) {
			// unknown position: keep the last one
		}
		u.district = q.p("district", u.district);
		u.city = q.p("city", u.city);
		u.province = q.p("province", u.province);
		u.addr = q.p("addr", u.addr);
	}

	// ---- profile

	private JsonObject otherInfo(Http.Request q, Store.User me) {
		Store.User u = s.user(q.p("id"));
		if (u == null)
			return ok(new JsonArray());
		return ok(s.profile(u, me, q, false)); // sex always a digit string here (parsed as int)
	}

	/** j10: position, password, or any profile fields present (files avatar / license). */
	private JsonObject update(Http.Request q, Store.User me) {
		position(me, q);
		String oldpwd = q.p("oldpwd"), newpwd = q.p("newpwd");
		if (oldpwd != null || newpwd != null) {
			if (oldpwd == null || newpwd == null)
				return c(-2);
			if (!isPassword(me, oldpwd))
				return c(-12);
			me.pwd = newpwd.toLowerCase();
		}
		Map<String, String> p = q.params;
		String name = q.p("name", q.p("named"));
		if (name != null)
			me.named = name.trim();
		if (q.p("sex") != null && q.p("sex").trim().matches("[0-9]"))
			me.sex = q.p("sex").trim();
		if (p.containsKey("brief"))
			me.brief = p.get("brief");
		if (p.containsKey("home"))
			me.home = p.get("home");
		if (p.containsKey("hobby"))
			me.hobby = p.get("hobby");
		if (p.containsKey("birthday"))
			me.birthday = p.get("birthday");
		if (p.containsKey("emotion"))
			me.emotion = p.get("emotion");
		if (p.containsKey("career"))
			me.career = p.get("career");
		if (p.containsKey("industry"))
			me.industry = p.get("industry");
		List<Http.Part> avatar = q.files("avatar"), license = q.files("license");
		if (!avatar.isEmpty()) {
			me.avatar = s.save(avatar.get(0));
			me.ico = s.thumb(me.avatar);
		}
		if (!license.isEmpty())
			me.license = s.save(license.get(0));
		return ok(s.profile(me, me, q, true));
	}

	// ---- people

	private JsonObject care(Http.Request q, Store.User me, boolean on) {
		Store.User u = s.user(q.p("id"));
		if (u == null || u == me)
			return c(-2);
		if (on) {
			me.follows.add(u.id);
			u.fans.add(me.id);
		} else {
			me.follows.remove(u.id);
			u.fans.remove(me.id);
		}
		return ok();
	}

	private JsonObject block(Http.Request q, Store.User me) {
		Store.User u = s.user(q.p("id"));
		if (u == null || u == me)
			return c(-2);
		me.blocks.add(u.id);
		return ok();
	}

	/** j20: people lists by is, 20 a page, [] past the end. */
	private JsonObject people(Http.Request q, Store.User me) {
		position(me, q);
		int is = q.pi("is", 0);
		List<Store.User> l = new ArrayList<>();
		if (is <= 3) {
			for (Store.User u : s.users.values()) {
				if (u == me || me.blocks.contains(u.id))
					continue;
				boolean keep = is == 3 ? u.institution() : !u.institution() && (is == 0 || u.sex.equals(String.valueOf(is)));
				if (keep)
					l.add(u);
			}
			l.sort(Comparator.comparing((Store.User u) -> {
				Long d = Store.distance(me, u);
				return d == null ? Long.MAX_VALUE : d;
			}).thenComparing(u -> -u.id));
		} else if (is == 5 || is == 6 || is == 7) {
			for (Integer id : is == 5 ? me.follows : is == 6 ? me.fans : me.blocks)
				l.add(s.users.get(id));
			Collections.reverse(l);
		} else if (is == 8 || is == 9) {
			Store.Act a = s.acts.get(q.pi("id", -1));
			if (a != null) {
				if (is == 8)
					for (Store.Enroll e : a.enrolls)
						l.add(s.users.get(e.uid));
				else
					for (Integer id : a.praises)
						l.add(s.users.get(id));
			}
		} else if (is == 10) {
			Store.Channel ch = s.channels.get(q.p("id", ""));
			if (ch != null)
				for (Integer id : ch.followers)
					l.add(s.users.get(id));
			Collections.reverse(l);
		}
		JsonArray r = new JsonArray();
		for (Store.User u : Store.page(l, q.pi("page", 0), Store.PAGE))
			if (u != null)
				r.add(s.listUser(u, me, q));
		return ok(r);
	}

	// ---- album

	private JsonObject photos(Http.Request q, Store.User me) {
		Store.User u = q.p("id") == null ? me : s.user(q.p("id"));
		JsonArray r = new JsonArray();
		if (u != null)
			for (Store.Photo p : u.album)
				r.add(s.photo(p, q));
		return ok(r);
	}

	private JsonObject uploadPhotos(Http.Request q, Store.User me) {
		List<Http.Part> files = q.files("file");
		if (files.isEmpty())
			return c(-2);
		JsonArray r = new JsonArray();
		for (Http.Part f : files) {
			Store.Photo p = new Store.Photo();
			p.id = s.nextPhoto();
			p.files = s.save(f);
			p.ico = s.thumb(p.files);
			me.album.add(p);
			r.add(s.photo(p, q));
		}
		return ok(r);
	}

	// ---- chat

	/** j07: text (form) or file (multipart) message to toid, pushed to the recipient's socket. */
	private JsonObject sendMsg(Http.Request q, Store.User me) {
		Store.User to = s.user(q.p("toid"));
		if (to == null)
			return c(-2);
		if (me.muted != null)
			return c(-14, me.muted);
		if (to.blocks.contains(me.id))
			return c(-16);
		List<Http.Part> files = q.files("file");
		Store.Msg m = new Store.Msg();
		m.flag = q.pi("is", files.isEmpty() ? 2 : 9);
		if (!files.isEmpty()) {
			Http.Part f = files.get(0);
			m.file = s.save(f);
			if (m.flag == 9)
				m.thumb = s.thumb(m.file);
			m.text = m.flag == 8 ? q.p("msg", "0") : m.flag == 9 ? "" : f.filename;
		} else {
			if (q.p("msg") == null)
				return c(-2);
			m.text = q.p("msg");
		}
		m.id = s.nextMsg();
		m.uid = me.id;
		m.toid = to.id;
		m.times = System.currentTimeMillis();
		s.msgs.add(m);
		to.inbox.add(m);
		q.after.add(() -> server.flush(to));
		JsonObject r = new JsonObject();
		r.addProperty("id", String.valueOf(m.id));
		r.addProperty("times", String.valueOf(m.times));
		return ok(r);
	}
}
