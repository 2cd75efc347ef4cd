/*
 * Drives the Community tab end to end under Robolectric. Each test creates users and content
 * through Host's API calls, then signs a new user in at a set position. It clicks through
 * ChannelMainActivity's buttons and waits for the screens they start. Screens are reached with
 * Host.follow, lists are read through each PullToRefreshListView's inner ListView, and text is
 * polled with Host.idleUntil because results arrive asynchronously. The helpers keep no state of
 * their own; the position set during sign-in lives in StandIn, which the @After method resets
 * between tests.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.StandIn;
import com.talrilio.activity.MainActivity;
import com.talrilio.activity.OtherUserDetailActivity;
import com.talrilio.activity.UserDetailActivity;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.ui.channel.ChannelMainActivity;
import com.talrilio.ty.ui.convenient.ConvenientDetails;
import com.talrilio.ty.ui.dynamic.DynamicActivity;
import com.talrilio.ty.widget.CustomLogoDialog;
import com.talrilio.ty.widget.pull.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * Runs after every test, whether it passes or fails; signIn sets a location and address on
	 * StandIn, and resetting here keeps one test's position from being read by the next.
	 */
	@After
	public void position() {
		StandIn.reset();
	}

	@Test
	public void nearbyPeopleFilteredNearestFirstAndOpened() {
		// Four other users share the viewer's longitude of 87.6. Their latitude offsets of 0.001,
		// 0.01, 0.05 and 0.0005 degrees are roughly 111 m, 1.11 km, 5.56 km and 56 m, since one
		// degree of latitude is about 111 km. i7Org is nearest but has sex "3", which the
		// assertions expect to keep it off the people list.
		person("13900070101", "i7Bob", "1", 43.801, 87.6);
		person("13900070102", "i7Cat", "2", 43.81, 87.6);
		person("13900070103", "i7Dan", "1", 43.85, 87.6);
		person("13900070104", "i7Org", "3", 43.8005, 87.6);
		Activity tab = community("13900070100", 43.8, 87.6);
		tab.findViewById(R.id.cl_nearly_btn).performClick();
		// Host.follow waits up to 3000 ms for the screen the tab starts; the list fills
		// asynchronously, so shown waits for the farthest person, i7Dan, before the order is
		// compared.
		Activity near = Host.follow(tab, 3000);
		ListView l = list(near, R.id.pullToRefreshListView1);
		String all = shown(l, "i7Dan", null);
		assertTrue(all.indexOf("i7Bob") < all.indexOf("i7Cat") && all.indexOf("i7Cat") < all.indexOf("i7Dan"));
		// 111 m is i7Bob's 0.001-degree offset and 1.11 km is i7Cat's 0.01-degree one; the check
		// is on rounded display text, so a change in distance formatting breaks it.
		assertTrue(all.contains("111 m") && all.contains("1.11 km"));
		assertFalse(all.contains("i7Org"));

		// The filter reloads the list; passing the person who must vanish as gone makes shown wait
		// until the old rows are replaced, not just until the expected one appears.
		filter(near, R.id.only_female);
		String female = shown(l, "i7Cat", "i7Bob");
		assertFalse(female.contains("i7Bob") || female.contains("i7Dan"));
		filter(near, R.id.only_male);
		String male = shown(l, "i7Bob", "i7Cat");
		assertTrue(male.indexOf("i7Bob") < male.indexOf("i7Dan"));
		assertFalse(male.contains("i7Cat"));

		// row only looks at rows that are laid out, so the person must be on screen; NICKNAME is
		// then read from the intent that opened the profile.
		click(l, row(l, "i7Bob"));
		Activity profile = Host.follow(near, 3000);
		assertEquals(OtherUserDetailActivity.class, profile.getClass());
		assertEquals("i7Bob", profile.getIntent().getStringExtra("NICKNAME"));
	}

	@Test
	public void nearbyInstitutionsNearestFirst() {
		// Going by the assertions, users with sex "3" and "4" are listed as institutions and sex
		// "2" is not; i7NearClub is 0.001 degree (about 111 m) from the viewer and i7FarClub 0.05
		// degree (about 5.56 km).
		person("13900070201", "i7FarClub", "3", 29.7, 91.1);
		person("13900070202", "i7NearClub", "4", 29.651, 91.1);
		person("13900070203", "i7Eve", "2", 29.6505, 91.1);
		Activity tab = community("13900070200", 29.65, 91.1);
		tab.findViewById(R.id.cl_team_btn).performClick();
		Activity near = Host.follow(tab, 3000);
		// Waiting for the farther club means both rows are loaded before their order is compared.
		String shown = shown(list(near, R.id.pullToRefreshListView1), "i7FarClub", null);
		assertTrue(shown.indexOf("i7NearClub") < shown.indexOf("i7FarClub"));
		assertTrue(shown.contains("111 m") && shown.contains("5.56 km"));
		assertFalse(shown.contains("i7Eve"));
	}

	@Test
	public void convenienceListOpensDetailsWithItsImage() throws Exception {
		String[] org = person("13900070301", "i7Shop", "3", 30.0, 120.0);
		// The institution posts a service through a multipart j37 call, with the text fields plus
		// a PNG under "file"; the content is one string, yet the details screen is expected to
		// show it as two lines.
		upload("j37", org[1], "file", "title", "i7修鞋", "content", "东门口修鞋配钥匙", "indexs", "3,", "ico", "/logo/serv1.png");
		Activity tab = community("13900070300", 30.0, 120.0);
		tab.findViewById(R.id.cl_info_btn).performClick();
		Activity conv = Host.follow(tab, 3000);
		ListView l = list(conv, R.id.convenient_listview);
		shown(l, "i7修鞋", null);
		click(l, row(l, "i7修鞋"));
		Activity details = Host.follow(conv, 3000);
		assertEquals(ConvenientDetails.class, details.getClass());
		// The expected text puts the title and the two content parts on separate lines, so the
		// split of the content into 东门口 and 修鞋配钥匙 is part of what is checked.
		assertEquals("i7修鞋\n东门口\n修鞋配钥匙\n", Host.texts(details.findViewById(R.id.convenient_title_tv))
				+ Host.texts(details.findViewById(R.id.content_layout)));
		// Exactly one ImageView inside the content area, the uploaded picture; none or two fail.
		assertEquals(1, count(details.findViewById(R.id.content_layout), ImageView.class));
	}

	@Test
	public void publishConvenienceWithLogoAppearsInList() {
		Activity tab = community("13900070400", 30.0, 120.0);
		tab.findViewById(R.id.cl_info_btn).performClick();
		Activity conv = Host.follow(tab, 3000);
		conv.findViewById(R.id.convenient_publish_btn).performClick();
		Activity publish = Host.follow(conv, 3000);
		publish.findViewById(R.id.channel_logo_iv).performClick();
		Activity logos = Host.follow(publish, 3000);
		GridView grid = logos.findViewById(R.id.con_logo_gv);
		// The logo grid loads asynchronously; position 1 is the second logo, which the last
		// assertion expects to end in /logo/serv2.png.
		Host.idleUntil(() -> grid.getChildCount() > 1, 5000);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Host.handResultBack delivers the logo screen's result to the publish screen, as happens
		// when a result screen closes.
		Host.handResultBack(logos, publish);
		((EditText) publish.findViewById(R.id.title_et)).setText("i7家教");
		((EditText) publish.findViewById(R.id.content_editText)).setText("周末数学辅导");
		ListView l = list(conv, R.id.convenient_listview);
		// Checked before publishing, so the later match cannot come from the list's earlier state.
		assertFalse(Host.texts(l).contains("i7家教"));
		publish.findViewById(R.id.publish_btn).performClick();
		assertTrue(Host.idleUntil(publish::isFinishing, 5000));
		// The pull-down triggers the reload that shown then waits for; without it the new entry is
		// not expected to appear.
		Host.pullDown(conv.findViewById(R.id.convenient_listview));
		shown(l, "i7家教", null);
		View row = row(l, "i7家教");
		assertTrue(Host.texts(row).contains("周末数学辅导"));
		// The row keeps the logo URL in the image view's tag, so the chosen logo is checked there
		// rather than from the drawn image.
		assertTrue(String.valueOf(row.findViewById(R.id.img_iv).getTag()).endsWith("/logo/serv2.png"));
	}

	@Test
	public void sameCityPostsOnly() {
		String[] other = person("13900070501", "i7Fay", "2", 30.0, 120.0);
		// Two posts by another user through j12; only the one labelled 同城 should appear on the
		// same-city screen.
		Host.api("j12?auth='" + other[1] + "'", "content", "i7同城跑步约起", "label", "同城", "title", "杭州");
		Host.api("j12?auth='" + other[1] + "'", "content", "i7频道里的话", "label", "i7别处");
		Activity tab = community("13900070500", 30.0, 120.0);
		tab.findViewById(R.id.cl_city_btn).performClick();
		Activity city = Host.follow(tab, 3000);
		assertEquals(DynamicActivity.class, city.getClass());
		assertEquals("同城", ((TextView) city.findViewById(R.id.title_tv)).getText().toString());
		String shown = shown(list(city, R.id.dynamic_listview), "i7同城跑步约起", null);
		assertFalse(shown.contains("i7频道里的话"));
	}

	@Test
	public void moreRecommendedAndNewestChannels() {
		String[] other = person("13900070601", "i7Hal", "1", 30.0, 120.0);
		// Two channels created by another user through j31; Host.stub("recommend") then marks only
		// i7老街 as recommended.
		Host.api("j31?auth='" + other[1] + "'", "label", "i7老街");
		Host.api("j31?auth='" + other[1] + "'", "label", "i7新城");
		Host.stub("recommend", "label", "i7老街");
		Activity tab = community("13900070600", 30.0, 120.0);
		View more = tab.findViewById(R.id.more_recommend_cl_btn);
		// The more button is clicked only once isShown is true, because it becomes visible only
		// after the recommended section has loaded.
		assertTrue(Host.idleUntil(more::isShown, 5000));
		more.performClick();
		Activity recommended = Host.follow(tab, 3000);
		String shown = shown(list(recommended, R.id.channel_listview), "i7老街", null);
		assertFalse(shown.contains("i7新城"));
		// The same tab starts the newest list; i7新城 was created after i7老街 and must come first.
		tab.findViewById(R.id.more_new_cl_btn).performClick();
		Activity newest = Host.follow(tab, 3000);
		shown = shown(list(newest, R.id.channel_listview), "i7老街", null);
		assertTrue(shown.indexOf("i7新城") < shown.indexOf("i7老街"));
	}

	@Test
	public void searchPostsByKeyword() {
		String[] other = person("13900070701", "i7Gus", "1", 30.0, 120.0);
		Host.api("j12?auth='" + other[1] + "'", "content", "i7周末去爬山吗", "label", "i7户外");
		Host.api("j12?auth='" + other[1] + "'", "content", "i7今晚看电影", "label", "i7户外");
		Activity tab = community("13900070700", 30.0, 120.0);
		tab.findViewById(R.id.right_btn).performClick();
		// right_btn opens a popup window rather than a new screen, so its search bar is reached
		// through popup().
		View bar = popup();
		((EditText) bar.findViewById(R.id.search_bar)).setText("爬山");
		bar.findViewById(R.id.query_btn).performClick();
		Activity found = Host.follow(tab, 3000);
		// The keyword travels as the "key" extra, and the results must hold only the matching
		// post.
		assertEquals("爬山", found.getIntent().getStringExtra("key"));
		String shown = shown(list(found, R.id.dynamic_listview), "i7周末去爬山吗", null);
		assertFalse(shown.contains("i7今晚看电影"));
	}

	@Test
	public void createChannelWithLogoAndDraftThenNameTaken() throws Exception {
		Activity tab = community("13900070800", 30.0, 120.0);
		tab.findViewById(R.id.left_btn).performClick();
		Activity create = Host.follow(tab, 3000);
		create.findViewById(R.id.channel_logo_iv).performClick();
		Activity logos = Host.follow(create, 3000);
		GridView grid = logos.findViewById(R.id.cl_logo_gv);
		Host.idleUntil(() -> grid.getChildCount() > 2, 5000);
		// Position 2 is the third logo, which the created channel is expected to carry as
		// /logo/label3.png. Choosing it opens a CustomLogoDialog, and confirming that dialog
		// closes the logo screen.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomLogoDialog, 5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		Host.idleUntil(logos::isFinishing, 3000);
		Host.handResultBack(logos, create);
		((EditText) create.findViewById(R.id.channel_name_et)).setText("i7摄影");
		// back with a name typed: keep it as a draft
		create.findViewById(R.id.left_btn).performClick();
		// Confirming the dialog finishes the create screen; the typed name must come back when the
		// screen is opened again.
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(create.isFinishing());

		tab.findViewById(R.id.left_btn).performClick();
		create = Host.follow(tab, 3000);
		assertEquals("i7摄影", ((EditText) create.findViewById(R.id.channel_name_et)).getText().toString());
		((EditText) create.findViewById(R.id.channel_brief_et)).setText("拍照交流");
		create.findViewById(R.id.channel_create_btn).performClick();
		Activity done = create;
		assertTrue(Host.idleUntil(done::isFinishing, 5000));
		assertEquals(Host.context().getString(R.string.channel_create_success), ShadowToast.getTextOfLatestToast());
		// This user has created only this channel, so the first entry of "r" from j35 with is=1 is
		// the channel just made.
		JSONObject made = new JSONObject(Host.api("j35?auth='" + Host.auth("13900070800") + "'", "is", "1"))
				.getJSONArray("r").getJSONObject(0);
		assertEquals("i7摄影", made.getString("label"));
		assertEquals("拍照交流", made.getString("brief"));
		assertTrue(made.getString("ico").endsWith("/logo/label3.png"));

		// A second channel with the same name must fail with channel_already_exit and leave the
		// screen open. idleUntil's result is not asserted, so on a timeout the assertEquals below
		// reports the actual toast.
		tab.findViewById(R.id.left_btn).performClick();
		create = Host.follow(tab, 3000);
		((EditText) create.findViewById(R.id.channel_name_et)).setText("i7摄影");
		create.findViewById(R.id.channel_create_btn).performClick();
		Host.idleUntil(() -> Host.context().getString(R.string.channel_already_exit).equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(Host.context().getString(R.string.channel_already_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
	}

	@Test
	public void channelDetailsFollowUnfollowFollowersAndManager() throws Exception {
		String[] boss = person("13900070901", "i7Boss", "1", 30.0, 120.0);
		// i7Boss owns i7骑行, and six more users get an avatar through a j10 upload and follow it
		// through j32, so the follower count is 6 before the viewer acts.
		Host.api("j31?auth='" + boss[1] + "'", "label", "i7骑行", "brief", "周末骑车", "ico", "/logo/label1.png");
		for (int i = 2; i <= 7; i++) { // six followers with an avatar: five are shown, then "more"
			// Phones 13900070902 to 13900070907, with nicknames i7Rider2 to i7Rider7.
			String[] f = person("1390007090" + i, "i7Rider" + i, "1", 30.0, 120.0);
			upload("j10", f[1], "avatar");
			Host.api("j32?auth='" + f[1] + "'", "label", "i7骑行");
		}
		Activity tab = community("13900070900", 30.0, 120.0);
		ListView fresh = tab.findViewById(R.id.new_channel_lv);
		Host.idleUntil(() -> Host.texts(fresh).contains("i7骑行"), 5000);
		// indexOf finds the position from the adapter's Channel items, so the row need not be laid
		// out; a null view is passed to performItemClick.
		fresh.performItemClick(null, indexOf(fresh, "i7骑行"), 0);
		Activity posts = Host.follow(tab, 3000);
		ListView pl = list(posts, R.id.dynamic_listview);
		// top_cl_layout belongs to the channel header, which appears once the posts list has a
		// header view, so the click waits for that.
		Host.idleUntil(() -> pl.getHeaderViewsCount() > 0, 5000);
		posts.findViewById(R.id.top_cl_layout).performClick();
		Activity details = Host.follow(posts, 3000);
		Button care = details.findViewById(R.id.channel_care_btn);
		TextView num = details.findViewById(R.id.care_peonum_tv);
		GridView heads = details.findViewById(R.id.channel_header_gv);
		Host.idleUntil(() -> num.getText().toString().startsWith("6"), 5000);
		assertEquals("关注", care.getText().toString());
		assertEquals(6, heads.getAdapter().getCount());

		// Following raises the count to 7 and switches the label to 已关注. Unfollowing asks for
		// confirmation first, so the dialog's query_btn must be clicked before the count drops
		// back to 6.
		care.performClick();
		assertTrue(Host.idleUntil(() -> num.getText().toString().startsWith("7"), 5000));
		assertEquals("已关注", care.getText().toString());
		care.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(() -> num.getText().toString().startsWith("6"), 5000));
		assertEquals("关注", care.getText().toString());
		// Following again keeps the viewer among the followers shown next.
		care.performClick();
		assertTrue(Host.idleUntil(() -> care.getText().toString().equals("已关注"), 5000));

		// A head opens the full followers list. The viewer is named me0900, from community's rule,
		// and is expected above i7Rider7.
		heads.performItemClick(heads.getChildAt(0), 0, 0);
		Activity followers = Host.follow(details, 3000);
		ListView fl = list(followers, R.id.pullToRefreshListView1);
		String names = shown(fl, "me0900", null);
		assertTrue(names.indexOf("me0900") < names.indexOf("i7Rider7"));
		click(fl, row(fl, "me0900"));
		// The viewer's own row opens UserDetailActivity, whereas other people's profiles in these
		// tests open OtherUserDetailActivity.
		assertEquals(UserDetailActivity.class, Host.follow(followers, 3000).getClass());

		details.findViewById(R.id.channel_manager_btn).performClick();
		Activity manager = Host.follow(details, 3000);
		assertEquals(OtherUserDetailActivity.class, manager.getClass());
		// The manager button opens the owner's profile, identified by boss[0], the id that person
		// returned.
		assertEquals(boss[0], manager.getIntent().getStringExtra("ID"));
	}

	@Test
	public void myFollowedAndCreatedChannels() {
		String[] other = person("13900071001", "i7Ivy", "2", 30.0, 120.0);
		Host.api("j31?auth='" + other[1] + "'", "label", "i7书法");
		// The viewer creates i7棋社 and follows i7书法, made by i7Ivy, so each list holds just one of
		// the two.
		String[] me = Host.account("13900071000", "pass123", "me1000");
		Host.api("j31?auth='" + me[1] + "'", "label", "i7棋社");
		Host.api("j32?auth='" + me[1] + "'", "label", "i7书法");
		// The main screen's child "4" is the tab that holds both channel entries, which Host.tap
		// finds by their visible text.
		Activity meTab = ((ActivityGroup) signIn("13900071000", 30.0, 120.0)).getLocalActivityManager().getActivity("4");
		Host.tap(meTab.getWindow().getDecorView(), "我关注的频道");
		String shown = shown(list(Host.follow(meTab, 3000), R.id.channel_listview), "i7书法", null);
		assertFalse(shown.contains("i7棋社"));
		Host.tap(meTab.getWindow().getDecorView(), "我创建的频道");
		shown = shown(list(Host.follow(meTab, 3000), R.id.channel_listview), "i7棋社", null);
		assertFalse(shown.contains("i7书法"));
	}

	/** Signs in from the app's start with the phone at lat/lon; returns the main screen. */
	private static Activity signIn(String phone, double lat, double lon) {
		// The address strings go to StandIn together with the position; Host.signIn then signs in
		// with pass123, the password every account in these tests uses.
		StandIn.setLocation(lat, lon, "新疆维吾尔自治区", "乌鲁木齐市", "天山区", "解放北路");
		Activity main = Host.signIn(phone, "pass123");
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	/** A new user signed in from the app's start; returns the Community tab's screen. */
	private static Activity community(String phone, double lat, double lon) {
		// The nickname is "me" plus the phone from index 7, so 13900070900 becomes me0900; the
		// main ActivityGroup's child "2" must be ChannelMainActivity.
		Host.account(phone, "pass123", "me" + phone.substring(7));
		Activity tab = ((ActivityGroup) signIn(phone, lat, lon)).getLocalActivityManager().getActivity("2");
		assertTrue(tab instanceof ChannelMainActivity);
		return tab;
	}

	/** Another user, with sex and position set as their own app would; returns {id, auth}. */
	private static String[] person(String phone, String nick, String sex, double lat, double lon) {
		String[] u = Host.account(phone, "pass123", nick);
		// j10 updates the profile of the account whose auth is given, with sex and position sent
		// as text.
		Host.api("j10?auth='" + u[1] + "'", "sex", sex, "lat", String.valueOf(lat), "lon", String.valueOf(lon));
		return u;
	}

	/** A multipart POST to the stand-in's API as another phone's app sends it: text fields and one PNG
	 *  (the stand-in's own logo) under fileField. */
	private static String upload(String endpoint, String auth, String fileField, String... keyValues) throws Exception {
		byte[] png;
		// The PNG is fetched over HTTP from port 5818 of Host.HOST, so the upload needs a server
		// answering there.
		try (InputStream in = new URL("http://" + Host.HOST + ":5818/logo/label1.png").openStream()) {
			png = in.readAllBytes();
		}
		// The image goes under fileField with the file name a.png, and the auth is quoted in the
		// query string like the other calls.
		return Host.multipart(endpoint + "?auth='" + auth + "'", fileField, Map.of("a.png", png), keyValues);
	}

	private static ListView list(Activity a, int id) {
		// Only views that are a PullToRefreshListView may be passed, or the cast fails; its
		// refreshableView is the ListView that holds the rows.
		return ((PullToRefreshListView) a.findViewById(id)).refreshableView;
	}

	/** Waits until the view shows the text (and no longer shows gone, if given); returns its text. */
	private static String shown(View v, String text, String gone) {
		// idleUntil's result is ignored, so on a 5000 ms timeout the current text is returned and
		// the caller's own assertion reports it.
		Host.idleUntil(() -> Host.texts(v).contains(text) && (gone == null || !Host.texts(v).contains(gone)), 5000);
		return Host.texts(v);
	}

	/** The content of the popup window shown last. */
	private static View popup() {
		// Robolectric's shadow of the application records the latest popup window shown.
		return shadowOf((Application) Host.context()).getLatestPopupWindow().getContentView();
	}

	/** The nearby screen's filter button, then a row of its popup. */
	private static void filter(Activity near, int row) {
		// buttonCompleted opens the filter popup, whose row ids select the filter.
		near.findViewById(R.id.buttonCompleted).performClick();
		popup().findViewById(row).performClick();
	}

	/** The row of the list that shows the text. */
	private static View row(ListView l, String text) {
		// Only laid-out children are scanned, so rows scrolled out of view are not found and raise
		// an AssertionError quoting the whole list's text.
		for (int i = 0; i < l.getChildCount(); i++)
			if (Host.texts(l.getChildAt(i)).contains(text))
				return l.getChildAt(i);
		throw new AssertionError(text + " not in " + Host.texts(l));
	}

	private static void click(ListView l, View row) {
		// getPositionForView counts header rows, and the id is read at that position, so
		// item-click listeners receive the same values a tap would give them.
		int p = l.getPositionForView(row);
		l.performItemClick(row, p, l.getItemIdAtPosition(p));
	}

	private static int count(View v, Class<?> type) {
		// The root view counts too, then each ViewGroup's children are counted recursively.
		int n = type.isInstance(v) ? 1 : 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += count(((ViewGroup) v).getChildAt(i), type);
		return n;
	}

	private static int indexOf(AdapterView<?> l, String text) {
		// Walks every adapter item, not just visible rows, comparing each Channel's getcName
		// through String.valueOf, so a null name compares as "null" rather than throwing.
		for (int i = 0; i < l.getCount(); i++)
			if (String.valueOf(((Channel) l.getItemAtPosition(i)).getcName()).equals(text))
				return i;
		throw new AssertionError(text);
	}
}
