/*
 * Robolectric tests that drive the settings screen reached from the Me tab of a signed-in account.
 * Each test signs in with its own phone number, so the settings stored per user do not carry over
 * between tests. The settings helper signs in, takes local activity "4" of the main ActivityGroup,
 * clicks the last row of its list and returns the screen that follows. From there, click,
 * pickTime, fill and text act on views by id, and started collects the class names of launched
 * activities. Backend calls, waiting and view search go through Host, and two read-only content
 * providers feed the contact list in the invite test.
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
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.activity.HelpActivity;
import com.talrilio.activity.LoginActivity;
import com.talrilio.activity.ModifyPwdActivity;
import com.talrilio.activity.NWebActivity;
import com.talrilio.activity.SetSoundActivity;
import com.talrilio.activity.SettingAboutActivity;
import com.talrilio.activity.SettingActivity;
import com.talrilio.activity.SettingDisturbanceActivity;
import com.talrilio.activity.StartActivity;
import com.talrilio.activity.TalriLioFrameActivity;
import com.talrilio.comm.SystemParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void soundSwitchIsKeptPerUser() {
		Activity settings = settings("13900100001", "Sound One");
		// The signed-in user's ID is the key for reading the stored sound and vibration flags
		// below.
		String me = SystemParams.getParams().getID(settings);
		Activity sound = click(settings, R.id.setting_sound);
		assertEquals(SetSoundActivity.class, sound.getClass());
		CompoundButton soundSwitch = sound.findViewById(R.id.setting_sound).findViewById(R.id.switchtest);
		// A fresh account starts with sound switched on.
		assertTrue(soundSwitch.isChecked());
		// One click turns off only the sound. Vibration for this user and sound for user "1" must
		// stay on, which shows that the flag is kept per user.
		soundSwitch.performClick();
		// what MessageService asks when a message arrives, for this user and for another one
		assertFalse(SystemParams.getParams().getSound(settings, me));
		assertTrue(SystemParams.getParams().getVibration(settings, me));
		assertTrue(SystemParams.getParams().getSound(settings, "1"));
		// Reopening the screen from settings reads the stored value back, so the switch must now
		// come up unchecked.
		Activity again = click(settings, R.id.setting_sound);
		assertFalse(((CompoundButton) again.findViewById(R.id.setting_sound).findViewById(R.id.switchtest)).isChecked());
	}

	@Test
	public void doNotDisturbTimesAreKeptAndAnEndBeforeTheStartIsRefused() {
		Activity settings = settings("13900100002", "Quiet One");
		Activity quiet = click(settings, R.id.setting_disturbance);
		assertEquals(SettingDisturbanceActivity.class, quiet.getClass());
		// The time rows stay INVISIBLE until the do-not-disturb switch is turned on.
		assertEquals(View.INVISIBLE, quiet.findViewById(R.id.time).getVisibility());
		quiet.findViewById(R.id.setting_disturbance).findViewById(R.id.switchtest).performClick();
		assertEquals(View.VISIBLE, quiet.findViewById(R.id.time).getVisibility());
		pickTime(quiet, R.id.start_time, 22, 30);
		// An end of 21:00 against a start of 22:30 is refused with a toast.
		pickTime(quiet, R.id.end_time, 21, 0);
		assertEquals(quiet.getString(R.string.finish_greater_than_start), ShadowToast.getTextOfLatestToast());
		pickTime(quiet, R.id.end_time, 23, 15);
		// The reopened screen must show 22:30 to 23:15, so the refused 21:00 end was never stored.
		Activity again = click(settings, R.id.setting_disturbance);
		assertEquals(View.VISIBLE, again.findViewById(R.id.time).getVisibility());
		assertEquals("22:30", text(again, R.id.start_time));
		assertEquals("23:15", text(again, R.id.end_time));
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordThenLogsOutAndTheNewOneLogsIn() {
		Activity settings = settings("13900100003", "Pwd One");
		Activity pwd = click(settings, R.id.setting_password);
		assertEquals(ModifyPwdActivity.class, pwd.getClass());
		// The account's password is "secret1" (set by account), so this first attempt has a wrong
		// old password; the new password goes into both the new and the confirm fields.
		fill(pwd, R.id.user_password, "wrong1");
		fill(pwd, R.id.user_password2, "newsecret");
		fill(pwd, R.id.user_password3, "newsecret");
		pwd.findViewById(R.id.setting_modifypwd_btn).performClick();
		// The request goes through the backend, so the test polls for up to 5000 ms for the
		// failure toast, and the screen must stay open afterwards.
		assertTrue(Host.idleUntil(() -> pwd.getString(R.string.modify_pwd_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(pwd.isFinishing());
		fill(pwd, R.id.user_password, "secret1");
		pwd.findViewById(R.id.setting_modifypwd_btn).performClick();
		// With the right old password the change ends in a log-out: the start and login screens
		// are started and this screen finishes.
		assertEquals(LOGGED_OUT, started(pwd, 5000));
		assertTrue(pwd.isFinishing());
		// Signing in with the new password must now succeed.
		assertNotNull(Host.signIn("13900100003", "newsecret"));
	}

	@Test
	public void clearCacheEmptiesTheImageFolderAfterConfirming() throws Exception {
		Activity settings = settings("13900100004", "Cache One");
		// A file is put into the directory from createImgDir so that clearing the cache has
		// something to delete.
		java.io.File picture = new java.io.File(com.talrilio.comm.Method.createImgDir(), "cached.jpg");
		java.nio.file.Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		settings.findViewById(R.id.clear_cache).performClick();
		// Clear cache asks first. The file goes only after the dialog's query_btn is clicked, so
		// the test polls for up to 3000 ms until it no longer exists.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.is_clear_cache), text(hint, R.id.hint_text));
		hint.findViewById(R.id.query_btn).performClick();
		assertTrue(Host.idleUntil(() -> !picture.exists(), 3000));
	}

	@Test
	public void blockedUsersAreListed() {
		// The first element of the returned array is sent as the id in the j30 request.
		String[] other = Host.account("13900100015", "secret1", "Blocked Bob");
		Activity settings = settings("13900100005", "Block One");
		// The j30 request, sent with this user's auth and the other account's id, is made before
		// the list opens; the list is then expected to show that account's nickname.
		Host.api("j30?auth=" + SystemParams.getParams().getAuth(settings), "id", other[0]);
		Activity list = click(settings, R.id.shield_list);
		assertEquals(TalriLioFrameActivity.class, list.getClass());
		assertTrue(Host.idleUntil(() -> Host.texts(list.getWindow().getDecorView()).contains("Blocked Bob"), 5000));
	}

	@Test
	public void qqGroupAndPublicAccountDialogs() {
		Activity settings = settings("13900100006", "Dialog One");
		// The first dialog shows a fixed title and message and closes with its positive button;
		// the second closes when its image is tapped.
		settings.findViewById(R.id.join_chuang_qq_group).performClick();
		Dialog group = ShadowDialog.getLatestDialog();
		assertTrue(group.isShowing());
		assertEquals("官方群号", text(group, R.id.title));
		assertEquals("100000000", text(group, R.id.message));
		group.findViewById(R.id.positiveButton).performClick();
		assertFalse(group.isShowing());
		settings.findViewById(R.id.wx_publish_number).performClick();
		Dialog publish = ShadowDialog.getLatestDialog();
		assertTrue(publish.isShowing());
		publish.findViewById(R.id.qrcode_image).performClick();
		assertFalse(publish.isShowing());
	}

	@Test
	public void aboutOpensHelpAgreementRatingAndChecksForUpdates() {
		Activity settings = settings("13900100007", "About One");
		Activity about = click(settings, R.id.about_quarolor);
		assertEquals(SettingAboutActivity.class, about.getClass());
		assertEquals(HelpActivity.class, click(about, R.id.about_help).getClass());
		Activity agreement = click(about, R.id.about_protocol);
		assertEquals(NWebActivity.class, agreement.getClass());
		// The agreement opens in NWebActivity, whose WebView loads a page bundled in the app's
		// assets.
		assertEquals("file:///android_asset/user_liciense/user_agree.htm",
				shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web_show)).getLastLoadedUrl());
		about.findViewById(R.id.about_appraise).performClick();
		// Rating starts an intent whose market: URI is built from the app's own package name.
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals("market://details?id=" + about.getPackageName(), market.getDataString());
		// With the update answer stubbed to max and min "0.0", the update check is expected to end
		// in the not_update toast.
		Host.stub("update", "max", "0.0", "min", "0.0", "msg", "none");
		about.findViewById(R.id.about_update).performClick();
		assertTrue(Host.idleUntil(() -> about.getString(R.string.not_update).equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void logOutKeepsTheTokenAndOpensLoginWhileQuitEndsTheSession() {
		Activity settings = settings("13900100008", "Exit One");
		String auth = SystemParams.getParams().getAuth(settings);
		// The exit dialog offers two ways out. btn_login logs out to the start and login screens,
		// and the j11 answer for the old token must still contain "c":1 afterwards.
		settings.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
		assertEquals(LOGGED_OUT, started(settings, 3000));
		assertTrue(Host.api("j11?auth=" + auth).contains("\"c\":1"));

		// A null nick signs the same account in again without creating it.
		Activity again = settings("13900100008", null);
		String auth2 = SystemParams.getParams().getAuth(again);
		again.findViewById(R.id.btn_exit).performClick();
		// close_btn quits instead. The j11 answer for the new token is polled until it holds
		// "c":-3, the screen must finish, and nothing may be started within 500 ms.
		ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
		assertTrue(Host.idleUntil(() -> Host.api("j11?auth=" + auth2).contains("\"c\":-3"), 5000));
		assertTrue(again.isFinishing());
		assertEquals(java.util.Collections.emptySet(), started(again, 500));
	}

	@Test
	public void inviteFriendsBySmsFromPhoneAndSimContacts() {
		// the phone's contacts: two on the phone, one on the SIM
		org.robolectric.Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
		org.robolectric.Robolectric.setupContentProvider(Sim.class, "icc");
		Activity main = Host.signIn(account("13900100009", "Invite One"), "secret1");
		Activity me = ((ActivityGroup) main).getLocalActivityManager().getActivity("4");
		ListView rows = Host.find(me.getWindow().getDecorView(), ListView.class, list -> true);
		// Row 0 of the Me list opens the invite screen, whereas settings uses the last row.
		rows.performItemClick(null, 0, 0);
		Activity invite = Host.follow(me, 3000);
		ListView contacts = invite.findViewById(R.id.contactListview);
		// The providers return four rows in all, one of them with an empty number, and the list is
		// expected to hold three.
		assertEquals(3, contacts.getAdapter().getCount());
		View row = contacts.getAdapter().getView(0, null, contacts);
		// Alice comes first even though the phone provider returns Carol first, so the list is not
		// in provider order.
		assertEquals("Alice", text(row, R.id.title));
		row.findViewById(R.id.invite_button).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		// The invite button starts an SMS intent to Alice's number whose body is her name, a comma
		// and sms_body.
		assertEquals("smsto:13900109001", sms.getDataString());
		assertEquals("Alice," + invite.getString(R.string.sms_body), sms.getStringExtra("sms_body"));
	}

	/**
	 * Contacts answers every query with the same three rows, whatever the uri, selection or order.
	 * MatrixCursor is built on the caller's projection, so addRow throws unless that projection
	 * has exactly four columns.
	 */
	public static class Contacts extends ReadOnlyProvider {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			c.addRow(new Object[] { "Carol", "13900109003", 0, 3 });
			c.addRow(new Object[] { "Alice", "13900109001", 0, 1 });
			c.addRow(new Object[] { "No Number", "", 0, 4 });
			return c;
		}
	}

	/**
	 * Sim behaves like Contacts but returns a single row, so it also needs a four-column
	 * projection.
	 */
	public static class Sim extends ReadOnlyProvider {
		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			c.addRow(new Object[] { "Bob", "13900109002", 0, 2 });
			return c;
		}
	}

	// ---- helpers

	/** A provider of the host's (contacts, SIM) that only answers queries. */
	public abstract static class ReadOnlyProvider extends android.content.ContentProvider {
		/**
		 * Returning true marks the provider as loaded, so Robolectric can serve queries from it.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// Writes store nothing: an insert gives no uri, and a delete or update reports zero
			// rows.
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The account is created with password "secret1" only when nick is not null. The phone is
	 * returned so the call can sit inside Host.signIn.
	 */
	private static String account(String phone, String nick) {
		if (nick != null) {
			Host.account(phone, "secret1", nick);
		}
		return phone;
	}

	/** Signs in from the app's start, opens the Me tab and its 系统设置 row. */
	private static Activity settings(String phone, String nick) {
		Activity main = Host.signIn(account(phone, nick), "secret1");
		Activity me = ((ActivityGroup) main).getLocalActivityManager().getActivity("4");
		ListView rows = Host.find(me.getWindow().getDecorView(), ListView.class, list -> true);
		// The settings entry is the last row; its label is checked before the click so that a
		// reordered list fails here.
		int last = rows.getAdapter().getCount() - 1;
		assertEquals("系统设置", ((com.quarolor.talrilio.InitData.ItemData) rows.getAdapter().getItem(last)).middle_content);
		// The row position also serves as the item id.
		rows.performItemClick(null, last, last);
		// The screen that follows the click is awaited for up to 3000 ms and must be
		// SettingActivity.
		Activity settings = Host.follow(me, 3000);
		assertEquals(SettingActivity.class, settings.getClass());
		return settings;
	}

	/** The start screen with the login screen on top, as the app opens them after a log-out. */
	private static final java.util.Set<String> LOGGED_OUT = new java.util.HashSet<>(
			java.util.Arrays.asList(StartActivity.class.getName(), LoginActivity.class.getName()));

	/** The activities the screen has started once it starts any within the time (their classes). */
	private static java.util.Set<String> started(Activity from, long ms) {
		// Each poll drains every started intent queued so far, so screens launched together are
		// collected as a set. The helper stops as soon as any screen is seen and returns an empty
		// set when none appears within ms.
		java.util.Set<String> names = new java.util.HashSet<>();
		Host.idleUntil(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				names.add(i.getComponent().getClassName());
			}
			return !names.isEmpty();
		}, ms);
		return names;
	}

	private static Activity click(Activity from, int id) {
		// The click's result is whatever Host.follow yields for this screen within 3000 ms;
		// callers treat it as the new screen and check its class.
		from.findViewById(id).performClick();
		return Host.follow(from, 3000);
	}

	private static void pickTime(Activity a, int id, int hour, int minute) {
		a.findViewById(id).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime only sets the picker; clicking the positive button is what delivers the time
		// to the app's listener.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The three overloads exist because Activity, Dialog and View each have their own
	 * findViewById. All of them cast the result to TextView, so the id must name a TextView or a
	 * subclass of it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
