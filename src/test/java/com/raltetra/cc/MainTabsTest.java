/*
 * Drives the signed-in main screen under Robolectric: switching and restoring its four tabs,
 * paging, searching and refreshing the activity list, the community channels with their banner and
 * net-error retry, the message list fed by the push service, the profile counts, the position
 * upload at start, and the repeating alarm that restarts the message service. Each test seeds data
 * through Host.account and Host.api, signs in, then polls with Host.idleUntil, whose boolean
 * result the asserts check. From an account's result, element 0 is used as the user id and element
 * 1 as the auth value. Services started through runStartedServices are collected in one list,
 * which endServices destroys after each test.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.StandIn;
import com.talrilio.activity.MainActivity;
import com.talrilio.comm.SystemParams;
import com.talrilio.service.MessageService;
import com.talrilio.service.ReceiverMessDealService;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen and its four tabs, the position upload at start, the message service watchdog. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	/**
	 * Radio button ids in pager order, so index i here is pager item i and tab(main, i).
	 */
	private static final int[] TABS = { R.id.radioBtnFunction, R.id.radioBtnCommunity, R.id.radioBtnMessage,
			R.id.radioBtnMe };

	/**
	 * Filled only by runStartedServices; JUnit builds a new instance per test, so each test starts
	 * with an empty list.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();

	/** Services this test ran are destroyed, as the end of the process would. */
	@After
	public void endServices() {
		for (ServiceController<? extends Service> s : services) {
			s.destroy();
		}
	}

	@Test
	public void tabsSwitchByButtonAndSwipeLastTabComesBackOnResumeBackGoesHome() {
		Host.account("13900040001", "secret1", "Tab One");
		// The returned height is used as a pixel offset below: every tab's window must start at or
		// under it, and it must be positive.
		int bar = Host.statusBar(true);
		Activity main = Host.signIn("13900040001", "secret1");
		assertTrue(main instanceof MainActivity);
		// getLocationInWindow fills x and y; only y (at[1]) is checked.
		int[] at = new int[2];
		for (int i = 0; i < 4; i++) { // each tab's title bar lies below the (tinted) status bar
			tab(main, i).getWindow().getDecorView().getLocationInWindow(at);
			assertTrue("tab " + i + " at " + at[1] + ", status bar " + bar, bar > 0 && at[1] >= bar);
		}
		Host.statusBar(false);
		ViewPager pager = (ViewPager) main.findViewById(R.id.maincontent);
		assertEquals(4, pager.getAdapter().getCount());
		// A 150-pixel leftward drag (x 250 to 100 at y 300) moves the pager one page forward, to
		// item 1.
		Host.drag(pager, 250, 300, 100, 300); // a swipe to the next page checks that page's button
		// The page change settles after the pager's scroll, so it is polled for up to 3 s rather
		// than checked at once.
		assertTrue(Host.idleUntil(() -> pager.getCurrentItem() == 1, 3000));
		assertTrue(((RadioButton) main.findViewById(R.id.radioBtnCommunity)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.radioBtnFunction)).isChecked());
		// The order 3, 0, 2 makes each click jump over pages instead of stepping to a neighbour;
		// an always-true condition with no wait serves only to let posted work run before the
		// check.
		for (int i : new int[] { 3, 0, 2 }) {
			main.findViewById(TABS[i]).performClick();
			Host.idleUntil(() -> true, 0);
			assertEquals(i, pager.getCurrentItem());
		}

		// Me (item 3) is the last tab chosen; the pager is moved to 0 while the activity is
		// paused, and after resume it must be back on 3.
		main.findViewById(R.id.radioBtnMe).performClick();
		// The activity's own Instrumentation, read by reflection, drives pause and resume the way
		// the system would.
		Instrumentation system = ReflectionHelpers.getField(main, "mInstrumentation");
		system.callActivityOnPause(main);
		pager.setCurrentItem(0);
		system.callActivityOnResume(main);
		Host.idleUntil(() -> true, 0);
		assertEquals(3, pager.getCurrentItem());

		// Only the key-down event is sent; the screen starts the home intent and stays unfinished
		// instead of closing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void activitiesTabShowsPagesOf20PullRefreshesAndLoadsTheSecondPage() {
		String[] org = Host.account("13900040002", "secret2", "Tab Org");
		// 21 activities from one organiser: one more than a page of 20, so exactly one is left for
		// the second page.
		for (int i = 1; i <= 21; i++) {
			Host.api("j17?auth=" + org[1], "title", "Tab walk " + i, "label", "户外", "addr", "Park " + i);
		}
		Host.account("13900040003", "secret3", "Tab Two");
		Activity acts = tab(Host.signIn("13900040003", "secret3"), 0);
		ListView list = (ListView) acts.findViewById(android.R.id.list);
		// The first page is newest first: row 0 is number 21 and row 19 is number 2.
		assertTrue(Host.idleUntil(() -> Host.rows(list) > 0, 10000));
		// filter on the left, search on the right (the hidden launch button's place), neither covers the other
		assertEquals("筛选", text(acts, R.id.left_btn));
		assertTrue(acts.findViewById(R.id.right_t_btn).getLeft() > acts.findViewById(R.id.left_btn).getRight());
		assertEquals(20, Host.rows(list));
		assertEquals("Tab walk 21", title(list, 0));
		assertEquals("Tab walk 2", title(list, 19));

		// Up to ten upward drags from near the bottom to y 20, stopping once more than 20 rows
		// show; each waits at most 500 ms.
		for (int i = 0; i < 10 && Host.rows(list) == 20; i++) { // scroll to the end: the next page is appended
			Host.drag(list, 100, list.getHeight() - 20, 100, 20);
			Host.idleUntil(() -> Host.rows(list) > 20, 500);
		}
		assertTrue(Host.rows(list) > 20);
		// The second page holds the single oldest activity, number 1, at row 20.
		assertEquals("Tab walk 1", title(list, 20));

		// Created after the list loaded, so only the pull below can bring it.
		Host.api("j17?auth=" + org[1], "title", "Tab walk 22", "label", "户外", "addr", "Park 22");
		// The list must sit at its top for a downward drag (y 100 to 600) to count as a pull
		// rather than a scroll.
		list.setSelection(0);
		Host.idleUntil(() -> true, 0);
		Host.drag(acts.findViewById(R.id.pull_act_lv), 100, 100, 100, 600);
		assertTrue(Host.idleUntil(() -> "Tab walk 22".equals(title(list, 0)), 10000));
		// The pull reloads page one from scratch: 22 down to 3, so the appended page is dropped
		// and the count is back to 20.
		assertEquals(20, Host.rows(list));
	}

	@Test
	public void activityListShowsEmptyLayoutThenNetErrorThenRetryLoads() {
		Host.account("13900040004", "secret4", "Tab Four");
		Activity acts = tab(Host.signIn("13900040004", "secret4"), 0);
		// The search button opens a popup bar; the query matches nothing yet, so the search screen
		// shows its empty layout.
		acts.findViewById(R.id.right_t_btn).performClick();
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) bar.findViewById(R.id.search_bar)).setText("tabkite");
		bar.findViewById(R.id.query_btn).performClick();
		Activity search = Host.follow(acts, 3000);
		View empty = search.findViewById(R.id.not_content), netError = search.findViewById(R.id.net_error);
		assertTrue(Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
		assertEquals(search.getString(R.string.not_label_activity), text(search, R.id.not_content_text));

		// While offline the refresh fails and the net-error layout appears.
		Host.offline(() -> {
			search.findViewById(R.id.refresh_btn).performClick();
			assertTrue(Host.idleUntil(() -> netError.getVisibility() == View.VISIBLE, 10000));
		});
		// Back online, an organiser creates one matching activity; the net-error retry loads it
		// and hides both error and empty layouts.
		String[] org = Host.account("13900040005", "secret5", "Tab Kites");
		Host.api("j17?auth=" + org[1], "title", "Tabkite day", "label", "户外", "addr", "Beach");
		search.findViewById(R.id.net_error_btn).performClick();
		ListView list = (ListView) search.findViewById(android.R.id.list);
		assertTrue(Host.idleUntil(() -> netError.getVisibility() == View.GONE && Host.rows(list) == 1, 10000));
		assertEquals("Tabkite day", title(list, 0));
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void communityTabShowsBannerRecommendedAndNewChannelsPullRefreshesNetErrorRetries() {
		String[] owner = Host.account("13900040006", "secret6", "Tab Owner");
		Host.api("j31?auth=" + owner[1], "label", "Tab hikers", "brief", "walks");
		Host.api("j31?auth=" + owner[1], "label", "Tab readers", "brief", "books");
		// The recommend stub lists only the first channel; the new-channel list is newest first,
		// so the second channel created is its row 0.
		Host.stub("recommend", "label", "Tab hikers");
		Host.stub("banner", "clear", "1", "img", "/upload/tab-banner.png", "link", "http://example.org/tab", "flag", "1");
		Host.account("13900040007", "secret7", "Tab Seven");
		Activity community = tab(Host.signIn("13900040007", "secret7"), 1);
		ListView fresh = (ListView) community.findViewById(R.id.new_channel_lv);
		ListView recommended = (ListView) community.findViewById(R.id.recommend_channel_lv);
		assertTrue(Host.idleUntil(() -> fresh.getAdapter() != null, 10000));
		assertEquals("Tab readers", channel(fresh, 0));
		assertTrue(channels(recommended).contains("Tab hikers"));
		assertFalse(channels(recommended).contains("Tab readers"));
		ViewPager banners = (ViewPager) community.findViewById(R.id.channel_viewpager);
		// Tapping the first banner page starts a screen whose "http" extra carries the banner's
		// link.
		banners.getChildAt(0).performClick();
		assertEquals("http://example.org/tab", shadowOf(community).getNextStartedActivity().getStringExtra("http"));

		View scroll = community.findViewById(R.id.channel_scrollview), netError = community.findViewById(R.id.net_error);
		// An offline pull on the scroll view shows the net-error layout; the retry below, online
		// again, brings the newest channel and the scroll view back.
		Host.offline(() -> {
			Host.drag(scroll, 100, 50, 100, 700);
			assertTrue(Host.idleUntil(() -> netError.getVisibility() == View.VISIBLE, 10000));
		});
		Host.api("j31?auth=" + owner[1], "label", "Tab cooks", "brief", "food");
		community.findViewById(R.id.net_error_btn).performClick();
		assertTrue(Host.idleUntil(() -> "Tab cooks".equals(channel(fresh, 0)), 10000));
		assertEquals(View.VISIBLE, scroll.getVisibility());

		Host.api("j31?auth=" + owner[1], "label", "Tab singers", "brief", "songs");
		// An online pull refreshes as well, putting the channel created just before it at row 0.
		Host.drag(scroll, 100, 50, 100, 700);
		assertTrue(Host.idleUntil(() -> "Tab singers".equals(channel(fresh, 0)), 10000));
	}

	@Test
	public void messagesTabListsLastMessagePerPeerWithUnreadCountsAndBadge() {
		String[] me = Host.account("13900040010", "secret10", "Tab Ten");
		String[] bee = Host.account("13900040011", "secret11", "Tab Bee");
		String[] cat = Host.account("13900040012", "secret12", "Tab Cat");
		// the phone's notification sound, which the push service plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.context(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(300, 0));
		Activity main = Host.signIn("13900040010", "secret10");
		main.findViewById(R.id.radioBtnMessage).performClick();
		Activity messages = tab(main, 2);
		// Nothing has arrived yet, so the no-chat layout shows.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.no_chat_layout).getVisibility());
		// Robolectric only records startService calls; this creates and starts what was recorded.
		runStartedServices(); // the push service the login started
		// Messages are sent only after Host.online reports this user.
		assertTrue(Host.idleUntil(() -> Host.online("13900040010"), 10000));
		Host.api("j07?auth=" + bee[1], "toid", me[0], "msg", "first from bee", "is", "2");
		Host.api("j07?auth=" + bee[1], "toid", me[0], "msg", "second from bee", "is", "2");
		Host.api("j07?auth=" + cat[1], "toid", me[0], "msg", "hello from cat", "is", "2");
		ListView list = (ListView) messages.findViewById(android.R.id.list);
		// The condition itself starts newly queued services, so each poll both moves messages
		// along and checks the list.
		assertTrue(Host.idleUntil(() -> {
			runStartedServices(); // the push service hands each message on to ReceiverMessDealService
			String t = Host.texts(list);
			return list.getChildCount() == 2 && t.contains("Tab Bee") && t.contains("Tab Cat");
		}, 15000));
		// Rows are newest first: the last message sent heads the list with 1 unread, the other
		// peer's row shows its latest text with 2 unread, and the badge adds them, 1 + 2 = 3.
		assertEquals("Tab Cat\nhello from cat\n1", rowTexts(list.getChildAt(0)));
		assertEquals("Tab Bee\nsecond from bee\n2", rowTexts(list.getChildAt(1)));
		assertEquals("3", text(main, R.id.messageNum));
		assertEquals(View.VISIBLE, main.findViewById(R.id.messageNum).getVisibility());
		assertEquals(View.GONE, messages.findViewById(R.id.no_chat_layout).getVisibility());
	}

	@Test
	public void meTabShowsProfileCountsAndRows() {
		String[] me = Host.account("13900040008", "secret8", "Tab Eight");
		Host.api("j10?auth=" + me[1], "brief", "I like kites");
		String[] fan = Host.account("13900040009", "secret9", "Tab Fan");
		Host.api("j26?auth=" + fan[1], "id", me[0]);
		Activity main = Host.signIn("13900040008", "secret8");
		main.findViewById(R.id.radioBtnMe).performClick();
		Activity meTab = tab(main, 3);
		assertTrue(Host.idleUntil(() -> "1".equals(text(meTab, R.id.textViewFenSi)), 10000));
		assertEquals("Tab Eight", text(meTab, R.id.primary_title));
		assertEquals("I like kites", text(meTab, R.id.description));
		assertEquals("0", text(meTab, R.id.textViewAbout));
		assertEquals("0", text(meTab, R.id.textViewDongTai));
		String texts = Host.texts(meTab.getWindow().getDecorView());
		for (String row : new String[] { "参加的活动", "我的动态", "我关注的频道", "我创建的频道", "邀请好友" }) {
			assertTrue(row, texts.contains(row));
		}
		assertFalse(texts.contains("发起的活动")); // institutions only
	}

	@Test
	public void positionFixAtAppStartIsUploadedWithTheStoredSession() {
		String[] me = Host.account("13900040013", "secret13", "Tab Map");
		// the session an earlier login left on this device; the app's start has asked for a fix, not yet come
		SystemParams.getParams().saveAuth(Host.context(), me[1]);
		StandIn.setLocation(30.5, 114.3, "湖北省", "武汉市", "江汉区", "解放大道");
		String[] near = Host.account("13900040014", "secret14", "Tab Near");
		assertTrue(Host.idleUntil(() -> "武汉市".equals(SystemParams.getParams().getCity(Host.context())), 5000));
		// The upload is asynchronous; distanceTo stays null until the other user's nearby list
		// carries this user with a distance.
		assertTrue(Host.idleUntil(() -> distanceTo(near[1], me[0], "30.5", "114.31") != null, 5000));
		// Parsed as whole metres; a fractional value would throw here.
		long d = Long.parseLong(distanceTo(near[1], me[0], "30.5", "114.31"));
		assertTrue("distance " + d, d > 800 && d < 1100); // 0.01 degrees of longitude at 30.5 N: about 960 m
	}

	@Test
	public void watchdogAlarmRestartsMessageServiceOnlyWhenNotRunning() {
		Host.account("13900040015", "secret15", "Tab Watch");
		assertTrue(Host.signIn("13900040015", "secret15") instanceof MainActivity);
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The watchdog repeats every 60,000 ms (one minute).
		assertEquals(60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().interval);
		// Clears the services the login started, so the next started service can only come from
		// the alarm.
		shadowOf(app).clearStartedServices();
		fire(alarms);
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(MessageService.class.getName(), restart.getComponent().getClassName());

		// Reporting MessageService as running makes the second firing start nothing.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = restart.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		fire(alarms);
		assertNull(shadowOf(app).getNextStartedService());
	}

	// ---- helpers

	/** The activity a tab of the main screen shows (tabs "1".."4"). */
	private static Activity tab(Activity main, int index) {
		// The local activity manager keys tabs "1" to "4", hence index + 1.
		return ((ActivityGroup) main).getLocalActivityManager().getActivity(String.valueOf(index + 1));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String title(ListView list, int position) {
		Object item = list.getAdapter().getItem(position);
		// A null item gives a null title, so polling conditions compare without a
		// NullPointerException.
		return item == null ? null : ((ActBean) item).getTitle();
	}

	private static String channel(ListView list, int position) {
		// Every item must be a Channel, or the cast throws.
		return ((Channel) list.getAdapter().getItem(position)).getcName();
	}

	private static List<String> channels(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(channel(list, i));
		}
		return names;
	}

	/** The system's part: creates and starts each service the app asked for. */
	private void runStartedServices() {
		// Drains the recorded start intents one at a time until none are left.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			services.add(Host.startService(i));
		}
	}

	/** The alarm service delivers the next scheduled alarm. */
	private static void fire(AlarmManager alarms) {
		// Peeks without removing, then delivers that alarm's intent and lets the resulting work
		// run.
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
		shadowOf(alarms).fireAlarm(next);
		Host.idleUntil(() -> true, 0);
	}

	/** Distance in metres from the asker (at lat/lon) to the user id in the nearby list, null when unknown. */
	private static String distanceTo(String askerAuth, String id, String lat, String lon) {
		try {
			// Nearby users, first page, asked from the given position.
			JSONArray r = new JSONObject(Host.api("j20?auth=" + askerAuth, "is", "0", "lat", lat, "lon", lon, "page",
					"0")).getJSONArray("r");
			for (int i = 0; i < r.length(); i++) {
				if (id.equals(r.getJSONObject(i).optString("id"))) {
					String d = r.getJSONObject(i).optString("distance");
					// optString gives "" for a missing distance, which is turned into null, the
					// value the polls wait past.
					return d.isEmpty() ? null : d;
				}
			}
			return null;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Name, last text and unread badge of a conversation row. */
	private static String rowTexts(View row) {
		// Joined with newlines to match the expected strings in the message test.
		return ((TextView) row.findViewById(R.id.user_name)).getText() + "\n"
				+ ((TextView) row.findViewById(R.id.msgc)).getText() + "\n"
				+ ((TextView) row.findViewById(R.id.newmsg)).getText();
	}
}
