/*
 * Covers posts end to end: publishing with draft, emoji, photo and place; browsing by channel, by
 * activity discussion and as the user's own list; details with paged comments, replies, likes,
 * copy, delete, share and opening from a share link. Data is seeded through Host.api and
 * Host.stub, screens are reached from the main screen's tabs, and Host.follow yields the activity
 * the previous screen started. The helpers find list rows by bean type and read backend state back
 * through j15, j51 and j18 so asserts check both screen and stored data. StandIn is reset before
 * each test so no location or places carry over.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.StandIn;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.ui.dynamic.DynamicDetails;
import com.talrilio.ty.widget.pull.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Posts (publish, browse, details and comments, like, delete, copy, share, my posts, open from a link). */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	/**
	 * Shared by every account; each test keeps its own phone numbers.
	 */
	private static final String PWD = "secret";
	/**
	 * The label of the same-city channel: posts created with it appear in the list sameCity opens.
	 */
	private static final String CITY = "同城";

	@Before
	public void reset() {
		StandIn.reset();
	}

	@Test
	public void publishPostWithDraftEmojiPhotoAndPlaceHeadsTheSameCityList() throws Exception {
		Host.account("13900051001", PWD, "Pia");
		Activity main = Host.signIn("13900051001", PWD);
		Activity list = sameCity(main);
		list.findViewById(R.id.dynamic_publish_btn).performClick();
		Activity pub = Host.follow(list, 3000);
		// A draft: typed, kept on leaving, back on the next visit.
		text(pub, R.id.title_et).setText("Sunday");
		text(pub, R.id.content_editText).setText("Kites over the river ");
		// Leaving asks in a dialog; confirming finishes the screen and keeps the typed draft for
		// the next visit.
		pub.findViewById(R.id.left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(pub.isFinishing());
		list.findViewById(R.id.dynamic_publish_btn).performClick();
		Activity again = Host.follow(list, 3000);
		EditText content = text(again, R.id.content_editText);
		assertEquals("Kites over the river ", content.getText().toString());
		assertEquals("Sunday", text(again, R.id.title_et).getText().toString());
		// An emoji from the panel.
		again.findViewById(R.id.addExpression).performClick();
		// Cursor at the end, so the emoji is appended and the expected text is the draft plus that
		// emoji.
		content.setSelection(content.length());
		GridView emojis = emojiGrid(again);
		String said = "Kites over the river " + ((Emojicon) emojis.getAdapter().getItem(0)).getEmoji();
		emojis.performItemClick(null, 0, 0);
		assertEquals(said, content.getText().toString());
		// A photo: the camera writes the file the app names.
		Host.installMediaProvider();
		again.findViewById(R.id.take_photo_btn).performClick();
		// A 40 by 30 PNG written where the app asked; the photo layout appears once the result is
		// handled.
		Host.takePhoto(again, "png", 40, 30, 0);
		assertTrue(Host.idleUntil(() -> again.findViewById(R.id.photo_layout).getVisibility() == View.VISIBLE, 5000));
		// A place picked on the map screen.
		StandIn.setPois(Arrays.asList(new PoiItem(new LatLonPoint(31.2310, 121.4740), "人民公园", "南京西路231号", "上海市")));
		again.findViewById(R.id.location_btn).performClick();
		Activity map = Host.follow(again, 3000);
		ListView places = (ListView) map.findViewById(R.id.poi_listview);
		// The pick at position 2 requires at least three rows, so the count is polled past 2
		// first.
		assertTrue(Host.idleUntil(() -> places.getAdapter().getCount() > 2, 5000));
		places.performItemClick(null, 2, 0);
		// Passes the map screen's result back to the form, which labels the place as city, "·",
		// then name.
		Host.handResultBack(map, again);
		assertEquals("上海市·人民公园", text(again, R.id.location_btn).getText().toString());

		again.findViewById(R.id.right_btn).performClick();
		assertTrue(Host.idleUntil(again::isFinishing, 10000));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Newest first, so the just-published post is index 0 of the same-city posts.
		JSONObject held = posts(Host.auth("13900051001"), "label", CITY).getJSONObject(0);
		assertEquals(said, held.getString("content"));
		assertEquals("Sunday", held.getString("title"));
		assertEquals("上海市·人民公园", held.getString("addr"));
		assertFalse(held.getString("img").isEmpty());
		// A pull on the list brings the new post to its top.
		ListView rows = rows(list);
		int id = held.getInt("id");
		Host.pullDown(list.findViewById(R.id.dynamic_listview));
		// The pull reloads the list with the new post at its top; its row is then checked for
		// title, text and place.
		assertTrue(Host.idleUntil(() -> position(rows, id) == 0, 5000));
		String shown = Host.texts(rows.getChildAt(0));
		assertTrue(shown, shown.contains("Sunday") && shown.contains("Kites over the river") && shown.contains("人民公园"));
		// The published draft is gone: the form opens empty.
		list.findViewById(R.id.dynamic_publish_btn).performClick();
		Activity third = Host.follow(list, 3000);
		assertEquals("", text(third, R.id.title_et).getText().toString());
		assertEquals("", text(third, R.id.content_editText).getText().toString());
	}

	@Test
	public void publishAnswersRepeatAndGagWithTheirToasts() {
		Host.account("13900051101", PWD, "Rex");
		Activity list = sameCity(Host.signIn("13900051101", PWD));
		list.findViewById(R.id.dynamic_publish_btn).performClick();
		Activity pub = Host.follow(list, 3000);
		text(pub, R.id.content_editText).setText("Same words twice");
		// The first publish succeeds and closes the form.
		pub.findViewById(R.id.right_btn).performClick();
		assertTrue(Host.idleUntil(pub::isFinishing, 10000));

		list.findViewById(R.id.dynamic_publish_btn).performClick();
		Activity second = Host.follow(list, 3000);
		text(second, R.id.content_editText).setText("Same words twice");
		second.findViewById(R.id.right_btn).performClick();
		// Identical content is refused with a toast; the form stays open and its send button is
		// enabled again for another try.
		assertTrue(Host.idleUntil(() -> "请不要重复发布相同的动态".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(second.isFinishing());
		assertTrue(second.findViewById(R.id.right_btn).isEnabled());

		// The mute stub for this phone makes the next publish fail with a toast carrying the
		// stubbed date.
		Host.stub("mute", "phone", "13900051101", "text", "2099-01-01");
		text(second, R.id.content_editText).setText("Something new");
		second.findViewById(R.id.right_btn).performClick();
		assertTrue(Host.idleUntil(() -> "你已被禁言：2099-01-01".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(second.isFinishing());
	}

	@Test
	public void browsePostsOfAChannelWithItsHeaderPageByPageAndOfAnActivity() throws Exception {
		String[] me = Host.account("13900051201", PWD, "Ivy");
		Host.api("j31?auth=" + me[1], "label", "Hiking5", "brief", "walks");
		for (int i = 0; i < 21; i++) {
			Host.api("j12?auth=" + me[1], "content", "Up the hill " + i, "label", "Hiking5");
		}
		Host.api("j12?auth=" + me[1], "content", "Elsewhere", "label", CITY);
		// The activity runs from now to one day later (86,400,000 ms); its id is taken from the
		// response's r object.
		String act = new JSONObject(Host.api("j17?auth=" + me[1], "title", "Picnic5", "label", "outdoor", "addr", "Park",
				"content", "bring food", "begin", "" + System.currentTimeMillis(), "end",
				"" + (System.currentTimeMillis() + 86400000L), "cost", "0", "total", "10")).getJSONObject("r").getString("id");
		// The approve stub for that id is needed before it is listed.
		Host.stub("approve", "id", act);
		// A discussion post tied to the activity by pid.
		Host.api("j12?auth=" + me[1], "content", "About the picnic", "label", "参与讨论", "pid", act);
		Activity main = Host.signIn("13900051201", PWD);

		Activity channel = channel(main, "Hiking5");
		ListView rows = rows(channel);
		// Waits for the channel header and the first posts together.
		assertTrue(Host.idleUntil(() -> rows.getHeaderViewsCount() == 1 && !contents(rows).isEmpty(), 5000));
		assertEquals("Hiking5", text(channel, R.id.channel_name_tv).getText().toString());
		assertEquals("Hiking5", text(channel, R.id.title_tv).getText().toString());
		assertEquals(View.VISIBLE, channel.findViewById(R.id.dynamic_publish_btn).getVisibility());
		// The first page of 20, newest first; scrolling to its end brings the rest.
		assertEquals(20, contents(rows).size());
		assertEquals("Up the hill 20", contents(rows).get(0));
		// Scrolling to the last adapter position loads the next page: 21 posts give 20 plus 1.
		rows.smoothScrollToPosition(rows.getAdapter().getCount() - 1);
		assertTrue(Host.idleUntil(() -> contents(rows).size() == 21, 5000));
		assertEquals("Up the hill 0", contents(rows).get(20));

		Activity acts = tab(main, "1");
		// refreshableView is the plain ListView inside the pull-to-refresh wrapper.
		ListView actRows = ((PullToRefreshListView) acts.findViewById(R.id.pull_act_lv)).refreshableView;
		assertTrue(Host.idleUntil(() -> actRows.getAdapter() != null && position(actRows, "Picnic5") >= 0, 5000));
		actRows.performItemClick(null, position(actRows, "Picnic5"), 0);
		Activity details = Host.follow(main, 3000);
		assertTrue(Host.idleUntil(() -> Host.texts(details.getWindow().getDecorView()).contains("bring food"), 5000));
		details.findViewById(R.id.activity_discuss_btn).performClick();
		Activity discuss = Host.follow(details, 3000);
		ListView talk = rows(discuss);
		assertTrue(Host.idleUntil(() -> !contents(talk).isEmpty(), 5000));
		assertEquals("参与讨论", text(discuss, R.id.title_tv).getText().toString());
		// The discussion lists only the post whose pid is that activity.
		assertEquals(Arrays.asList("About the picnic"), contents(talk));
	}

	@Test
	public void listShowsNetErrorWhileOfflineThenTheEmptyLayoutOnRetry() {
		Host.account("13900051301", PWD, "Ned");
		Activity main = Host.signIn("13900051301", PWD);
		// The phone loses its network: nothing answers at the backend's address.
		Activity mine = Host.offline(() -> {
			Activity offline = myPosts(main);
			assertTrue(Host.idleUntil(() -> offline.findViewById(R.id.net_error).getVisibility() == View.VISIBLE, 20000));
			assertEquals(View.GONE, rows(offline).getVisibility());
			return offline;
		});
		// Online again, the retry succeeds; the user has no posts, so the empty layout replaces
		// the error.
		mine.findViewById(R.id.net_error_btn).performClick();
		assertTrue(Host.idleUntil(() -> mine.findViewById(R.id.net_error).getVisibility() == View.GONE, 5000));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.not_content).getVisibility());
		assertEquals("还没有发布动态", text(mine, R.id.not_content_text).getText().toString());
	}

	@Test
	public void commentButtonOpensThePostWithItsCommentsPageByPage() throws Exception {
		String[] me = Host.account("13900051401", PWD, "Cy");
		// 25 comments: one full page of 20 and 5 more.
		int id = post(me[1], "Twenty-five replies");
		for (int i = 0; i < 25; i++) {
			Host.api("j13?auth=" + me[1], "id", "" + id, "content", "c" + i);
		}
		Activity list = sameCity(Host.signIn("13900051401", PWD));
		rowOf(list, id).findViewById(R.id.comment_btn).performClick();
		Activity details = Host.follow(list, 3000);
		ListView comments = (ListView) details.findViewById(R.id.comment_listview);
		// Header, the first 20 comments (newest first), the loading footer.
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 22, 5000));
		String top = Host.texts(details.getWindow().getDecorView());
		// The header holds the post and its count 25; c24 is the newest comment.
		assertTrue(top, top.contains("Twenty-five replies") && top.contains("c24") && top.contains("25"));
		// Reaching the footer at position 21 loads the last 5: 1 + 25 = 26 items, and the footer
		// is removed as nothing is left.
		comments.smoothScrollToPosition(21);
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 26, 5000));
		assertEquals(0, comments.getFooterViewsCount());
	}

	@Test
	public void likeFromTheListAndFromTheDetailsCountsOnce() throws Exception {
		String[] bob = Host.account("13900051502", PWD, "Bob");
		int first = post(bob[1], "Like me in the list");
		int second = post(bob[1], "Like me in the details");
		Host.account("13900051501", PWD, "Lu");
		Activity list = sameCity(Host.signIn("13900051501", PWD));
		TextView listPraise = (TextView) rowOf(list, first).findViewById(R.id.praise_btn);
		// The first tap sets the row's count to 1; a second tap only shows a toast and the backend
		// sum stays 1.
		listPraise.performClick();
		assertTrue(Host.idleUntil(() -> "1".equals(listPraise.getText().toString()), 5000));
		listPraise.performClick();
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, one(Host.auth("13900051501"), first).getInt("praise_sum"));

		// The second post is liked from its details screen, which starts at 0.
		rows(list).performItemClick(null, position(rows(list), second), 0);
		Activity details = Host.follow(list, 3000);
		TextView praise = text(details, R.id.praise_btn);
		assertEquals("0", praise.getText().toString());
		praise.performClick();
		assertTrue(Host.idleUntil(() -> "1".equals(praise.getText().toString()), 5000));
		JSONObject held = one(Host.auth("13900051501"), second);
		assertEquals(1, held.getInt("praise_sum"));
		// praise_is is 1 for the user who liked.
		assertEquals(1, held.getInt("praise_is"));
	}

	@Test
	public void commentAndReplyAddressOnlyAnotherAuthorThenTheGagToast() throws Exception {
		String[] bob = Host.account("13900051602", PWD, "Bob");
		Host.account("13900051601", PWD, "Kim");
		int id = post(bob[1], "Talk to me");
		Activity details = details(sameCity(Host.signIn("13900051601", PWD)), id);
		ListView comments = (ListView) details.findViewById(R.id.comment_listview);
		EditText box = text(details, R.id.comment_editmessage);
		box.setText("My own note");
		details.findViewById(R.id.comment_send).performClick();
		// Header plus the one new comment; the post's comment counter shows 1.
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 2, 5000));
		assertEquals("1", text(details, R.id.comment_btn).getText().toString());
		// Added behind the screen's back; the next send reloads the list, which is why the count
		// below reaches 4.
		Host.api("j13?auth=" + bob[1], "id", "" + id, "content", "Bob answers");

		// Tapping my own comment addresses nobody.
		comments.performItemClick(null, 1, 0);
		assertFalse(String.valueOf(box.getHint()).startsWith("回复"));
		box.setText("Still to everyone");
		details.findViewById(R.id.comment_send).performClick();
		// Header, the new comment, the other author's answer and the first note: 4 items.
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 4, 5000));
		// Index 0 is the newest; an empty toid means addressed to nobody.
		assertEquals("", comments(bob[1], id).getJSONObject(0).getString("toid"));

		// Bob's comment (newest but one) is answered to Bob; the next plain comment is not.
		comments.performItemClick(null, 2, 0);
		assertEquals("回复Bob", box.getHint().toString());
		box.setText("Hello Bob");
		details.findViewById(R.id.comment_send).performClick();
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 5, 5000));
		// The reply is stored with the other author's id as toid and shown as a "replier回复author"
		// line.
		JSONObject reply = comments(bob[1], id).getJSONObject(0);
		assertEquals(bob[0], reply.getString("toid"));
		assertTrue(Host.texts(comments).contains("Kim回复Bob"));
		box.setText("And all of you");
		details.findViewById(R.id.comment_send).performClick();
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 6, 5000));
		// The reply target is cleared after sending, so the next plain comment has an empty toid
		// again.
		assertEquals("", comments(bob[1], id).getJSONObject(0).getString("toid"));

		// Muted, the send fails with the dated toast and the send button stays enabled.
		Host.stub("mute", "phone", "13900051601", "text", "2099-02-02");
		box.setText("Muted words");
		details.findViewById(R.id.comment_send).performClick();
		assertTrue(Host.idleUntil(() -> "你已被禁言：2099-02-02".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(details.findViewById(R.id.comment_send).isEnabled());
	}

	@Test
	public void postMenuCopiesTextAndDeletesOnlyMyOwnPostWhichLeavesTheList() throws Exception {
		String[] bob = Host.account("13900051702", PWD, "Bob");
		String[] me = Host.account("13900051701", PWD, "Mo");
		int his = post(bob[1], "Bob's own words");
		int mine = post(me[1], "Words of mine");
		Activity list = sameCity(Host.signIn("13900051701", PWD));
		ListView rows = rows(list);
		// Long-press on a row: copy only.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position(rows, his), 0);
		Dialog tool = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, tool.findViewById(R.id.delete_btn).getVisibility());
		tool.findViewById(R.id.copy_btn).performClick();
		assertTrue(Host.idleUntil(() -> "Bob's own words".equals(clipboard()), 2000));

		rows.performItemClick(null, position(rows, his), 0);
		Activity other = Host.follow(list, 3000);
		other.findViewById(R.id.right_btn).performClick();
		PopupWindow menu = popup();
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.delete_btn).getVisibility());
		// Cleared first, so the next check proves the menu's copy rather than the earlier one.
		setClipboard("");
		menu.getContentView().findViewById(R.id.copy_btn).performClick();
		assertTrue(Host.idleUntil(() -> "Bob's own words".equals(clipboard()), 2000));
		// The menu closes after copying.
		assertFalse(menu.isShowing());

		rows.performItemClick(null, position(rows, mine), 0);
		// The controller is kept because the deleted screen must be paused, stopped and destroyed
		// by the test.
		ActivityController<DynamicDetails> own = next(list);
		own.get().findViewById(R.id.right_btn).performClick();
		View delete = popup().getContentView().findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(own.get()::isFinishing, 5000));
		own.pause().stop().destroy();
		// Once the details screen is gone, the deleted post drops out of the list.
		assertTrue(Host.idleUntil(() -> position(rows, mine) == -1, 2000));
		// A lookup of the deleted id answers with c equal to -12 instead of a post.
		assertEquals(-12, new JSONObject(Host.api("j51?auth=" + bob[1], "id", "" + mine)).getInt("c"));
	}

	@Test
	public void commentLongPressCopiesAnyTextAndDeletesOnlyMyOwnComment() throws Exception {
		String[] bob = Host.account("13900051802", PWD, "Bob");
		String[] me = Host.account("13900051801", PWD, "Nia");
		int id = post(bob[1], "Comment here");
		Host.api("j13?auth=" + bob[1], "id", "" + id, "content", "Bob was here");
		Host.api("j13?auth=" + me[1], "id", "" + id, "content", "Nia was here");
		Activity details = details(sameCity(Host.signIn("13900051801", PWD)), id);
		ListView comments = (ListView) details.findViewById(R.id.comment_listview);
		// Header, the user's own comment (newest) at 1, the other author's at 2.
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 3, 5000));

		// The other author's comment: copy only, no delete.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 2, 0);
		Dialog tool = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, tool.findViewById(R.id.delete_btn).getVisibility());
		tool.findViewById(R.id.copy_btn).performClick();
		assertTrue(Host.idleUntil(() -> "Bob was here".equals(clipboard()), 2000));

		// The user's own comment: delete is offered and, once confirmed, leaves header plus one
		// comment and a counter of 1.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 0);
		View delete = ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(() -> comments.getAdapter().getCount() == 2, 5000));
		assertEquals("1", text(details, R.id.comment_btn).getText().toString());
		JSONArray held = comments(bob[1], id);
		assertEquals(1, held.length());
		assertEquals("Bob was here", held.getJSONObject(0).getString("content"));
	}

	@Test
	public void shareOpensTheChooserWithTextCutTo50CharactersAndThePostLink() throws Exception {
		String[] me = Host.account("13900051901", PWD, "Sol");
		// 58 characters, so the share cuts it to the first 50 and appends "...".
		String longText = "0123456789abcdefghijABCDEFGHIJ0123456789abcdefghijXYZ tail";
		int cut = post(me[1], longText);
		int whole = post(me[1], "Short and whole");
		Activity list = sameCity(Host.signIn("13900051901", PWD));
		rowOf(list, cut).findViewById(R.id.share_btn).performClick();
		// Shared text is the possibly cut content, a newline, then the post's share link with its
		// id.
		assertEquals(longText.substring(0, 50) + "...\nhttp://203.0.113.9/share/dynamic?id=" + cut, shared(list));
		rowOf(list, whole).findViewById(R.id.share_btn).performClick();
		// 15 characters, under the limit, so kept whole with no "...".
		String wholeText = "Short and whole\nhttp://203.0.113.9/share/dynamic?id=" + whole;
		assertEquals(wholeText, shared(list));
		Activity details = details(list, whole);
		details.findViewById(R.id.share_btn).performClick();
		assertEquals(wholeText, shared(details));
	}

	@Test
	public void myPostsFromTheMeTabListOnlyMinesWithoutPublishButton() throws Exception {
		String[] bob = Host.account("13900052002", PWD, "Bob");
		String[] me = Host.account("13900052001", PWD, "Uma");
		post(bob[1], "Not mine");
		post(me[1], "Mine, posted in the city");
		Activity mine = myPosts(Host.signIn("13900052001", PWD));
		ListView rows = rows(mine);
		assertTrue(Host.idleUntil(() -> !contents(rows).isEmpty(), 5000));
		assertEquals("我的动态", text(mine, R.id.title_tv).getText().toString());
		// The own-posts screen hides the publish button.
		assertEquals(View.GONE, mine.findViewById(R.id.dynamic_publish_btn).getVisibility());
		assertEquals(Arrays.asList("Mine, posted in the city"), contents(rows));
	}

	@Test
	public void theShareLinkOpensThePostWithItsComments() throws Exception {
		String[] me = Host.account("13900052101", PWD, "Lin");
		int id = post(me[1], "Found by a link");
		Host.api("j13?auth=" + me[1], "id", "" + id, "content", "first word");
		Host.signIn("13900052101", PWD);
		Context app = RuntimeEnvironment.getApplication();
		// The share link for this post, marked browsable as a browser would send it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.share_dynamic_http, id)));
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		// Only resolves if the app declares DynamicDetails for such links.
		ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
		assertNotNull("no activity takes the share link", target);
		assertEquals(DynamicDetails.class.getName(), target.activityInfo.name);
		// Made explicit so Host.start launches exactly the resolved screen.
		view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		Activity details = Host.start(view);
		assertTrue(Host.idleUntil(() -> Host.texts(details.getWindow().getDecorView()).contains("first word"), 5000));
		String shown = Host.texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Found by a link") && shown.contains("Lin"));
		details.findViewById(R.id.share_btn).performClick();
		assertEquals("Found by a link\n" + view.getDataString(), shared(details));
		// Before its post arrives (here a post that is gone), a tap on the empty head opens nothing.
		view.setData(Uri.parse(app.getString(R.string.share_dynamic_http, 999999)));
		Activity gone = Host.start(view);
		gone.findViewById(R.id.head_img).performClick();
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	// ---- helpers

	/** The text the screen has just handed to the system's share chooser. */
	private static String shared(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		// The chooser wraps the real send intent in EXTRA_INTENT; the text comes from that inner
		// intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A post in the same-city channel by the holder of auth; its id. */
	private static int post(String auth, String content) throws Exception {
		// The id is read from the response's r object.
		return new JSONObject(Host.api("j12?auth=" + auth, "content", content, "label", CITY)).getJSONObject("r").getInt("id");
	}

	private static JSONArray posts(String auth, String... filter) throws Exception {
		// copyOf pads with nulls, then arraycopy fills them: ("label", CITY) gives
		// {"page","0","label",CITY}.
		String[] kv = Arrays.copyOf(new String[] { "page", "0" }, 2 + filter.length);
		System.arraycopy(filter, 0, kv, 2, filter.length);
		return new JSONObject(Host.api("j15?auth=" + auth, kv)).getJSONArray("r");
	}

	private static JSONObject one(String auth, int id) throws Exception {
		return new JSONObject(Host.api("j51?auth=" + auth, "id", "" + id)).getJSONObject("r");
	}

	/** The comments the stand-in holds, newest first. */
	private static JSONArray comments(String auth, int id) throws Exception {
		return new JSONObject(Host.api("j18?auth=" + auth, "id", "" + id, "page", "0")).getJSONArray("r");
	}

	private static Activity tab(Activity main, String id) {
		return ((ActivityGroup) main).getLocalActivityManager().getActivity(id);
	}

	/** Community tab → 同城: the same-city posts, loaded. */
	private static Activity sameCity(Activity main) {
		// The community tab is tab "2"; its same-city button starts the list.
		tab(main, "2").findViewById(R.id.cl_city_btn).performClick();
		Activity list = Host.follow(main, 3000);
		// The wait's result is not checked, so an empty list is returned after 5 s.
		Host.idleUntil(() -> !contents(rows(list)).isEmpty(), 5000);
		return list;
	}

	/** Me tab → 我的动态. */
	private static Activity myPosts(Activity main) {
		// Host.tap picks the row on the Me tab by its text.
		Host.tap(tab(main, "4").getWindow().getDecorView(), "我的动态");
		return Host.follow(main, 3000);
	}

	/** Community tab → the channel's row among the newest channels. */
	private static Activity channel(Activity main, String label) {
		ListView channels = (ListView) tab(main, "2").findViewById(R.id.new_channel_lv);
		// A one-element array lets the lambda store the position; if never found it stays -1 and
		// that is what is clicked.
		int[] at = { -1 };
		Host.idleUntil(() -> (at[0] = position(channels, label)) >= 0, 5000);
		channels.performItemClick(null, at[0], 0);
		return Host.follow(main, 3000);
	}

	private static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.dynamic_listview)).refreshableView;
	}

	/** The list position of a post (or a channel by name, an activity by title), -1 when not listed. */
	private static int position(ListView lv, Object key) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// The key must equal the getter's value by equals, so its boxed type has to match what
			// the bean returns.
			if (item instanceof Dynamic && key.equals(((Dynamic) item).getId())
					|| item instanceof Channel && key.equals(((Channel) item).getcName())
					|| item instanceof ActBean && key.equals(((ActBean) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** The row view of a post on screen. */
	private static View rowOf(Activity list, int id) {
		ListView lv = rows(list);
		int at = position(lv, id);
		assertTrue("post " + id + " not listed", at >= 0);
		// Child index is relative to the first visible row; a row off screen gives null.
		return lv.getChildAt(at - lv.getFirstVisiblePosition());
	}

	private static List<String> contents(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Items that are not Dynamic, such as header or footer entries, are skipped.
			if (item instanceof Dynamic) {
				l.add(((Dynamic) item).getContent());
			}
		}
		return l;
	}

	/** A tap on the post's row; its details screen with the comments loaded. */
	private static Activity details(Activity list, int id) {
		rows(list).performItemClick(null, position(rows(list), id), 0);
		Activity details = Host.follow(list, 3000);
		ListView comments = (ListView) details.findViewById(R.id.comment_listview);
		// No footer left is taken as the sign that the comments finished loading.
		Host.idleUntil(() -> comments.getFooterViewsCount() == 0, 5000);
		return details;
	}

	/** Like Host.follow, keeping the controller so the test can close the screen as the system would. */
	private static ActivityController<DynamicDetails> next(Activity from) {
		Intent[] started = new Intent[1];
		Host.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 3000);
		// setup() creates, starts and resumes the screen from the intent the list started.
		return Robolectric.buildActivity(DynamicDetails.class, started[0]).setup();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// String.valueOf turns empty clipboard text into "null", which never matches an expected
		// text.
		return String.valueOf(cm.getText());
	}

	private static void setClipboard(String text) {
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
	}

	private static <T extends TextView> T text(Activity a, int id) {
		// Unchecked: a view of another type fails with ClassCastException where the caller assigns
		// it.
		@SuppressWarnings("unchecked")
		T v = (T) a.findViewById(id);
		return v;
	}

	/** The emoji grid of the panel's page on screen (the recents page is empty). */
	private static GridView emojiGrid(Activity a) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.emojis_pager);
		GridView[] grid = new GridView[1];
		// Pager pages appear only after layout, so they are polled; the last page with items wins.
		Host.idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((GridView) pager.getChildAt(i)).getAdapter().getCount() > 0) {
					grid[0] = (GridView) pager.getChildAt(i);
				}
			}
			return grid[0] != null;
		}, 2000);
		assertNotNull("no emoji page", grid[0]);
		return grid[0];
	}
}
