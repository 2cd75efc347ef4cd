/*
 * Starts single screens and framework hooks of the app directly by intent under Robolectric and
 * checks what each does with its input. Covered are third-party login and sharing callbacks, phone
 * binding, the content providers and bind list, and the notification list and its paging. The rest
 * are the services grid, the gold web page, date wheels, the start screen and pages hosted by
 * TalriLioFrameActivity. Accounts and server data come from Host's account, signIn, api and stub
 * calls, while third-party SDKs are driven through their StandIn classes, whose static state the
 * weibo tests reset first.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nuonuo.db.DbSqlMessage;
import com.raltetra.cc.wxapi.WXEntryActivity;
import com.talrilio.activity.DateSetActivity;
import com.talrilio.activity.GoldWebActivity;
import com.talrilio.activity.MainActivity;
import com.talrilio.activity.SettingActivity;
import com.talrilio.activity.TalriLioFrameActivity;
import com.talrilio.activity.chat.NotifyActivity;
import com.talrilio.bind.BindActivity;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.SystemParams;
import com.talrilio.fragment.DateSetFragment;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.provider.TalriLioSQliteOpenHelper.BindDataDecription.BindDataTable;
import com.talrilio.provider.TalriLioSQliteOpenHelper.UserInfoMata.UserInfoTable;
import com.talrilio.ty.ui.convenient.ConvenientGridActivity;
import com.talrilio.web.tx.TxReAddActivity;
import com.talrilio.web.xl.XlLogin;
import com.talrilio.web.xl.XlReAddActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

	@Test
	public void weChatCallbackHandsASuccessfulResponseToTheLoginListener() {
		// Collects every response handed to wxLoginLister: the ERR_OK one arrives with its code,
		// the cancelled one is not passed on, and the screen finishes in both cases.
		List<BaseResp> got = new ArrayList<>();
		InterMethod.getInstance().wxLoginLister = got::add;
		Activity ok = Host.start(com.tencent.mm.sdk.StandIn.putResp(intent(WXEntryActivity.class), BaseResp.ErrCode.ERR_OK, "wx-code-1"));
		assertEquals("wx-code-1", ((SendAuth.Resp) got.get(0)).code);
		assertTrue(ok.isFinishing());
		Activity cancelled = Host.start(com.tencent.mm.sdk.StandIn.putResp(intent(WXEntryActivity.class), BaseResp.ErrCode.ERR_USER_CANCEL, "wx-code-2"));
		assertEquals(1, got.size());
		assertTrue(cancelled.isFinishing());
		// Cleared so the listener held by the InterMethod singleton does not outlive this test.
		InterMethod.getInstance().wxLoginLister = null;
	}

	@Test
	public void weiboSignInKeepsTheTokenThatThePostUses() {
		com.sina.weibo.sdk.StandIn.reset();
		Activity login = Host.start(intent(XlLogin.class));
		Host.idleUntil(login::isFinishing, 3000);
		// XlLogin signs in, stores StandIn's default token in SystemParams and finishes.
		assertEquals(com.sina.weibo.sdk.StandIn.DEFAULT_TOKEN, SystemParams.getParams().getXlToken(login).getToken());
		Activity post = Host.start(intent(XlReAddActivity.class).putExtra("content", "Hello from CC"));
		// The counter shows characters used out of 140; "Hello from CC" has 13, hence 13/140.
		assertEquals("13/140", text(post, R.id.content_num));
		post.findViewById(R.id.send_btn).performClick();
		assertTrue(Host.idleUntil(post::isFinishing, 3000));
		assertEquals("[Hello from CC]", com.sina.weibo.sdk.StandIn.statuses.toString());

		// cleared as the log-out does: no token, no post
		SystemParams.getParams().delXlToken(login);
		// After clearAccount the next XlLogin has nothing to sign in with, so the token stays
		// null.
		com.sina.weibo.sdk.StandIn.clearAccount();
		Host.idleUntil(Host.start(intent(XlLogin.class))::isFinishing, 3000);
		assertNull(SystemParams.getParams().getXlToken(login));
		Activity refused = Host.start(intent(XlReAddActivity.class).putExtra("content", "Again"));
		refused.findViewById(R.id.send_btn).performClick();
		// Without a token the send is refused with share_fail, the screen stays open and the
		// earlier status remains the only one.
		assertEquals(refused.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertEquals(1, com.sina.weibo.sdk.StandIn.statuses.size());
	}

	@Test
	public void tencentWeiboRepostSendsTheEditedTextAndKeepsAnExpiredOneOpen() {
		com.tencent.weibo.sdk.android.StandIn.reset();
		com.tencent.weibo.sdk.android.StandIn.setAccessToken(Host.context(), "tx-token");
		Activity repost = Host.start(intent(TxReAddActivity.class).putExtra("content", "Repost me"));
		((EditText) repost.findViewById(R.id.wb_content)).setText("Repost me, edited");
		// While expired is set, a send shows the expiry toast and leaves the screen open; clearing
		// the flag lets the same screen send again.
		com.tencent.weibo.sdk.android.StandIn.expired = true;
		repost.findViewById(R.id.send_btn).performClick();
		assertTrue(Host.idleUntil(() -> "access token expired".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertFalse(repost.isFinishing());
		com.tencent.weibo.sdk.android.StandIn.expired = false;
		repost.findViewById(R.id.send_btn).performClick();
		assertTrue(Host.idleUntil(repost::isFinishing, 3000));
		// Only the edited text was posted; the attempt with an expired token posted nothing.
		assertEquals("[Repost me, edited]", com.tencent.weibo.sdk.android.StandIn.posts.toString());
		assertEquals(repost.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindingAPhoneNumberMovesTheAccountToIt() {
		Host.account("13900100021", "secret1", "Bind One");
		Host.account("13900100022", "secret1", "Bind Taken");
		Host.signIn("13900100021", "secret1");
		// The second account's number is already taken; type 4 makes BindActivity bind a phone
		// number to the signed-in first account.
		Activity bind = Host.start(intent(BindActivity.class).putExtra("type", 4));
		fill(bind, R.id.phone_email_edit, "13900100022");
		bind.findViewById(R.id.get_btn).performClick();
		// A number already in use is refused with already_isbinded.
		assertTrue(Host.idleUntil(() -> bind.getString(R.string.already_isbinded).equals(ShadowToast.getTextOfLatestToast()), 5000));
		fill(bind, R.id.phone_email_edit, "13900100121");
		bind.findViewById(R.id.get_btn).performClick();
		// A free number reveals the code area and the old-password field.
		assertTrue(Host.idleUntil(() -> bind.findViewById(R.id.linearLayout1).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.old_pwd).getVisibility());
		// The sms stub's response carries the code for the new number; the regex keeps the digits
		// after "code":, quoted or not, so "code":"123456" gives 123456.
		String code = Host.stub("sms", "phone", "13900100121").replaceAll(".*\"code\":\"?([0-9]+).*", "$1");
		fill(bind, R.id.code_edit, code);
		fill(bind, R.id.old_pwd, "wrong1");
		bind.findViewById(R.id.binding_btn).performClick();
		// A wrong old password fails with binding_fail; the stub's record for the old number is
		// then checked to hold "c":1.
		assertTrue(Host.idleUntil(() -> bind.getString(R.string.binding_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(Host.stub("user", "phone", "13900100021").contains("\"c\":1"));
		fill(bind, R.id.old_pwd, "secret1");
		bind.findViewById(R.id.binding_btn).performClick();
		assertTrue(Host.idleUntil(bind::isFinishing, 5000));
		// On success the stored user's cell is the new number, and that number signs in with the
		// unchanged password.
		assertEquals("13900100121", SystemParams.getParams().getUserInfo(bind).cell);
		assertTrue(Host.signIn("13900100121", "secret1") instanceof MainActivity);
	}

	@Test
	public void bindListShowsTheBoundAndUnboundAccountsFromItsProvider() {
		// Oper bindUserId makes the frame screen show the bind lists, whose adapters are set
		// asynchronously.
		Activity frame = Host.start(intent(TalriLioFrameActivity.class).putExtra("Oper", "bindUserId").putExtra("title", "绑定"));
		ListView bound = frame.findViewById(R.id.listViewBind), unbound = frame.findViewById(R.id.listViewNoBind);
		assertTrue(Host.idleUntil(() -> bound.getAdapter() != null && unbound.getAdapter() != null, 5000));
		// One bound row, the phone number, and three unbound ones: four in all, the same count the
		// bind table's provider reports below.
		assertEquals(1, bound.getAdapter().getCount());
		assertEquals(3, unbound.getAdapter().getCount());
		View phone = bound.getAdapter().getView(0, null, bound), qq = unbound.getAdapter().getView(0, null, unbound);
		assertEquals("手机号码", text(phone, R.id.tvContent));
		// each row's icon, by the name its row gives (bound and unbound apart)
		assertEquals(R.drawable.bind_phone, shadowOf(((ImageView) phone.findViewById(R.id.icon_left)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.no_bind_qq, shadowOf(((ImageView) qq.findViewById(R.id.icon_left)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bothProvidersAnswerTheirOwnUrisOnceBothAreLoaded() {
		ContentResolver resolver = Host.context().getContentResolver();
		// Both queries go through the ContentResolver, so both providers must be registered; the
		// bind table starts with four rows.
		try (Cursor c = resolver.query(BindDataTable.CONTENT_URI, null, null, null, null)) {
			assertEquals(4, c.getCount());
		}
		ContentValues user = new ContentValues();
		user.put(UserInfoTable.ID, "4242");
		user.put(UserInfoTable.NAMED, "Provider Pat");
		resolver.insert(UserInfoTable.CONTENT_URI, user);
		// The selection is_bind=? with 已绑定 picks the bound rows, and the first one is the phone
		// number.
		try (Cursor c = resolver.query(BindDataTable.CONTENT_URI, null, "is_bind=?", new String[] { "已绑定" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("手机号码", c.getString(c.getColumnIndex(BindDataTable.ITEM_DATA)));
		}
		// A single user is addressed by appending its ID, 4242, to the table's URI.
		try (Cursor c = resolver.query(Uri.withAppendedPath(UserInfoTable.CONTENT_URI, "4242"), null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Provider Pat", c.getString(c.getColumnIndex(UserInfoTable.NAMED)));
		}
	}

	@Test
	public void notifyListShowsTheStoredMessagesWithOnePartyAndLiveOnesOnTop() {
		Host.account("13900100031", "secret1", "Notify One");
		Activity main = Host.signIn("13900100031", "secret1");
		String me = SystemParams.getParams().getID(main);
		DbSqlMessage db = DbSqlMessage.getDbMessageSql(main);
		db.saveChatMessage(message(me, "777", "first"));
		db.saveChatMessage(message(me, "777", "second"));
		// Two stored messages with party 777 and one with 778; the screen opened for 777 must list
		// only the first two.
		db.saveChatMessage(message(me, "778", "someone else"));
		Activity notify = Host.start(intent(NotifyActivity.class).putExtra("id", "777").putExtra("name", "Notices")
				.putExtra("isBackstage", true));
		assertEquals("Notices", text(notify, R.id.tv_title));
		ListView list = notify.findViewById(R.id.notify_listview);
		assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 2, 2000));
		// A message pushed through chatActivityLister while the screen is open joins the list at
		// position 0, with the stored messages following newest first.
		InterMethod.getInstance().chatActivityLister.sendChat(message(me, "777", "live"));
		assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 3, 2000));
		assertEquals("live", ((ChatMessage) list.getAdapter().getItem(0)).getChatContent());
		assertEquals("second", ((ChatMessage) list.getAdapter().getItem(1)).getChatContent());
		ChatMessage[] last = new ChatMessage[1];
		// The back button hands the latest message to recordActivityLister; the one-element array
		// lets the lambda store it.
		InterMethod.getInstance().recordActivityLister = (num, message) -> last[0] = message;
		notify.findViewById(R.id.mx_topleft).performClick();
		assertEquals("live", last[0].getChatContent());
	}

	@Test
	public void notifyListForAnotherPartyStartsAtItsNewestAfterOlderPagesWereLoaded() throws Exception {
		Host.account("13900100032", "secret1", "Notify Two");
		Activity main = Host.signIn("13900100032", "secret1");
		String me = SystemParams.getParams().getID(main);
		DbSqlMessage db = DbSqlMessage.getDbMessageSql(main);
		// Sixteen messages with party 777; the first wait shows that one load brings in 15 rows.
		for (int i = 0; i < 16; i++) {
			db.saveChatMessage(message(me, "777", "old " + i));
		}
		db.saveChatMessage(message(me, "778", "newest of 778"));
		NotifyActivity notify = (NotifyActivity) Host.start(intent(NotifyActivity.class).putExtra("id", "777"));
		ListView list = notify.findViewById(R.id.notify_listview);
		assertTrue(Host.idleUntil(() -> Host.rows(list) == 15, 2000));
		// Scrolling is simulated through the listener methods: first visible 0 with 16 of 16
		// visible means the end is reached, and going idle then loads the older page, making 16
		// rows.
		notify.onScroll(list, 0, 16, 16);
		notify.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Host.idleUntil(() -> Host.rows(list) == 16, 5000));
		// onNewIntent is called by reflection; switching to party 778 must replace the 16 rows
		// with that party's single message.
		java.lang.reflect.Method onNewIntent = NotifyActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(notify, intent(NotifyActivity.class).putExtra("id", "778"));
		assertEquals(1, Host.rows(list));
		assertEquals("newest of 778", ((ChatMessage) list.getAdapter().getItem(0)).getChatContent());
	}

	@Test
	public void servicesGridShowsTheCategoriesOfCcServiceJsonAndOpensOne() {
		// Host.backend() is called before the grid starts, which loads its categories.
		Host.backend();
		Activity grid = Host.start(intent(ConvenientGridActivity.class));
		GridView view = grid.findViewById(R.id.convenient_gv);
		assertTrue(Host.idleUntil(() -> view.getAdapter().getCount() > 0, 5000));
		com.talrilio.ty.bean.Convenient first = (com.talrilio.ty.bean.Convenient) view.getAdapter().getItem(0);
		// Clicking the first category starts the list screen with that category's title as the
		// "key" extra; getNextStartedActivity reads the intent without launching it.
		view.performItemClick(null, 0, 0);
		Intent list = shadowOf(grid).getNextStartedActivity();
		assertEquals(first.getTitle(), list.getStringExtra("key"));
	}

	@Test
	public void goldWebPageLoadsTheLinkWithTheAuthCookieAndClosesFromItsBridge() throws Exception {
		Host.account("13900100041", "secret1", "Gold One");
		Host.signIn("13900100041", "secret1");
		String link = "http://" + Host.HOST + ":5818/gold.html";
		Activity gold = Host.start(intent(GoldWebActivity.class).putExtra("http", link));
		WebView web = gold.findViewById(R.id.webview);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// The cookie for the link holds the signed-in user's auth in the form auth=<auth>.
		assertEquals("auth=" + SystemParams.getParams().getAuth(gold), android.webkit.CookieManager.getInstance().getCookie(link));
		// The alert is shown in the app's own dialog, whose hint_text carries the message; the
		// JsPromptResult's receiver does nothing.
		shadowOf(web).getWebChromeClient().onJsAlert(web, link, "Gold added", new android.webkit.JsPromptResult(result -> {
		}));
		assertEquals("Gold added", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_text)).getText().toString());
		// The page bridge registered as plus exposes close, called here by reflection the way the
		// page would; it finishes the screen.
		Object bridge = shadowOf(web).getJavascriptInterface("plus");
		java.lang.reflect.Method close = bridge.getClass().getDeclaredMethod("close");
		close.setAccessible(true);
		close.invoke(bridge);
		assertTrue(gold.isFinishing());
	}

	@Test
	public void dateWheelsOfTheActivityAndTheFragment() throws Exception {
		// The same wheels are checked in the standalone screen and in DateSetFragment shown over a
		// frame screen with Oper none; the fragment's view exists only after the transaction runs.
		Activity dates = Host.start(intent(DateSetActivity.class));
		assertWheels(dates.getWindow().getDecorView());
		TalriLioFrameActivity frame = (TalriLioFrameActivity) Host.start(intent(TalriLioFrameActivity.class).putExtra("Oper", "none"));
		DateSetFragment fragment = new DateSetFragment();
		fragment.show(frame.getSupportFragmentManager(), "date");
		assertTrue(Host.idleUntil(() -> fragment.getView() != null, 2000));
		assertWheels(fragment.getView());
	}

	@Test
	public void olderStartScreenClosesOnFirstUseThenOpensTheMainScreenWhenSignedIn() {
		Host.account("13900100051", "secret1", "Welcome One");
		Host.signIn("13900100051", "secret1");
		// The update stub reports 0.0 for both versions, so no update prompt holds up the start
		// screen.
		Host.stub("update", "max", "0.0", "min", "0.0", "msg", "none");
		Activity first = Host.start(intent(com.talrilio.welcome.StartActivity.class));
		// The first start closes without starting another screen; the second leads to MainActivity
		// because a user is signed in.
		assertTrue(Host.idleUntil(first::isFinishing, 5000));
		assertNull(shadowOf(first).getNextStartedActivity());
		Activity second = Host.start(intent(com.talrilio.welcome.StartActivity.class));
		assertEquals(MainActivity.class, Host.follow(second, 5000).getClass());
	}

	@Test
	public void frameSettingPageAndActivityPraiseList() {
		String[] fan = Host.account("13900100062", "secret1", "Praise Fan");
		Host.account("13900100061", "secret1", "Frame One");
		Activity main = Host.signIn("13900100061", "secret1");
		Activity setting = Host.start(intent(TalriLioFrameActivity.class).putExtra("Oper", "setting").putExtra("title", "设置"));
		// setting_items on the frame's setting page opens SettingActivity.
		setting.findViewById(R.id.setting_items).performClick();
		assertEquals(SettingActivity.class, Host.follow(setting, 3000).getClass());

		String auth = SystemParams.getParams().getAuth(main);
		// j17 creates an activity, and its id is cut from the response by the regex, so "id":"55"
		// gives 55. The fan's j14 call with is=2 is what the praise list is expected to show.
		String act = Host.api("j17?auth=" + auth, "title", "Praised act", "label", "1")
				.replaceAll(".*\"id\":\"?([0-9]+).*", "$1");
		Host.api("j14?auth=" + fan[1], "is", "2", "id", act);
		// Oper huodongdianzhan with act_id opens the praise list, which must come to show the
		// fan's nickname.
		Activity praises = Host.start(intent(TalriLioFrameActivity.class).putExtra("Oper", "huodongdianzhan").putExtra("act_id", act));
		assertTrue(Host.idleUntil(() -> Host.texts(praises.getWindow().getDecorView()).contains("Praise Fan"), 5000));
	}

	// ---- helpers

	private static Intent intent(Class<?> screen) {
		return new Intent(Host.context(), screen);
	}

	private static ChatMessage message(String me, String other, String text) {
		ChatMessage m = new ChatMessage();
		m.setMineID(me);
		m.setOtherID(other);
		// Type 2 on each stored message; adding System.nanoTime to the text gives each message its
		// own send id even when the texts repeat.
		m.setType(2);
		m.setChatContent(text);
		m.setSendID(text + System.nanoTime());
		return m;
	}

	/** The rows of each wheel (the wheel only draws them, so its adapter is read). */
	private static void assertWheels(View root) throws ReflectiveOperationException {
		int[] ids = { R.id.id_year, R.id.id_month, R.id.id_day };
		// 35 years starting at 1980年, so the last is 2014年, then 12 months and 31 days, each
		// starting at 1.
		int[] counts = { 35, 12, 31 };
		String[] firsts = { "1980年", "1月", "1日" };
		for (int i = 0; i < ids.length; i++) {
			// The adapter field is private to WheelView, so it is read by reflection for each
			// wheel.
			java.lang.reflect.Field f = WheelView.class.getDeclaredField("adapter");
			f.setAccessible(true);
			kankan.wheel.widget.adapters.WheelViewAdapter rows = (kankan.wheel.widget.adapters.WheelViewAdapter) f
					.get(root.findViewById(ids[i]));
			assertEquals(counts[i], rows.getItemsCount());
			assertEquals(firsts[i], rows.getItemText(0).toString());
		}
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
