/*
 * Robolectric tests that drive the activity screens end to end. Each test first sets up accounts,
 * activities and sign-ups through Host's API helpers. It then signs in, clicks through the real
 * views, and asserts on list rows, texts, toasts and the counters the API reports back. The
 * private helpers chain: institution and publish create the data; activitiesTab, list, beans,
 * titles and bean read a list screen; open and details navigate to a details screen; pick, date
 * and rowView work the popups, dialogs and rows. Each test uses its own phone numbers and titles,
 * because the lookup helpers match on them.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.talrilio.activity.JoinActivityViewAcitivity;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.FilterBean;
import com.talrilio.ty.ui.activity.ActivityDetails;
import com.talrilio.ty.ui.activity.ActivityEnroll;
import com.talrilio.ty.ui.activity.ActivityMain;
import com.talrilio.ty.ui.activity.JoinActivityMain;
import com.talrilio.ty.ui.activity.PublishActActivity;
import com.talrilio.ty.ui.map.LocationSourceActivity;
import com.talrilio.ty.widget.pull.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	/**
	 * One password for every account made here, so the later signIn calls must pass the same
	 * constant.
	 */
	private static final String PWD = "secret88";

	/** An institution account (j10 sex=3); returns {id, auth}. */
	private static String[] institution(String phone, String nick) {
		// Host.account returns {id, auth}; a[1] is the auth token that every later API call in the
		// tests appends as "auth=".
		String[] a = Host.account(phone, PWD, nick);
		// The j10 call with sex=3 is what makes the launch button visible in
		// onlyInstitutionsLaunchAndOrganisersCannotSignUpForTheirOwn.
		Host.api("j10?auth=" + a[1], "sex", "3");
		return a;
	}

	/** A multipart POST to the stand-in's API with `files` small PNG pictures in the part `fileField`, as another
	 *  phone's app sends it; returns the reply's "r". */
	private static JSONObject multipart(String endpoint, String fileField, int files, String... kv)
			throws Exception {
		// LinkedHashMap keeps the insertion order, so the parts go out as p0, p1, … in order, and
		// the distinct names mean no picture overwrites another.
		Map<String, byte[]> pictures = new LinkedHashMap<>();
		for (int i = 0; i < files; i++) {
			// Every picture is the same 60 by 40 PNG; with files = 0 the map stays empty and only
			// the key/value fields are sent.
			pictures.put("p" + i + ".png", Host.pictureBytes("png", 60, 40, 0));
		}
		// getJSONObject throws when the reply has no "r" object, which fails the calling test
		// instead of returning null.
		return new JSONObject(Host.multipart(endpoint, fileField, pictures, kv)).getJSONObject("r");
	}

	/** Publishes an activity as the organiser's app would (j17, a cover picture); returns its id. */
	private static String publish(String auth, String title, String label, String cost) throws Exception {
		// The fixed total of 10 and the lat 31.2 / lon 121.5 here are what the "1/10" and map
		// camera assertions later check. The content "About " + title is matched exactly after
		// sign-up.
		return multipart("j17?auth=" + auth, "file", 1, "title", title, "label", label, "cost", cost, "total", "10",
				"addr", "Hall " + title, "content", "About " + title, "lat", "31.2", "lon", "121.5").getString("id");
	}

	/** Signs in and returns the Activities tab (the first page of the main screen). */
	private static ActivityMain activitiesTab(String phone) {
		Activity main = Host.signIn(phone, PWD);
		// The main screen is an ActivityGroup; its child registered under "1" is the list tab. A
		// null child would pass the cast and fail later at findViewById.
		return (ActivityMain) ((ActivityGroup) main).getLocalActivityManager().getActivity("1");
	}

	private static ListView list(Activity a) {
		// The same pull_act_lv id is read on the tab, on the search results and on
		// JoinActivityMain, so list, beans and titles serve all three.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_act_lv)).refreshableView;
	}

	/** The activities a list holds. */
	private static List<ActBean> beans(Activity a) {
		List<ActBean> l = new ArrayList<>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getCount(); i++) {
			// The instanceof check skips any row whose item is not an ActBean, so the result can
			// be shorter than getCount.
			if (lv.getItemAtPosition(i) instanceof ActBean) {
				l.add((ActBean) lv.getItemAtPosition(i));
			}
		}
		return l;
	}

	private static List<String> titles(Activity a) {
		List<String> l = new ArrayList<>();
		for (ActBean b : beans(a)) {
			l.add(b.getTitle());
		}
		return l;
	}

	/**
	 * Linear search by title that returns the first match, so each test keeps its titles unique.
	 */
	private static ActBean bean(Activity a, String title) {
		for (ActBean b : beans(a)) {
			if (b.getTitle().equals(title)) {
				return b;
			}
		}
		// The message lists the titles actually present, to show what the list held when the
		// lookup failed.
		throw new AssertionError(title + " not in " + titles(a));
	}

	/** Taps the list row of the activity with that title and follows the screen it opens. */
	private static Activity open(Activity a, String title) {
		// The wait's result is ignored; if the title never arrives, bean() below throws the
		// AssertionError instead.
		Host.idleUntil(() -> titles(a).contains(title), 5000);
		ListView lv = list(a);
		for (int i = 0; i < lv.getCount(); i++) {
			// Identity comparison against the bean found by title. With unique titles exactly one
			// row is clicked, passing its position as both position and id.
			if (lv.getItemAtPosition(i) == bean(a, title)) {
				lv.performItemClick(null, i, i);
			}
		}
		return Host.follow(a, 3000);
	}

	/** From sign-in: the Activities tab, the row, the details screen once loaded. */
	private static ActivityDetails details(String phone, String title) {
		ActivityDetails d = (ActivityDetails) open(activitiesTab(phone), title);
		// Waiting for the title TextView to show the title means the details have loaded, so
		// callers can read the other fields at once.
		Host.idleUntil(() -> title.equals(text(d, R.id.activity_title_tv)), 5000);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the grid entry with that text (the filter popup's and the type dialog's chips). */
	private static void pick(GridView grid, String name) {
		for (int i = 0; i < grid.getCount(); i++) {
			// Every grid item is cast to FilterBean; the first entry whose name matches is
			// clicked, and the method returns so only one chip is picked.
			if (((FilterBean) grid.getItemAtPosition(i)).getfName().equals(name)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void filterReloadsListWithChosenTypeAndCost() throws Exception {
		String[] org = institution("13900060001", "Club F");
		publish(org[1], "Hike free", "户外", "0");
		publish(org[1], "Hike paid", "户外", "30");
		publish(org[1], "Show free", "演出", "0");
		Host.account("13900060002", PWD, "Fay");
		ActivityMain tab = activitiesTab("13900060002");
		// Waits for the last published activity, so the unfiltered list has loaded before the
		// filter is applied.
		assertTrue(Host.idleUntil(() -> titles(tab).contains("Show free"), 5000));
		assertEquals("筛选", text(tab, R.id.left_btn));
		tab.findViewById(R.id.left_btn).performClick();
		// The filter popup is not a view of the tab, so it is fetched as the application's latest
		// popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pick((GridView) popup.getContentView().findViewById(R.id.filter_type_gv), "户外");
		pick((GridView) popup.getContentView().findViewById(R.id.filter_cost_gv), "免费");
		popup.getContentView().findViewById(R.id.query_btn).performClick();
		// The show-type activity disappearing is what proves the reload ran; after it, every
		// remaining row must carry the chosen type and cost "0".
		assertTrue(Host.idleUntil(() -> !titles(tab).contains("Show free"), 5000));
		assertTrue(titles(tab).contains("Hike free"));
		for (ActBean a : beans(tab)) {
			assertEquals("户外/0", a.getLabel() + "/" + a.getCost());
		}
	}

	@Test
	public void searchOpensResultsTitledWithTheKey() throws Exception {
		String[] org = institution("13900060011", "Club S");
		publish(org[1], "Lantern riddles", "演出", "0");
		publish(org[1], "Chess match", "比赛", "0");
		Host.account("13900060012", PWD, "Sam");
		ActivityMain tab = activitiesTab("13900060012");
		tab.findViewById(R.id.right_t_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.search_bar)).setText("lantern");
		popup.getContentView().findViewById(R.id.query_btn).performClick();
		// The search opens a new ActivityMain instance rather than filtering the tab in place, and
		// its title bar shows the key as typed.
		Activity results = Host.follow(tab, 3000);
		assertTrue(results instanceof ActivityMain);
		assertEquals("lantern", text(results, R.id.title_tv));
		assertTrue(Host.idleUntil(() -> titles(results).contains("Lantern riddles"), 5000));
		// The lower-case key still finds "Lantern riddles", while "Chess match" is absent, so the
		// results hold exactly one row.
		assertEquals(List.of("Lantern riddles"), titles(results));
	}

	@Test
	public void detailsShowCoverTextImagesAndParticipantAvatars() throws Exception {
		String[] org = institution("13900060021", "Club D");
		// Two pictures and the indexs field go with this publish; the test then expects both
		// content sentences plus at least one ImageView inside content_layout.
		String id = multipart("j17?auth=" + org[1], "file", 2, "title", "Tea walk", "label", "户外", "cost", "0",
				"total", "8", "addr", "Tea hill", "content", "Part one.Part two.", "indexs", "9,", "lat", "30.2",
				"lon", "120.1").getString("id");
		String[] joiner = Host.account("13900060022", PWD, "Joe");
		// The joiner uploads an avatar through j10's "avatar" part before signing up with j24,
		// giving the header grid a picture to show.
		multipart("j10?auth=" + joiner[1], "avatar", 1);
		Host.api("j24?auth=" + joiner[1], "pid", id, "name", "Joe", "cell", "13900060022");
		Host.account("13900060023", PWD, "Dee");
		ActivityDetails d = details("13900060023", "Tea walk");
		assertTrue(Host.idleUntil(() -> ((ImageView) d.findViewById(R.id.activity_iv)).getDrawable() != null, 5000));
		LinearLayout content = d.findViewById(R.id.content_layout);
		String texts = Host.texts(content);
		// texts is passed as the failure message, so a failed check prints what the content layout
		// held.
		assertTrue(texts, texts.contains("Part one.") && texts.contains("Part two."));
		boolean image = false;
		// The |= accumulates over all children, so one ImageView anywhere in the content suffices.
		for (int i = 0; i < content.getChildCount(); i++) {
			image |= content.getChildAt(i) instanceof ImageView;
		}
		assertTrue(image);
		GridView avatars = d.findViewById(R.id.activity_header_gv);
		assertEquals(View.VISIBLE, avatars.getVisibility());
		// One j24 sign-up gives exactly one avatar entry; the viewer has not signed up, which is
		// why the sign-up button is still visible.
		assertEquals(1, avatars.getAdapter().getCount());
		assertEquals(View.VISIBLE, d.findViewById(R.id.activity_signup_btn).getVisibility());
	}

	@Test
	public void likeCountsOnceAndASecondLikeIsRefused() throws Exception {
		String[] org = institution("13900060031", "Club L");
		String id = publish(org[1], "Kite day", "户外", "0");
		Host.account("13900060032", PWD, "Lin");
		ActivityDetails d = details("13900060032", "Kite day");
		assertEquals("0", text(d, R.id.activity_praise_tv));
		// First tap on the praise count: it goes from "0" to "1" once the request returns.
		d.findViewById(R.id.activity_praise_tv).performClick();
		assertTrue(Host.idleUntil(() -> "1".equals(text(d, R.id.activity_praise_tv)), 5000));
		// The second tap in the same screen must be refused locally, with the toast below.
		d.findViewById(R.id.activity_praise_tv).performClick();
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		// Opened again, the details know the like; the stand-in holds one.
		ActivityDetails again = details("13900060032", "Kite day");
		again.findViewById(R.id.activity_praise_tv).performClick();
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		// Read back with the organiser's token: praise_sum stays 1, so neither refused tap reached
		// the count.
		JSONObject r = new JSONObject(Host.api("j25?auth=" + org[1], "id", id)).getJSONObject("r");
		assertEquals(1, r.getInt("praise_sum"));
	}

	@Test
	public void signUpThroughTheEnrollFormShowsJoined() throws Exception {
		String[] org = institution("13900060041", "Club E");
		String id = publish(org[1], "Book club", "联谊", "0");
		Host.account("13900060042", PWD, "Eve");
		ActivityDetails d = details("13900060042", "Book club");
		d.findViewById(R.id.activity_signup_btn).performClick();
		ActivityEnroll enroll = (ActivityEnroll) Host.follow(d, 3000);
		// The enroll form comes prefilled with the account's nickname and phone, so submitting
		// untouched is enough.
		assertEquals("Eve", text(enroll, R.id.full_name_et));
		assertEquals("13900060042", text(enroll, R.id.num_et));
		enroll.findViewById(R.id.submit_btn).performClick();
		// Delivers the enroll screen's result to the details screen, which is what makes it
		// reload.
		Host.handResultBack(enroll, d);
		assertTrue(Host.idleUntil(() -> "已报名".equals(text(d, R.id.activity_signup_btn)), 5000));
		assertFalse(d.findViewById(R.id.activity_signup_btn).isEnabled());
		// "1/10": one participant out of the total of 10 set in publish().
		assertTrue(text(d, R.id.activity_peonum_tv).endsWith("1/10"));
		// The reload replaces the body; it is not added a second time.
		assertEquals("About Book club\n", Host.texts(d.findViewById(R.id.content_layout)));
		JSONObject r = new JSONObject(Host.api("j25?auth=" + org[1], "id", id)).getJSONObject("r");
		assertEquals(1, r.getInt("attend_sum"));
	}

	@Test
	public void enrollRefusesAnEmptyNameOrPhone() throws Exception {
		String[] org = institution("13900060051", "Club N");
		String id = publish(org[1], "Quiz night", "比赛", "0");
		Host.account("13900060052", PWD, "Ned");
		ActivityDetails d = details("13900060052", "Quiz night");
		d.findViewById(R.id.activity_signup_btn).performClick();
		ActivityEnroll enroll = (ActivityEnroll) Host.follow(d, 3000);
		((EditText) enroll.findViewById(R.id.full_name_et)).setText("");
		enroll.findViewById(R.id.submit_btn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) enroll.findViewById(R.id.full_name_et)).setText("Ned");
		((EditText) enroll.findViewById(R.id.num_et)).setText("");
		enroll.findViewById(R.id.submit_btn).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// The form must not finish within 500 ms after either refusal.
		assertFalse(Host.idleUntil(enroll::isFinishing, 500));
		JSONObject r = new JSONObject(Host.api("j25?auth=" + org[1], "id", id)).getJSONObject("r");
		// Neither refused submit reached the API: attend_sum is still 0.
		assertEquals(0, r.getInt("attend_sum"));
	}

	@Test
	public void headerGridListsWhoJoined() throws Exception {
		String[] org = institution("13900060061", "Club P");
		String id = publish(org[1], "Picnic", "户外", "0");
		String[] joiner = Host.account("13900060062", PWD, "Pia");
		multipart("j10?auth=" + joiner[1], "avatar", 1);
		Host.api("j24?auth=" + joiner[1], "pid", id, "name", "Pia", "cell", "13900060062");
		Host.account("13900060063", PWD, "Pat");
		ActivityDetails d = details("13900060063", "Picnic");
		GridView avatars = d.findViewById(R.id.activity_header_gv);
		// Clicks the first (and only) avatar; the screen it opens must list the joiner's name
		// somewhere in its whole window.
		avatars.performItemClick(null, 0, 0);
		Activity people = Host.follow(d, 3000);
		assertTrue(Host.idleUntil(() -> Host.texts(people.getWindow().getDecorView()).contains("Pia"), 5000));
	}

	@Test
	public void addressOpensTheMapOnTheActivityPlace() throws Exception {
		String[] org = institution("13900060071", "Club M");
		publish(org[1], "River run", "户外", "0");
		Host.account("13900060072", PWD, "Mo");
		ActivityDetails d = details("13900060072", "River run");
		d.findViewById(R.id.activity_address_tv).performClick();
		Activity map = Host.follow(d, 3000);
		assertTrue(map instanceof LocationSourceActivity);
		// The map's camera target must equal the lat/lon that publish() sent, within 1e-6.
		LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
		assertEquals(31.2, target.latitude, 1e-6);
		assertEquals(121.5, target.longitude, 1e-6);
	}

	/** Picks a day in the open CustomDateDialog and confirms. */
	private static void date(Calendar day) {
		// Works on whichever dialog opened last, so it must be called right after a date button's
		// click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.m_datePicker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.query_btn).performClick();
	}

	@Test
	public void institutionLaunchesAnActivityWithCoverPlaceDatesAndFee() throws Exception {
		// Set up before the camera flow below starts.
		Host.installMediaProvider();
		institution("13900060081", "Club P");
		ActivityMain tab = activitiesTab("13900060081");
		assertEquals("发起", text(tab, R.id.right_btn));
		tab.findViewById(R.id.right_btn).performClick();
		PublishActActivity form = (PublishActActivity) Host.follow(tab, 3000);
		// Cover: camera, the photo screen, the crop screen.
		form.findViewById(R.id.add_act_image_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn).performClick();
		Host.takePhoto(form, "png", 60, 40, 0);
		Activity photo = Host.follow(form, 3000);
		Host.idleUntil(() -> ((ImageView) photo.findViewById(R.id.image)).getDrawable() != null, 3000);
		photo.findViewById(R.id.send_btn).performClick();
		Host.handResultBack(photo, form);
		Activity crop = Host.follow(form, 3000);
		crop.findViewById(R.id.right_btn).performClick();
		Host.handResultBack(crop, form);
		// Place: the map screen's current-location row.
		form.findViewById(R.id.location_btn).performClick();
		Activity map = Host.follow(form, 3000);
		ListView places = map.findViewById(R.id.poi_listview);
		// Waits for at least two place rows, because row 1 is the one clicked.
		assertTrue(Host.idleUntil(() -> places.getCount() >= 2, 5000));
		places.performItemClick(null, 1, 1);
		Host.handResultBack(map, form);
		// Type, dates, fee and the rest.
		form.findViewById(R.id.label_layout).performClick();
		pick((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.act_filter_gv), "户外");
		// Begin is tomorrow and, after the second add, end is the day after, e.g. begin D+1, end
		// D+2 for today D.
		Calendar begin = Calendar.getInstance();
		begin.add(Calendar.DAY_OF_MONTH, 1);
		form.findViewById(R.id.begin_date_btn).performClick();
		date(begin);
		begin.add(Calendar.DAY_OF_MONTH, 1);
		form.findViewById(R.id.end_date_btn).performClick();
		date(begin);
		((EditText) form.findViewById(R.id.title_et)).setText("Lake swim");
		((EditText) form.findViewById(R.id.peonum_et)).setText("12");
		((EditText) form.findViewById(R.id.money_et)).setText("50");
		((EditText) form.findViewById(R.id.address_et)).setText(" pier 3");
		((EditText) form.findViewById(R.id.content_editText)).setText("Bring a towel.");
		assertTrue(Host.idleUntil(() -> "户外".equals(text(form, R.id.label_tv)), 3000));
		// Preview: the details screen on the form's data.
		form.findViewById(R.id.activity_preview_btn).performClick();
		Activity preview = Host.follow(form, 3000);
		assertEquals("Lake swim", text(preview, R.id.activity_title_tv));
		assertEquals("50", text(preview, R.id.activity_cost_tv));
		// Draft: back, keep it; the form opens again filled.
		form.findViewById(R.id.left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(form.isFinishing());
		tab.findViewById(R.id.right_btn).performClick();
		PublishActActivity again = (PublishActActivity) Host.follow(tab, 3000);
		assertEquals("Lake swim", text(again, R.id.title_et));
		assertEquals(text(form, R.id.location_btn), text(again, R.id.location_btn));
		again.findViewById(R.id.begin_date_btn).performClick();
		// Moves the calendar back from D+2 to D+1, so the reopened draft's begin date is set to
		// tomorrow again.
		begin.add(Calendar.DAY_OF_MONTH, -1);
		date(begin);
		again.findViewById(R.id.activity_publish_btn).performClick();
		// The longer 10-second wait covers the multipart upload of the cover.
		assertTrue(Host.idleUntil(again::isFinishing, 10000));
		assertEquals("发布活动成功", ShadowToast.getTextOfLatestToast());
		// The tab does not show the new activity until a pull-down refresh reloads the list.
		Host.pullDown(tab.findViewById(R.id.pull_act_lv));
		assertTrue(Host.idleUntil(() -> titles(tab).contains("Lake swim"), 5000));
		ActBean a = bean(tab, "Lake swim");
		// One path in getPathList, the cropped cover; 12 and 50 come from the typed people count
		// and fee.
		assertEquals("户外 50 12 1", a.getLabel() + " " + a.getCost() + " " + a.getActPeoNum() + " "
				+ a.getPathList().size());
		assertEquals(text(form, R.id.location_btn) + " pier 3", a.getAddress());
		// The latitude comes from the chosen map row, not from anything typed into the form.
		assertEquals(31.230416, Double.parseDouble(a.getLat()), 1e-6);
		// Both times are epoch milliseconds: begin is after now, and end is after begin.
		assertTrue(a.getBeginTime() > System.currentTimeMillis() && a.getEndTime() > a.getBeginTime());
		// The published draft is gone: the form opens empty.
		tab.findViewById(R.id.right_btn).performClick();
		assertEquals("", text(Host.follow(tab, 3000), R.id.title_et));
	}

	@Test
	public void myActivitiesCancelOneAndCheckInAParticipant() throws Exception {
		String[] org = institution("13900060091", "Club Q");
		String gone = publish(org[1], "Old fair", "展览", "0");
		String id = publish(org[1], "Dance class", "培训", "0");
		String[] joiner = Host.account("13900060092", PWD, "Quinn");
		Host.api("j24?auth=" + joiner[1], "pid", id, "name", "Quinn", "cell", "13900060092");
		// Host.stub sets "approve" with ban 1 on the first activity; its row then shows the
		// act_state_iv mark.
		Host.stub("approve", "id", gone, "ban", "1");
		Activity main = Host.signIn("13900060091", PWD);
		// The child registered under "4" holds the entries tapped by their text below.
		Activity me = ((ActivityGroup) main).getLocalActivityManager().getActivity("4");
		Host.tap(me.getWindow().getDecorView(), "发起的活动");
		JoinActivityMain mine = (JoinActivityMain) Host.follow(me, 3000);
		assertTrue(Host.idleUntil(() -> titles(mine).containsAll(List.of("Old fair", "Dance class")), 5000));
		// Under review: listed for its organiser with the review mark.
		assertEquals(View.VISIBLE, rowView(mine, "Old fair").findViewById(R.id.act_state_iv).getVisibility());
		rowView(mine, "Old fair").findViewById(R.id.cancel_act_btn).performClick();
		// Always-false condition: a fixed 200 ms idle so the confirmation dialog exists before it
		// is fetched.
		Host.idleUntil(() -> false, 200);
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(() -> !titles(mine).contains("Old fair"), 5000));
		// Looked up with the joiner's token, the cancelled id now answers with c = -12.
		assertEquals(-12, new JSONObject(Host.api("j25?auth=" + joiner[1], "id", gone)).getInt("c"));
		rowView(mine, "Dance class").findViewById(R.id.join_act_btn).performClick();
		JoinActivityViewAcitivity people = (JoinActivityViewAcitivity) Host.follow(mine, 3000);
		ListView lv = ((PullToRefreshListView) people.findViewById(R.id.pullRefreshListView)).refreshableView;
		assertTrue(Host.idleUntil(() -> Host.texts(lv).contains("Quinn") && Host.texts(lv).contains("签到"), 5000));
		TextView checkIn = Host.withText(lv, "签到");
		// Two quick taps: the second draws the repeat toast, and the row still ends up marked
		// checked in.
		checkIn.performClick();
		checkIn.performClick();
		assertTrue(Host.idleUntil(() -> "重复操作了".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Host.idleUntil(() -> Host.texts(lv).contains("已签到"), 5000));
		// The participant's own list: Me, 参加的活动.
		Activity joined = ((ActivityGroup) Host.signIn("13900060092", PWD)).getLocalActivityManager().getActivity("4");
		Host.tap(joined.getWindow().getDecorView(), "参加的活动");
		JoinActivityMain theirs = (JoinActivityMain) Host.follow(joined, 3000);
		assertTrue(Host.idleUntil(() -> titles(theirs).contains("Dance class"), 5000));
		// Only the one activity this account signed up for; the organiser's other activity is
		// absent.
		assertEquals(List.of("Dance class"), titles(theirs));
	}

	@Test
	public void participantsLoadTheirSecondPageOnceAndACheckInReloadsFromTheFirst() throws Exception {
		String[] org = institution("13900060111", "Club P");
		String id = multipart("j17?auth=" + org[1], "file", 1, "title", "Big class", "label", "培训", "cost", "0",
				"total", "30", "addr", "Hall", "content", "About", "lat", "31.2", "lon", "121.5").getString("id");
		for (int i = 0; i < 25; i++) {
			// Phones 13900060210 to 13900060234, e.g. i = 0 gives "139000602" + "10".
			String phone = "139000602" + (10 + i);
			Host.api("j24?auth=" + Host.account(phone, PWD, "P" + i)[1], "pid", id, "name", "P" + i, "cell", phone);
		}
		Activity me = ((ActivityGroup) Host.signIn("13900060111", PWD)).getLocalActivityManager().getActivity("4");
		Host.tap(me.getWindow().getDecorView(), "发起的活动");
		JoinActivityMain mine = (JoinActivityMain) Host.follow(me, 3000);
		assertTrue(Host.idleUntil(() -> titles(mine).contains("Big class"), 5000));
		rowView(mine, "Big class").findViewById(R.id.join_act_btn).performClick();
		Activity people = Host.follow(mine, 3000);
		ListView lv = ((PullToRefreshListView) people.findViewById(R.id.pullRefreshListView)).refreshableView;
		// The first page holds 20 of the 25 participants.
		assertTrue(Host.idleUntil(() -> Host.rows(lv) == 20, 5000));
		// Scrolled to the end: page 1 adds the last five, once.
		AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
		// Reports the first visible row 0, 19 visible rows and a total of 20, then an idle scroll
		// state, which loads the next page.
		scroll.onScroll(lv, 0, 19, 20);
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Host.idleUntil(() -> Host.rows(lv) == 25, 5000));
		// The fixed 300 ms wait gives a duplicate load time to happen; the count must still be 25.
		Host.idleUntil(() -> false, 300);
		assertEquals(25, Host.rows(lv));
		// A check-in reloads the list from its first page.
		Host.withText(lv, "签到").performClick();
		assertTrue(Host.idleUntil(() -> Host.texts(lv).contains("已签到"), 5000));
		// After the check-in only the first page's 20 rows are shown again.
		assertEquals(20, Host.rows(lv));
	}

	/** The list row (laid out) of the activity with that title. */
	private static View rowView(Activity a, String title) {
		ListView lv = list(a);
		// getChildCount counts only the laid-out rows, so the wanted row must currently be on
		// screen.
		for (int i = 0; i < lv.getChildCount(); i++) {
			// withText returns null when the row has no view with that text, which moves the scan
			// to the next row.
			if (Host.withText(lv.getChildAt(i), title) != null) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void onlyInstitutionsLaunchAndOrganisersCannotSignUpForTheirOwn() throws Exception {
		String[] org = institution("13900060101", "Club R");
		publish(org[1], "Open day", "聚会", "0");
		Host.account("13900060102", PWD, "Ray");
		// A regular account's tab hides the launch button.
		assertEquals(View.GONE, activitiesTab("13900060102").findViewById(R.id.right_btn).getVisibility());
		ActivityMain tab = activitiesTab("13900060101");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.right_btn).getVisibility());
		ActivityDetails own = (ActivityDetails) open(tab, "Open day");
		assertTrue(Host.idleUntil(() -> "Open day".equals(text(own, R.id.activity_title_tv)), 5000));
		// On their own activity the organiser sees no sign-up button.
		assertEquals(View.GONE, own.findViewById(R.id.activity_signup_btn).getVisibility());
	}
}
