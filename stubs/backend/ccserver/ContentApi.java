/** Stand-in for the app's backend (test server, not the real one): dynamics, comments, praise, activities, channels, convenience. */
package ccserver;

import static ccserver.Api.c;
import static ccserver.Api.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ContentApi {
	private final Store s;

	ContentApi(Store s) {
		this.s = s;
	}

	void into(Map<String, Api.Endpoint> m) {
		m.put("j12", this::publishDyn);
		m.put("j13", this::comment);
		m.put("j14", this::praise);
		m.put("j15", this::dynList);
		m.put("j16", this::delete);
		m.put("j17", this::publishAct);
		m.put("j18", this::comments);
		m.put("j23", this::actList);
		m.put("j24", this::enroll);
		m.put("j25", this::actDetails);
		m.put("j28", this::enrolled);
		m.put("j29", this::arrive);
		m.put("j31", this::createChannel);
		m.put("j32", (q, me) -> careChannel(q, me, true));
		m.put("j33", (q, me) -> careChannel(q, me, false));
		m.put("j34", this::channelDetails);
		m.put("j35", this::channelList);
		m.put("j36", this::home);
		m.put("j37", this::publishConv);
		m.put("j38", this::convList);
		m.put("j51", this::oneDyn);
		m.put("j60", this::deleteComment);
	}

	/** Leading digits of a typed number ("50元" → 50), 0 when none. */
	private static int number(String v) {
		if (v == null)
			return 0;
		String d = v.trim().replaceFirst("^([0-9]{1,9}).*$", "$1");
		return d.matches("[0-9]+") ? Integer.parseInt(d) : 0;
	}

	private static <T> List<T> newestFirst(List<T> l) {
		Collections.reverse(l);
		return l;
	}

	// ---- dynamics

	private JsonObject publishDyn(Http.Request q, Store.User me) {
		if (me.muted != null)
			return c(-14, me.muted);
		List<Http.Part> files = q.files("file");
		String content = q.p("content", "");
		if (content.trim().isEmpty() && files.isEmpty())
			return c(-2);
		Store.Dyn last = s.latestDyn(me);
		if (last != null && files.isEmpty() && last.img.isEmpty() && last.content.equals(content)
				&& last.label.equals(q.p("label", "")) && last.pid.equals(q.p("pid", "")))
			return c(-15);
		Store.Dyn d = new Store.Dyn();
		d.id = s.nextDyn();
		d.uid = me.id;
		d.times = System.currentTimeMillis();
		d.title = q.p("title", "");
		d.content = content;
		d.addr = q.p("addr", "");
		d.lat = q.p("lat", "");
		d.lon = q.p("lon", "");
		d.label = q.p("label", "");
		d.pid = q.p("pid", "");
		if (!files.isEmpty())
			d.img = s.save(files.get(0));
		s.dyns.put(d.id, d);
		return ok(s.dyn(d, me, q));
	}

	/** j15: by author (uid), activity (pid) or channel (label), and by keyword (key) in title or text. */
	private JsonObject dynList(Http.Request q, Store.User me) {
		String uid = q.p("uid"), pid = q.p("pid"), label = q.p("label"), key = q.p("key");
		List<Store.Dyn> l = new ArrayList<>();
		for (Store.Dyn d : s.dyns.values()) {
			if (d.deleted || me.blocks.contains(d.uid))
				continue;
			if (uid != null && !uid.equals(String.valueOf(d.uid)))
				continue;
			if (pid != null ? !pid.equals(d.pid) : label != null && !label.equals(d.label))
				continue;
			if (key != null && !(d.title + "\n" + d.content).toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)))
				continue;
			l.add(d);
		}
		JsonArray r = new JsonArray();
		for (Store.Dyn d : Store.page(newestFirst(l), q.pi("page", 0), Store.PAGE))
			r.add(s.dyn(d, me, q));
		JsonObject o = ok(r);
		Store.Channel ch = pid == null && label != null ? s.channels.get(label) : null;
		if (ch != null)
			o.add("details", s.channel(ch, me, q));
		return o;
	}

	private Store.Dyn liveDyn(Http.Request q) {
		Store.Dyn d = s.dyns.get(q.pi("id", -1));
		return d == null || d.deleted ? null : d;
	}

	private JsonObject oneDyn(Http.Request q, Store.User me) {
		Store.Dyn d = liveDyn(q);
		return d == null ? c(-12) : ok(s.dyn(d, me, q));
	}

	private JsonObject comment(Http.Request q, Store.User me) {
		if (me.muted != null)
			return c(-14, me.muted);
		Store.Dyn d = liveDyn(q);
		if (d == null)
			return c(-12);
		String content = q.p("content");
		if (content == null)
			return c(-2);
		Store.User to = s.user(q.p("toid"));
		Store.Comment cm = new Store.Comment();
		cm.id = s.nextComment();
		cm.did = d.id;
		cm.uid = me.id;
		cm.toid = to == null ? null : to.id;
		cm.content = content;
		cm.times = System.currentTimeMillis();
		d.comments.add(cm);
		s.comments.put(cm.id, cm);
		return ok(s.comment(cm, q));
	}

	private JsonObject comments(Http.Request q, Store.User me) {
		Store.Dyn d = liveDyn(q);
		if (d == null)
			return c(-12);
		JsonArray r = new JsonArray();
		for (Store.Comment cm : Store.page(newestFirst(new ArrayList<>(d.comments)), q.pi("page", 0), Store.PAGE))
			r.add(s.comment(cm, q));
		return ok(r);
	}

	private JsonObject deleteComment(Http.Request q, Store.User me) {
		Store.Comment cm = s.comments.get(q.pi("id", -1));
		Store.Dyn d = cm == null ? null : s.dyns.get(cm.did);
		if (cm == null || d == null || cm.uid != me.id && d.uid != me.id)
			return c(-2);
		d.comments.remove(cm);
		s.comments.remove(cm.id);
		return ok();
	}

	/** j14: is=2 activity, else dynamic; once per user (0 when already praised). */
	private JsonObject praise(Http.Request q, Store.User me) {
		java.util.Set<Integer> praises;
		if ("2".equals(q.p("is"))) {
			Store.Act a = s.acts.get(q.pi("id", -1));
			if (a == null || a.cancelled)
				return c(-2);
			praises = a.praises;
		} else {
			Store.Dyn d = liveDyn(q);
			if (d == null)
				return c(-12);
			praises = d.praises;
		}
		return praises.add(me.id) ? ok() : c(0);
	}

	/** j16: is absent/1 dynamic, 2 activity, 4 album photo; owner only. */
	private JsonObject delete(Http.Request q, Store.User me) {
		String is = q.p("is", "1");
		int id = q.pi("id", -1);
		if ("2".equals(is)) {
			Store.Act a = s.acts.get(id);
			if (a == null || a.cancelled || a.uid != me.id)
				return c(-2);
			a.cancelled = true;
			return ok();
		}
		if ("4".equals(is)) {
			for (Iterator<Store.Photo> it = me.album.iterator(); it.hasNext();)
				if (it.next().id == id) {
					it.remove();
					return ok();
				}
			return c(-2);
		}
		Store.Dyn d = s.dyns.get(id);
		if (d == null || d.deleted || d.uid != me.id)
			return c(-2);
		d.deleted = true;
		return ok();
	}

	// ---- activities

	private JsonObject publishAct(Http.Request q, Store.User me) {
		if (q.p("title") == null)
			return c(-2);
		Store.Act a = new Store.Act();
		a.id = s.nextAct();
		a.uid = me.id;
		a.times = System.currentTimeMillis();
		a.title = q.p("title");
		a.label = q.p("label", "");
		a.begin = q.pl("begin", 0);
		a.end = q.pl("end", 0);
		a.addr = q.p("addr", "");
		a.cost = number(q.p("cost"));
		a.total = number(q.p("total"));
		a.content = q.p("content", "");
		a.indexs = q.p("indexs", "");
		a.lat = q.p("lat", "");
		a.lon = q.p("lon", "");
		for (Http.Part f : q.files("file"))
			a.imgs.add(s.save(f));
		s.acts.put(a.id, a);
		return ok(s.act(a, me, q));
	}

	/** j23: is=3 joined by uid (or me); uid alone = organised by uid; else the approved list by label / key;
	 *  the filter popup's is=1 keeps free activities, is=2 paid ones. */
	private JsonObject actList(Http.Request q, Store.User me) {
		String uid = q.p("uid"), label = q.p("label"), key = q.p("key");
		Store.User who = uid == null ? me : s.user(uid);
		boolean joined = "3".equals(q.p("is"));
		List<Store.Act> l = new ArrayList<>();
		for (Store.Act a : s.acts.values()) {
			if (a.cancelled)
				continue;
			if (joined) {
				if (who == null || a.enrollOf(who.id) == null)
					continue;
			} else if (uid != null) {
				if (who == null || a.uid != who.id || a.ban != 0 && who != me)
					continue;
			} else if (a.ban != 0)
				continue;
			if (label != null && !label.equals(a.label))
				continue;
			if ("1".equals(q.p("is")) && a.cost != 0 || "2".equals(q.p("is")) && a.cost == 0)
				continue;
			if (key != null && !(a.title + "\n" + a.content + "\n" + a.addr + "\n" + a.label).toLowerCase(Locale.ROOT)
					.contains(key.toLowerCase(Locale.ROOT)))
				continue;
			l.add(a);
		}
		JsonArray r = new JsonArray();
		for (Store.Act a : Store.page(newestFirst(l), q.pi("page", 0), Store.PAGE))
			r.add(s.act(a, me, q));
		JsonObject o = ok(r);
		o.addProperty("time", System.currentTimeMillis());
		return o;
	}

	private Store.Act liveAct(String id) {
		Store.Act a;
		try {
			a = s.acts.get(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
		return a == null || a.cancelled ? null : a;
	}

	private JsonObject actDetails(Http.Request q, Store.User me) {
		Store.Act a = liveAct(q.p("id"));
		return a == null ? c(-12) : ok(s.act(a, me, q));
	}

	private JsonObject enroll(Http.Request q, Store.User me) {
		Store.Act a = liveAct(q.p("pid"));
		if (a == null || a.ban != 0 || a.uid == me.id)
			return c(-2);
		if (a.enrollOf(me.id) != null)
			return c(0);
		if (a.total > 0 && a.enrolls.size() >= a.total)
			return c(-17);
		Store.Enroll e = new Store.Enroll();
		e.id = s.nextEnroll();
		e.uid = me.id;
		e.times = System.currentTimeMillis();
		e.name = q.p("name", me.named);
		e.cell = q.p("cell", me.cell);
		a.enrolls.add(e);
		return ok();
	}

	/** j28: sign-up list; the organiser (is=1) also sees cell and check-in state. */
	private JsonObject enrolled(Http.Request q, Store.User me) {
		Store.Act a = liveAct(q.p("id"));
		if (a == null)
			return c(-12);
		boolean organiser = a.uid == me.id;
		JsonArray r = new JsonArray();
		for (Store.Enroll e : Store.page(a.enrolls, q.pi("page", 0), Store.PAGE)) {
			Store.User u = s.users.get(e.uid);
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(e.id));
			o.addProperty("uid", String.valueOf(e.uid));
			o.addProperty("uname", e.name);
			o.addProperty("cell", organiser ? e.cell : "");
			o.addProperty("users", organiser && u != null ? u.cell : "");
			o.addProperty("arrive", e.arrived ? "1" : "0");
			o.addProperty("ico", u == null ? "" : q.url(u.ico));
			o.addProperty("named", u == null ? "" : u.named);
			o.addProperty("brief", u == null ? "" : u.brief);
			o.addProperty("sex", u == null || u.sex.isEmpty() ? "0" : u.sex);
			o.addProperty("birthday", u == null ? "" : u.birthday);
			o.addProperty("industry", u == null ? "" : u.industry);
			o.addProperty("career", u == null ? "" : u.career);
			o.addProperty("hobby", u == null ? "" : u.hobby);
			r.add(o);
		}
		return ok(r);
	}

	private JsonObject arrive(Http.Request q, Store.User me) {
		Store.Act a = liveAct(q.p("pid"));
		Store.User u = s.user(q.p("uid"));
		Store.Enroll e = a == null || u == null ? null : a.enrollOf(u.id);
		if (a == null || a.uid != me.id || e == null)
			return c(-2);
		if (e.arrived)
			return c(-1);
		e.arrived = true;
		return ok();
	}

	// ---- channels

	private JsonObject createChannel(Http.Request q, Store.User me) {
		String label = q.p("label");
		if (label == null || label.trim().isEmpty())
			return c(-2);
		label = label.trim();
		if (s.channels.containsKey(label))
			return c(0);
		Store.Channel ch = new Store.Channel();
		ch.label = label;
		ch.uid = me.id;
		ch.brief = q.p("brief", "");
		ch.ico = q.p("ico", "");
		ch.times = System.currentTimeMillis();
		s.channels.put(label, ch);
		return ok(s.channel(ch, me, q));
	}

	private JsonObject careChannel(Http.Request q, Store.User me, boolean on) {
		Store.Channel ch = s.channels.get(q.p("label", ""));
		if (ch == null)
			return c(-2);
		if (on)
			ch.followers.add(me.id);
		else
			ch.followers.remove(me.id);
		return ok();
	}

	private JsonObject channelDetails(Http.Request q, Store.User me) {
		Store.Channel ch = s.channels.get(q.p("label", ""));
		return ch == null ? c(-2) : ok(s.channel(ch, me, q));
	}

	/** j35: is=1 mine, 2 followed, 3 recommended, else newest. */
	private JsonObject channelList(Http.Request q, Store.User me) {
		int is = q.pi("is", 4);
		List<Store.Channel> l = new ArrayList<>();
		for (Store.Channel ch : s.channels.values())
			if (is == 1 ? ch.uid == me.id : is == 2 ? ch.followers.contains(me.id) : is != 3 || ch.recommended)
				l.add(ch);
		JsonArray r = new JsonArray();
		for (Store.Channel ch : Store.page(newestFirst(l), q.pi("page", 0), Store.PAGE))
			r.add(s.channel(ch, me, q));
		return ok(r);
	}

	/** j36: newest and recommended channels plus the banners, as top-level arrays. */
	private JsonObject home(Http.Request q, Store.User me) {
		JsonArray fresh = new JsonArray(), suggest = new JsonArray(), top = new JsonArray();
		List<Store.Channel> all = newestFirst(new ArrayList<>(s.channels.values()));
		for (Store.Channel ch : all) {
			if (fresh.size() < Store.PAGE)
				fresh.add(s.channel(ch, me, q));
			if (ch.recommended && suggest.size() < Store.PAGE)
				suggest.add(s.channel(ch, me, q));
		}
		for (JsonObject b : s.banners) {
			JsonObject o = b.deepCopy();
			o.addProperty("img", q.url(b.get("img").getAsString()));
			top.add(o);
		}
		JsonObject o = ok();
		o.add("new", fresh);
		o.add("suggest", suggest);
		o.add("topimg", top);
		return o;
	}

	// ---- convenience

	private JsonObject publishConv(Http.Request q, Store.User me) {
		if (q.p("title") == null && q.p("content") == null)
			return c(-2);
		Store.Conv cv = new Store.Conv();
		cv.id = s.nextConv();
		cv.uid = me.id;
		cv.times = System.currentTimeMillis();
		cv.title = q.p("title", "");
		cv.content = q.p("content", "");
		cv.indexs = q.p("indexs", "");
		cv.ico = q.p("ico", "");
		for (Http.Part f : q.files("file"))
			cv.imgs.add(s.save(f));
		s.convs.add(cv);
		return ok(s.conv(cv, q));
	}

	private JsonObject convList(Http.Request q, Store.User me) {
		JsonArray r = new JsonArray();
		for (Store.Conv cv : Store.page(newestFirst(new ArrayList<>(s.convs)), q.pi("page", 0), Store.PAGE))
			r.add(s.conv(cv, q));
		return ok(r);
	}
}
