/*
 * Robolectric tests drive the profile screens against a backend reached through the Host helper.
 * Each test creates accounts with Host.account, whose returned array gives the user id at index 0
 * and the auth token at index 1. It seeds data with Host.api or multipart uploads, signs in, takes
 * the Me tab of the main screen and moves from screen to screen with Host.follow and
 * Host.handResultBack. Loads and saves finish asynchronously, so assertions poll with
 * Host.idleUntil and then check both the views and the stored record read back with Host.profile.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrilio.dialog.CustomZoomHeadImageDialog;
import com.talrilio.model.CachUserDataHelper;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.widget.pull.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import kankan.wheel.widget.WheelView;

/** My profile (one field, the whole form, the photo wall), following and fans, another user's page,
 *  follow / unfollow, their posts and activities, blocking. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	/**
	 * Edits the nickname from my profile screen. A blank value is rejected locally; a real one is
	 * saved, shown on the detail screen and, after going back, shown in the Me header.
	 */
	@Test
	public void editNicknameShowsInMeHeader() {
		Host.account("13900080101", "secret1", "Ann");
		Activity me = meTab(Host.signIn("13900080101", "secret1"), "Ann");
		Activity detail = openMyDetail(me);
		detail.findViewById(R.id.TextName).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		Activity update = Host.start(edit);
		EditText field = (EditText) update.findViewById(R.id.update_edit);
		// The edit screen opens pre-filled with the current nickname, "Ann".
		assertEquals("Ann", field.getText().toString());

		// Three spaces count as blank, so the screen stays open and the latest toast ends with the
		// not_null message.
		field.setText("   "); // blank: refused on the screen, nothing sent
		update.findViewById(R.id.mx_topright).performClick();
		assertFalse(update.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(update.getString(R.string.not_null)));

		field.setText("Annie");
		update.findViewById(R.id.mx_topright).performClick();
		// This delivers the edit screen's result to the detail screen, which updates TextName
		// before the server's success toast is checked.
		Host.handResultBack(update, detail);
		assertEquals("Annie", text(detail, R.id.TextName));
		// The success toast comes after the asynchronous save, so the test polls for up to 5000 ms
		// instead of reading it once.
		assertTrue(Host.idleUntil(() -> update.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
		detail.findViewById(R.id.nav_back).performClick(); // broadcasts the refresh the Me header listens to
		assertTrue(Host.idleUntil(() -> Host.texts(me.findViewById(R.id.perinfoMain)).contains("Annie"), 5000));
	}

	/**
	 * Sets sex, emotion, birthday, home, hobby, avatar and licence on my profile, saves them in
	 * one request, and checks both the stored record and the reloaded screen.
	 */
	@Test
	public void wholeProfileSavedAsMultipartAndReloaded() throws Exception {
		Host.account("13900080201", "secret1", "Ben");
		Activity detail = openMyDetail(meTab(Host.signIn("13900080201", "secret1"), "Ben"));

		detail.findViewById(R.id.sex).performClick();
		// Wheel indexes are zero-based, so index 1 of the sex column is the second item, "女"
		// (female), which the server stores as "2".
		wheel(R.id.common_sigle_column, 1); // 女
		press(popup().getContentView(), "确定");
		detail.findViewById(R.id.emotionselect).performClick();
		wheel(R.id.common_sigle_column, 2); // 未婚
		press(popup().getContentView(), "确定");
		detail.findViewById(R.id.birthday).performClick();
		// The year wheel is taken to start 100 years before the current year Y, so its index is
		// 1990 - (Y - 100). Month index 4 and day index 11 are zero-based, which gives 05 and 12
		// in the asserted "1990-05-12".
		wheel(R.id.id_year, 1990 - (Calendar.getInstance().get(Calendar.YEAR) - 100));
		wheel(R.id.id_month, 4);
		wheel(R.id.id_day, 11);
		press(popup().getContentView(), "确定");
		assertEquals("1990-05-12", text(detail, R.id.birthday));
		detail.findViewById(R.id.home).performClick();
		// Only the province wheel is moved; the city and district wheels keep their first items,
		// and the three names are joined with spaces.
		wheel(R.id.id_province, 1);
		press(popup().getContentView(), "确定");
		String home = text(detail, R.id.home);
		assertEquals(3, home.split(" ").length); // province, city, district from assets/city.json

		tapRow(detail.findViewById(R.id.hobby));
		Intent pick = shadowOf(detail).getNextStartedActivity();
		Activity hobbies = Host.start(pick);
		((EditText) hobbies.findViewById(R.id.editTextCustormTag)).setText("Climbing");
		hobbies.findViewById(R.id.ButtonAddHobby).performClick();
		hobbies.findViewById(R.id.buttonCompleted).performClick();
		Host.handResultBack(hobbies, detail);

		detail.findViewById(R.id.ico).performClick(); // avatar: album, then the app's crop screen
		Intent album = fromAlbum(detail);
		// The album result names a 64x64 PNG that picture() wrote into the app's image folder; the
		// screen then starts its own crop screen.
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("fileName", picture("head.png").getName()));
		Intent crop = shadowOf(detail).getNextStartedActivity();
		Activity cropper = Host.start(crop);
		cropper.findViewById(R.id.finish_btn).performClick();
		Host.handResultBack(cropper, detail);
		detail.findViewById(R.id.imgLincience).performClick(); // licence: album only
		album = fromAlbum(detail);
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("fileName", picture("licence.png").getName()));

		detail.findViewById(R.id.buttonCompleted).performClick();
		// The pending-review text "已上传，待审核中" (uploaded, awaiting review) only appears once the
		// saved profile is reloaded, so it marks the end of the save.
		assertTrue(Host.idleUntil(() -> text(detail, R.id.TxtenzhenTishi).equals("已上传，待审核中"), 8000)); // reloaded (j11)
		JSONObject r = Host.profile("13900080201");
		Calendar birthday = Calendar.getInstance();
		// clear() zeroes the time fields, so the expected value is midnight of 12 May 1990 in the
		// local zone, in epoch milliseconds, which is how the record stores the birthday.
		birthday.clear();
		birthday.set(1990, Calendar.MAY, 12);
		assertEquals("2", r.getString("sex"));
		assertEquals("2", r.getString("emotion"));
		assertEquals(String.valueOf(birthday.getTimeInMillis()), r.getString("birthday"));
		assertEquals(home, r.getString("home"));
		assertEquals("Climbing", r.getString("hobby"));
		assertTrue(r.getString("avatar").startsWith("http://"));
		assertTrue(r.getString("license").startsWith("http://"));
		assertEquals("女", text(detail, R.id.sex));
		assertEquals("未婚", text(detail, R.id.emotionselect));
		// Host.texts puts a newline after each text it collects, so one hobby tag reads
		// "Climbing\n".
		assertEquals("Climbing\n", Host.texts(detail.findViewById(R.id.hobby)));
	}

	/**
	 * Adds one album photo to my wall and deletes it again. The grid and the comma-separated
	 * "album" field of my record go from empty to one entry and back to empty.
	 */
	@Test
	public void myPhotoWallAddsAndDeletes() throws Exception {
		Host.account("13900080301", "secret1", "Cid");
		Activity detail = openMyDetail(meTab(Host.signIn("13900080301", "secret1"), "Cid"));
		tapRow(detail.findViewById(R.id.user_album1));
		Activity wall = Host.follow(detail, 3000);
		GridView grid = (GridView) wall.findViewById(R.id.photo_gridview);
		assertTrue(Host.idleUntil(() -> wall.findViewById(R.id.not_photo).getVisibility() == View.VISIBLE, 5000));

		wall.findViewById(R.id.mx_topright).performClick();
		Intent album = fromAlbum(wall);
		PhotoItem item = new PhotoItem();
		item.setPath(picture("wall.png").getPath());
		ArrayList<PhotoItem> chosen = new ArrayList<PhotoItem>();
		chosen.add(item);
		// The album screen returns the chosen PhotoItem objects under "list"; here it is a single
		// item pointing at a PNG on disk.
		shadowOf(wall).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("list", chosen));
		assertTrue(Host.idleUntil(() -> grid.getChildCount() == 1, 8000)); // uploaded (j21), reloaded (j22)
		assertEquals(1, Host.profile("13900080301").getString("album").split(",").length);

		grid.getChildAt(0).findViewById(R.id.photo_delete_btn).performClick();
		// The delete button asks for confirmation first; query_btn is the confirming button of
		// that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(() -> wall.findViewById(R.id.not_photo).getVisibility() == View.VISIBLE, 5000));
		assertEquals("", Host.profile("13900080301").getString("album"));
	}

	/**
	 * Cat follows Dan and Eve follows Cat, so Cat's following list must show Dan only and the fans
	 * list Eve only.
	 */
	@Test
	public void followingAndFansListsFromMeHeader() throws Exception {
		String[] dan = Host.account("13900080402", "secret1", "Dan");
		String[] eve = Host.account("13900080403", "secret1", "Eve");
		String[] cat = Host.account("13900080401", "secret1", "Cat");
		// The j26 call is made with the first user's auth and the second user's id; the lists
		// below rely on it creating that follow.
		Host.api("j26?auth=" + cat[1], "id", dan[0]);
		Host.api("j26?auth=" + eve[1], "id", cat[0]);
		Activity me = meTab(Host.signIn("13900080401", "secret1"), "Cat");

		me.findViewById(R.id.TvBCare).performClick();
		Activity following = Host.follow(me, 3000);
		assertTrue(Host.idleUntil(() -> Host.texts(following.getWindow().getDecorView()).contains("Dan"), 5000));
		assertFalse(Host.texts(following.getWindow().getDecorView()).contains("Eve"));
		me.findViewById(R.id.TvBFensi).performClick();
		Activity fans = Host.follow(me, 3000);
		assertTrue(Host.idleUntil(() -> Host.texts(fans.getWindow().getDecorView()).contains("Eve"), 5000));
		assertFalse(Host.texts(fans.getWindow().getDecorView()).contains("Dan"));
		assertEquals("我的粉丝", text(fans, R.id.titile));
	}

	/**
	 * Fay opens two of her fans' pages from her fans list. Bob is a person with a post, hobbies
	 * and a wall photo; Org gets the other page layout and an activities list.
	 */
	@Test
	public void anotherUsersPagePostsActivitiesAndReadOnlyWall() throws Exception {
		String[] bob = Host.account("13900080502", "secret1", "Bob");
		String[] org = Host.account("13900080503", "secret1", "Org");
		String[] kim = Host.account("13900080504", "secret1", "Kim");
		String[] fay = Host.account("13900080501", "secret1", "Fay");
		// The avatar goes up through j10 and one wall photo through j21, both as multipart uploads
		// made with Bob's auth.
		upload("j10", bob[1], "avatar");
		upload("j21", bob[1], "file");
		Host.api("j10?auth=" + bob[1], "hobby", "Chess,Go");
		Host.api("j12?auth=" + bob[1], "content", "Bob was here");
		Host.api("j10?auth=" + org[1], "sex", "3", "brief", "A club", "home", "Riverside");
		// Creating the activity through j17 returns its id in r.id. Org then uses that id as pid
		// in j24, which is why Org's activities list later shows "Kim Walk".
		String act = new JSONObject(Host.api("j17?auth=" + kim[1], "title", "Kim Walk", "content", "walk")).getJSONObject("r").getString("id");
		Host.api("j24?auth=" + org[1], "pid", act);
		Host.api("j26?auth=" + org[1], "id", fay[0]);
		Host.api("j26?auth=" + bob[1], "id", fay[0]);
		Activity me = meTab(Host.signIn("13900080501", "secret1"), "Fay");
		me.findViewById(R.id.TvBFensi).performClick();
		Activity fans = Host.follow(me, 3000);

		Activity page = openRow(fans, "Bob");
		assertTrue(Host.idleUntil(() -> text(page, R.id.said).equals("Bob was here"), 5000));
		// "关注了我" (follows me) is the relation text because Bob follows Fay but Fay does not follow
		// Bob.
		assertEquals("关注了我", text(page, R.id.follow));
		assertEquals("Chess\nGo\n", Host.texts(page.findViewById(R.id.hobby)));
		// Opening the page stores Bob's id in the local user cache.
		assertTrue(new CachUserDataHelper(page).isExistValue(bob[0]));
		page.findViewById(R.id.titlemain).performClick(); // the avatar zooms
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomZoomHeadImageDialog);
		ShadowDialog.getLatestDialog().dismiss();

		tapRow(page.findViewById(R.id.user_album1)); // their wall: shown, but read-only
		Activity wall = Host.follow(page, 3000);
		GridView grid = (GridView) wall.findViewById(R.id.photo_gridview);
		assertTrue(Host.idleUntil(() -> grid.getChildCount() == 1, 5000));
		// On someone else's wall both the add button and the per-photo delete buttons are hidden.
		assertEquals(View.GONE, wall.findViewById(R.id.mx_topright).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.photo_delete_btn).getVisibility());

		page.findViewById(R.id.said).performClick(); // their posts
		Activity posts = Host.follow(page, 3000);
		assertTrue(Host.idleUntil(() -> Host.texts(posts.getWindow().getDecorView()).contains("Bob was here"), 5000));

		Activity club = openRow(fans, "Org"); // an institution: the other layout
		assertTrue(Host.idleUntil(() -> text(club, R.id.Txtdizhi).equals("Riverside"), 5000));
		assertEquals(View.GONE, club.findViewById(R.id.personpart).getVisibility());
		// "已认证" (verified) is the text the Org page is expected to show.
		assertEquals("已认证", text(club, R.id.TxtenzhenTishi));
		club.findViewById(R.id.TxtHuoDong).performClick(); // their activities
		Activity acts = Host.follow(club, 3000);
		assertNotNull(acts);
		assertTrue(Host.idleUntil(() -> Host.texts(acts.getWindow().getDecorView()).contains("Kim Walk"), 5000));
	}

	/**
	 * Gil already follows Hal. Hal follows Gil back from the fans list and then unfollows. The
	 * button label, the relation text, the counter in Hal's Me tab and Gil's stored fans_num must
	 * all follow each step.
	 */
	@Test
	public void followAndUnfollowFlipTheButtonAndMyCounts() throws Exception {
		String[] gil = Host.account("13900080602", "secret1", "Gil");
		String[] hal = Host.account("13900080601", "secret1", "Hal");
		Host.api("j26?auth=" + gil[1], "id", hal[0]);
		Activity me = meTab(Host.signIn("13900080601", "secret1"), "Hal");
		me.findViewById(R.id.TvBFensi).performClick();
		Activity page = openRow(Host.follow(me, 3000), "Gil");
		assertTrue(Host.idleUntil(() -> text(page, R.id.follow).equals("关注了我"), 5000));
		assertEquals("添加关注", text(page, R.id.btn_care_btn));

		page.findViewById(R.id.btn_care_btn).performClick();
		// After following, the button offers "取消关注" (unfollow) and the relation becomes "相互关注"
		// (mutual follow).
		assertTrue(Host.idleUntil(() -> text(page, R.id.btn_care_btn).equals("取消关注"), 5000));
		assertEquals("相互关注", text(page, R.id.follow));
		assertTrue(Host.idleUntil(() -> text(me, R.id.textViewAbout).equals("1"), 5000));
		assertEquals(1, Host.profile("13900080602").getInt("fans_num"));

		page.findViewById(R.id.btn_care_btn).performClick();
		assertTrue(Host.idleUntil(() -> text(page, R.id.btn_care_btn).equals("添加关注"), 5000));
		// Unfollowing puts the button back to "添加关注" (follow) and the Me counter back to "0";
		// Gil's fans_num drops with it.
		assertTrue(Host.idleUntil(() -> text(me, R.id.textViewAbout).equals("0"), 5000));
		assertEquals(0, Host.profile("13900080602").getInt("fans_num"));
	}

	/**
	 * Mia blocks Lee from his page. The checks then go straight to the API: Lee must appear in
	 * Mia's j20 listing, Lee's j15 posts must come back empty for Mia, and Lee's j07 message to
	 * Mia must return the code the test expects.
	 */
	@Test
	public void blockedUserNoLongerReachesMe() throws Exception {
		String[] lee = Host.account("13900080802", "secret1", "Lee");
		String[] mia = Host.account("13900080801", "secret1", "Mia");
		Host.api("j12?auth=" + lee[1], "content", "Lee says hi");
		Host.api("j26?auth=" + lee[1], "id", mia[0]);
		Activity me = meTab(Host.signIn("13900080801", "secret1"), "Mia");
		me.findViewById(R.id.TvBFensi).performClick();
		Activity page = openRow(Host.follow(me, 3000), "Lee");
		assertTrue(Host.idleUntil(() -> text(page, R.id.said).equals("Lee says hi"), 5000));

		page.findViewById(R.id.more_btn).performClick();
		ListView menu = (ListView) popup().getContentView().findViewById(R.id.list_pop);
		// The first entry of the more menu must be "屏蔽" (block), because the click below targets
		// position 0.
		assertEquals("屏蔽", menu.getAdapter().getItem(0));
		// The click is made by position only, so no row view is passed.
		menu.performItemClick(null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(() -> page.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()), 5000));

		// A fresh auth is read for each user so the server checks don't depend on the UI session.
		String miaAuth = Host.auth("13900080801");
		JSONArray blocked = new JSONObject(Host.api("j20?auth=" + miaAuth, "is", "7", "page", "0")).getJSONArray("r");
		assertEquals(lee[0], blocked.getJSONObject(0).getString("id"));
		assertEquals(0, new JSONObject(Host.api("j15?auth=" + miaAuth, "uid", lee[0], "page", "0")).getJSONArray("r").length());
		// The expected reply code is -16, not the 1 that successful replies carry.
		assertEquals(-16, new JSONObject(Host.api("j07?auth=" + Host.auth("13900080802"), "toid", mia[0], "msg", "hello?", "is", "2"))
				.getInt("c"));
	}

	// ---- helpers

	/** The Me tab (embedded activity "4" of the main screen) once its header shows the nickname. */
	private static Activity meTab(Activity main, String nick) {
		// The main screen is an ActivityGroup, and the Me tab is the embedded activity registered
		// under id "4".
		Activity me = ((ActivityGroup) main).getLocalActivityManager().getActivity("4");
		assertTrue(Host.idleUntil(() -> Host.texts(me.findViewById(R.id.perinfoMain)).contains(nick), 5000));
		return me;
	}

	/** The Me header opens my profile screen; returned once it shows my data. */
	private static Activity openMyDetail(Activity me) {
		me.findViewById(R.id.titlemain).performClick();
		Activity detail = Host.follow(me, 3000);
		// A non-empty talrilioId field shows that the profile data has arrived and been bound.
		assertTrue(Host.idleUntil(() -> text(detail, R.id.talrilioId).length() > 0, 5000));
		return detail;
	}

	/** Taps the row of a people list (FragmentNearly) that shows the name; returns the page it opens. */
	private static Activity openRow(Activity list, String name) {
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView1)).refreshableView;
		// A one-slot array holds the index because the lambda cannot assign to a local variable.
		int[] at = { -1 };
		assertTrue(Host.idleUntil(() -> {
			// Only the rows currently laid out are searched, since a ListView creates child views
			// for its visible rows only.
			for (int i = 0; i < rows.getChildCount(); i++) {
				if (Host.texts(rows.getChildAt(i)).contains(name)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}, 5000));
		// A child index counts from the first visible row. With first visible position 3 and the
		// match at child 2, the adapter position is 5.
		int position = rows.getFirstVisiblePosition() + at[0];
		rows.performItemClick(rows.getChildAt(at[0]), position, rows.getItemIdAtPosition(position));
		return Host.follow(list, 3000);
	}

	/** Clicks the nearest clickable row around a view (rows with android:onClick and no id). */
	private static void tapRow(View inner) {
		// Host.clickable is expected to return the clickable view around inner, which is then
		// clicked.
		Host.clickable(inner).performClick();
	}

	private static void press(View root, String label) {
		View b = Host.withText(root, label);
		// The label is the failure message, so a missing button is named in the report.
		assertNotNull(label, b);
		b.performClick();
	}

	private static PopupWindow popup() {
		// The pickers and the more menu are PopupWindows, so the application shadow's latest popup
		// is the one just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Turns a wheel of the showing picker popup to an item, as the finger would. */
	private static void wheel(int id, int item) {
		// Checking that the popup is showing stops the test from turning a wheel in a picker that
		// was already closed.
		assertTrue(popup().isShowing());
		((WheelView) popup().getContentView().findViewById(id)).setCurrentItem(item);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The photo dialog's album choice; returns the gallery request the screen started. */
	private static Intent fromAlbum(Activity screen) {
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
		Intent album = shadowOf(screen).getNextStartedActivity();
		// Confirms that the dialog's album button started the app's own photo album screen, whose
		// result the tests fake.
		assertEquals(com.talrilio.ty.ui.photo.PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		return album;
	}

	/** A picture as the gallery leaves it: a PNG in the app's image folder. */
	private static File picture(String name) throws Exception {
		// The file is created in the folder returned by Method.getSaveImgPath, and the album
		// results pass only its name or path.
		File f = new File(com.talrilio.comm.Method.getSaveImgPath(), name);
		Host.writePicture(f, "png", 64, 64, 0);
		return f;
	}

	/** A picture sent as one multipart file field by another phone (album photo j21, avatar j10). */
	private static void upload(String endpoint, String auth, String field) throws Exception {
		// One multipart field named after the given field, holding a single 32x32 PNG sent as
		// "p.png".
		String reply = Host.multipart(endpoint + "?auth=" + auth, field, Map.of("p.png", Host.pictureBytes("png", 32, 32, 0)));
		// A reply containing "c":1 is taken as success.
		assertTrue(reply.contains("\"c\":1"));
	}
}
