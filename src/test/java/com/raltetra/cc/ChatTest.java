package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.activity.LoginActivity;
import com.talrilio.activity.OtherUserDetailActivity;
import com.talrilio.activity.chat.TalriLioChat;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.service.MessageService;
import com.talrilio.ty.ui.sample.PhotoPagerActivity;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Messages and chat: two accounts on the stand-in talk to each other; the app is one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatTest.HostRecorder.class)
public class ChatTest {
	private static final String PWD = "pw123456";

	/** The device's recorder: once stopped, an AMR file is at the output path. */
	@Implements(android.media.MediaRecorder.class)
	public static class HostRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
				out.write(new byte[320]);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private ServiceController<MessageService> push;
	private final List<String> played = new CopyOnWriteArrayList<>();
	private String signedIn;

	@Before
	public void device() {
		// the device's player plays what it is given (10 s), its decoder decodes only pictures,
		// its storage is mounted
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds.toString());
			return new ShadowMediaPlayer.MediaInfo(10000, 0);
		});
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The process ends with the test: its push socket closes. */
	@After
	public void endProcess() {
		if (push != null)
			push.destroy();
		if (signedIn != null)
			Host.idleUntil(() -> !Host.online(signedIn), 3000);
	}

	/** The system's part: creates, starts and stops the services the app asks for; false (for idleUntil). */
	@SuppressWarnings("unchecked")
	private boolean system() {
		Application app = (Application) Host.context();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			boolean isPush = MessageService.class.getName().equals(i.getComponent().getClassName());
			if (isPush && push != null) {
				push.withIntent(i).startCommand(0, 2);
				continue;
			}
			ServiceController<? extends Service> c = Host.startService(i);
			if (isPush)
				push = (ServiceController<MessageService>) c;
		}
		while ((i = shadowOf(app).getNextStoppedService()) != null)
			if (push != null && MessageService.class.getName().equals(i.getComponent().getClassName())) {
				push.destroy();
				push = null;
			}
		return false;
	}

	/** Runs the app (main looper, services) until the condition holds or ms have passed. */
	private boolean until(BooleanSupplier done, long ms) {
		return Host.idleUntil(() -> system() || done.getAsBoolean(), ms);
	}

	private void idle(long ms) {
		until(() -> false, ms);
	}

	/** Signs in from the app's start and waits until its push socket is connected; the main screen. */
	private Activity signIn(String phone) {
		Activity main = Host.signIn(phone, PWD);
		signedIn = phone;
		assertTrue("push socket connected", until(() -> Host.online(phone), 10000));
		return main;
	}

	private static Activity tab(Activity main, int button, String id) {
		main.findViewById(button).performClick();
		return ((ActivityGroup) main).getLocalActivityManager().getActivity(id);
	}

	/** The Messages tab's list of conversations. */
	private static ListView conversations(Activity list) {
		return (ListView) list.findViewById(R.id.pull_down_view).findViewById(android.R.id.list);
	}

	private static ListView bubbles(Activity chat) {
		return (ListView) chat.findViewById(R.id.chat_ListView).findViewById(android.R.id.list);
	}

	private static String screen(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	/** An activity started by this one or (inside the main screen's tabs) by the main screen. */
	private static Activity started(Activity main, Activity from) {
		Activity a = Host.follow(from, 3000);
		return a != null ? a : Host.follow(main, 100);
	}

	private Activity openFirstConversation(Activity main, Activity list) {
		ListView lv = conversations(list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity chat = started(main, list);
		assertTrue(chat instanceof TalriLioChat);
		idle(300);
		return chat;
	}

	private void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_editmessage)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
	}

	/** The Me tab's list of entries (invite, customer service, settings). */
	private static ListView entries(View v) {
		return Host.find(v, ListView.class, list -> list.getCount() == 3);
	}

	private static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	private static List<ChatMessage> stored(String[] me, String[] peer) {
		return DbSqlMessage.getDbMessageSql(Host.context()).selectChatMessage(me[0], peer[0], 0, 100, true);
	}

	// ---- the other account's phone

	/** Text sent by the other account's phone. */
	private static void say(String[] from, String[] to, String text) {
		Host.api("j07?auth='" + from[1] + "'", "toid", to[0], "msg", text, "is", "2");
	}

	/** A file message (is 8 voice, 9 picture) sent by the other account's phone: multipart j07. */
	private static void sendFile(String[] from, String[] to, int is, String name, byte[] data, String msg) throws Exception {
		String reply = Host.multipart("j07?auth='" + from[1] + "'", "file", Map.of(name, data), "is",
				String.valueOf(is), "toid", to[0], "msg", msg);
		assertEquals(1, new JSONObject(reply).getInt("c"));
	}

	/** The other account's phone listening on its push socket; the messages it receives, one by one. */
	private static BlockingQueue<JSONObject> phone(String[] who) {
		BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
		HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://" + Host.HOST + ":5818/cc/push?auth='" + who[1] + "'&id=0"), new WebSocket.Listener() {
					private StringBuilder part = new StringBuilder();

					@Override
					public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
						part.append(data);
						if (last) {
							try {
								org.json.JSONArray a = new org.json.JSONArray(part.toString());
								for (int i = 0; i < a.length(); i++)
									got.add(a.getJSONObject(i));
							} catch (org.json.JSONException e) {
								throw new IllegalStateException(e);
							}
							part = new StringBuilder();
						}
						ws.request(1);
						return null;
					}
				}).join();
		return got;
	}

	private static JSONObject next(BlockingQueue<JSONObject> phone) throws Exception {
		JSONObject m = phone.poll(8, TimeUnit.SECONDS);
		assertNotNull("message reached the other phone", m);
		return m;
	}

	// ---- the user's finger

	private static void touch(View v, int action, float[] at) {
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static float[] center(View v) {
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		return new float[] { l[0] + v.getWidth() / 2f, l[1] + v.getHeight() / 2f };
	}

	/** Time passes on the main thread (the finger holds still). */
	private static void hold(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// ---- jobs

	@Test
	public void pushedMessageShowsInListWithUnreadCountAndAlertsPerSettings() {
		String[] bob = Host.account("13900090102", PWD, "Bob");
		String[] ann = Host.account("13900090101", PWD, "Ann");
		Activity main = signIn("13900090101");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		say(bob, ann, "hello Ann");
		say(bob, ann, "are you there?");
		assertTrue(until(() -> screen(list).contains("are you there?"), 5000));
		View row = conversations(list).getChildAt(0);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.newmsg)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.bottomNavLinearLay).findViewById(R.id.messageNum)).getText().toString());
		assertEquals(2, stored(ann, bob).size());
		Vibrator vibrator = Host.context().getSystemService(Vibrator.class);
		assertTrue(until(() -> Arrays.equals(new long[] { 10, 200, 100, 200 }, shadowOf(vibrator).getPattern()), 2000));
		assertTrue(played.contains(DataSource.toDataSource(Host.context(), Settings.System.DEFAULT_NOTIFICATION_URI).toString()));

		// the user turns vibration off (Me, settings, sound and vibration): the next message does not vibrate
		Activity me = tab(main, R.id.radioBtnMe, "4");
		entries(me.getWindow().getDecorView()).performItemClick(null, 2, 2);
		Activity settings = started(main, me);
		settings.findViewById(R.id.setting_sound).performClick();
		Activity sound = Host.follow(settings, 3000);
		android.widget.CompoundButton vibration = (android.widget.CompoundButton) sound.findViewById(R.id.setting_disturbance)
				.findViewById(R.id.switchtest);
		assertTrue(vibration.isChecked());
		vibration.performClick();
		ShadowVibrator.reset();
		say(bob, ann, "no buzz");
		assertTrue(until(() -> screen(list).contains("no buzz"), 5000));
		idle(500);
		assertNull(shadowOf(vibrator).getPattern());
	}

	@Test
	public void openChatFromListProfileAndCustomerService() {
		String[] bob = Host.account("13900090112", PWD, "Bob");
		String[] ann = Host.account("13900090111", PWD, "Ann");
		for (int i = 1; i <= 17; i++)
			say(bob, ann, "m" + i);
		Activity main = signIn("13900090111");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> screen(list).contains("m17"), 5000));
		Activity chat = openFirstConversation(main, list);
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		// the newest 15, then 15 older ones a pull (2 are left), then none
		ListView rows = bubbles(chat);
		assertEquals(15, rows.getCount());
		assertEquals("m3", ((ChatMessage) rows.getItemAtPosition(0)).getChatContent());
		for (int pull = 0; pull < 2; pull++) {
			View pullView = chat.findViewById(R.id.chat_ListView);
			Host.pullDown(pullView);
			assertTrue(((com.talrilio.ty.widget.pull.PullToRefreshListView) pullView).isRefreshing());
			assertTrue(until(() -> !((com.talrilio.ty.widget.pull.PullToRefreshListView) pullView).isRefreshing(), 5000));
			assertEquals(17, rows.getCount());
			assertEquals("m1", ((ChatMessage) rows.getItemAtPosition(0)).getChatContent());
			rows.setSelection(0);
			idle(100);
		}
		// opening it marked the conversation read
		assertEquals(0, DbSqlMessage.getDbMessageSql(Host.context()).getUnReadCurrentUser());

		// a draft is kept: the list shows it, the profile's talk button opens the chat with it
		((EditText) chat.findViewById(R.id.chat_editmessage)).setText("see you");
		rows.setSelection(0);
		idle(300);
		View bobHead = null;
		for (int i = 0; i < rows.getChildCount() && bobHead == null; i++)
			bobHead = rows.getChildAt(i).findViewById(R.id.iv_userhead);
		bobHead.performClick();
		Activity profile = Host.follow(chat, 3000);
		assertTrue(profile instanceof OtherUserDetailActivity);
		chat.findViewById(R.id.mx_topleft).performClick();
		assertTrue(until(() -> screen(list).contains("see you"), 3000));
		assertTrue(until(() -> screen(profile).contains("Bob"), 5000));
		profile.findViewById(R.id.btn_start_talk).performClick();
		Activity chat2 = Host.follow(profile, 3000);
		idle(300);
		assertEquals("Bob", ((TextView) chat2.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("see you", ((EditText) chat2.findViewById(R.id.chat_editmessage)).getText().toString());
		assertEquals(15, bubbles(chat2).getCount());

		// Me, customer service: the account the app names (20000)
		Activity me = tab(main, R.id.radioBtnMe, "4");
		entries(me.getWindow().getDecorView()).performItemClick(null, 1, 1);
		Activity service = started(main, me);
		idle(300);
		assertEquals("客服", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0, bubbles(service).getCount());
		type(service, "help me");
		String[] desk = { "20000" };
		assertTrue(until(() -> stored(ann, desk).size() == 1 && stored(ann, desk).get(0).getSendState() == 0, 5000));
	}

	@Test
	public void pushesReachTheNextUserAfterLogOut() {
		String[] bob = Host.account("13900090212", PWD, "Bob");
		String[] cat = Host.account("13900090213", PWD, "Cat");
		Host.account("13900090211", PWD, "Ann");
		Activity me = tab(signIn("13900090211"), R.id.radioBtnMe, "4");
		entries(me.getWindow().getDecorView()).performItemClick(null, 2, 2);
		Activity settings = started(me.getParent(), me);
		settings.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
		assertTrue(until(() -> !Host.online("13900090211"), 5000));
		// Bob signs in on the login screen the log-out opened
		Activity login = null;
		for (Intent i; (i = shadowOf(settings).getNextStartedActivity()) != null;)
			if (LoginActivity.class.getName().equals(i.getComponent().getClassName()))
				login = Host.start(i);
		Activity main = Host.logIn(login, "13900090212", PWD);
		signedIn = "13900090212";
		assertTrue("push socket connected", until(() -> Host.online("13900090212"), 10000));
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		say(cat, bob, "for Bob");
		assertTrue(until(() -> screen(list).contains("for Bob"), 5000));
	}

	@Test
	public void sendTextFollowsTheAnswer() throws Exception {
		String[] bob = Host.account("13900090122", PWD, "Bob");
		String[] ann = Host.account("13900090121", PWD, "Ann");
		BlockingQueue<JSONObject> bobPhone = phone(bob);
		say(bob, ann, "hi");
		Activity main = signIn("13900090121");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> screen(list).contains("hi"), 5000));
		Activity chat = openFirstConversation(main, list);

		type(chat, "hello Bob \ud83d\ude00");
		JSONObject m = next(bobPhone);
		assertEquals(ann[0], m.getString("uid"));
		assertEquals("2", m.getString("flag"));
		assertEquals("hello Bob \ud83d\ude00", new JSONObject(m.getString("msg")).getString("r"));
		// gagged (-14): the server's text; blocked by Bob (-16): his name
		Host.stub("mute", "phone", "13900090121", "text", "until tomorrow");
		type(chat, "muted?");
		assertTrue(until(() -> toast().equals("你已被禁言：until tomorrow"), 5000));
		Host.stub("mute", "phone", "13900090121");
		Host.api("j30?auth=" + bob[1], "id", ann[0]);
		type(chat, "blocked?");
		assertTrue(until(() -> toast().equals("你已被'Bob'屏蔽，消息无法送达"), 5000));
		idle(300);

		// the bubbles and the stored messages: sent, failed, failed
		ListView rows = bubbles(chat);
		int[] want = { 0, 1, 1 };
		for (int i = 0; i < 3; i++) {
			ChatMessage sent = (ChatMessage) rows.getItemAtPosition(i + 1);
			View state = rows.getChildAt(i + 1).findViewById(R.id.function_img);
			assertEquals(want[i], sent.getSendState());
			assertEquals(want[i] == 0 ? View.GONE : View.VISIBLE, state.getVisibility());
		}
		List<ChatMessage> db = stored(ann, bob);
		assertEquals(4, db.size());
		assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(db.get(1).getSendState(), db.get(2).getSendState(), db.get(3).getSendState()));
		assertTrue(bobPhone.isEmpty());
	}

	@Test
	public void sendVoiceHeldRecordedListenedOrCancelled() throws Exception {
		String[] bob = Host.account("13900090132", PWD, "Bob");
		String[] ann = Host.account("13900090131", PWD, "Ann");
		BlockingQueue<JSONObject> bobPhone = phone(bob);
		say(bob, ann, "talk to me");
		Activity main = signIn("13900090131");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> screen(list).contains("talk to me"), 5000));
		Activity chat = openFirstConversation(main, list);
		chat.findViewById(R.id.add_sound_btn).performClick();
		View rec = chat.findViewById(R.id.record_btn);
		float[] at = center(rec);

		// hold 2.6 s, release: a voice of 2 s
		touch(rec, MotionEvent.ACTION_DOWN, at);
		hold(2600);
		touch(rec, MotionEvent.ACTION_UP, at);
		JSONObject m = next(bobPhone);
		assertEquals("8", m.getString("flag"));
		JSONObject voice = new JSONObject(m.getString("msg"));
		assertEquals("2", voice.getString("r"));
		try (InputStream in = new URL(voice.getString("file")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.US_ASCII).startsWith("#!AMR"));
		}
		assertTrue(until(() -> screen(chat).contains("2\u201d"), 3000));

		// too short: nothing is sent
		touch(rec, MotionEvent.ACTION_DOWN, at);
		hold(800);
		touch(rec, MotionEvent.ACTION_UP, at);
		idle(300);
		assertEquals("录音时间太短", toast());

		// hold, slide onto listen, release: the listen page; play, then send
		float[] listen = center(chat.findViewById(R.id.listen_btn));
		touch(rec, MotionEvent.ACTION_DOWN, at);
		hold(1600);
		touch(rec, MotionEvent.ACTION_MOVE, listen);
		touch(rec, MotionEvent.ACTION_UP, listen);
		idle(300);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.listen_layout).getVisibility());
		assertEquals("00:01", ((TextView) chat.findViewById(R.id.listen_time)).getText().toString());
		played.clear();
		chat.findViewById(R.id.play_btn).performClick();
		assertEquals(1, played.size());
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals("1", new JSONObject(next(bobPhone).getString("msg")).getString("r"));

		// and once more, cancelled: not sent, the recording is deleted
		touch(rec, MotionEvent.ACTION_DOWN, at);
		hold(1600);
		touch(rec, MotionEvent.ACTION_MOVE, listen);
		touch(rec, MotionEvent.ACTION_UP, listen);
		idle(300);
		chat.findViewById(R.id.cancel_btn).performClick();
		idle(1000);
		assertTrue(bobPhone.isEmpty());
		assertEquals(2, com.talrilio.comm.Method.createIdFileDir(chat).list().length);
		assertEquals(View.GONE, chat.findViewById(R.id.listen_layout).getVisibility());
	}

	@Test
	public void sendPhotoFromCameraOrAlbum() throws Exception {
		String[] bob = Host.account("13900090142", PWD, "Bob");
		String[] ann = Host.account("13900090141", PWD, "Ann");
		Host.MediaProvider media = Host.installMediaProvider();
		BlockingQueue<JSONObject> bobPhone = phone(bob);
		say(bob, ann, "show me");
		Activity main = signIn("13900090141");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> screen(list).contains("show me"), 5000));
		Activity chat = openFirstConversation(main, list);
		chat.findViewById(R.id.chat_more_btn).performClick();
		GridView more = (GridView) chat.findViewById(R.id.more_gridView);

		// camera: the camera app writes the picture where it is asked to
		more.performItemClick(null, 0, 0);
		Host.takePhoto(chat, "png", 64, 48, 0x3366cc);
		Activity send = Host.follow(chat, 3000);
		idle(300);
		send.findViewById(R.id.send_btn).performClick();
		Host.handResultBack(send, chat);
		JSONObject m = next(bobPhone);
		assertEquals("9", m.getString("flag"));
		JSONObject photo = new JSONObject(m.getString("msg"));
		assertTrue(photo.getString("file").startsWith("http://"));
		assertTrue(photo.getString("ico").startsWith("http://"));

		// album: the gallery holds one picture
		File beach = new File(Host.context().getExternalFilesDir(null), "DCIM/beach.png");
		Host.writePicture(beach, "png", 64, 48, 0x33cc66);
		media.pictures.add(beach);
		more.performItemClick(null, 1, 1);
		Activity albums = Host.follow(chat, 3000);
		ListView albumList = (ListView) albums.findViewById(R.id.album_gridview);
		assertTrue(until(() -> albumList.getCount() == 1, 5000));
		albumList.performItemClick(null, 0, 0);
		Activity photos = Host.follow(albums, 3000);
		((GridView) photos.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		Activity send2 = Host.follow(photos, 3000);
		idle(300);
		send2.findViewById(R.id.send_btn).performClick();
		Host.handResultBack(send2, photos);
		Host.handResultBack(photos, albums);
		Host.handResultBack(albums, chat);
		assertEquals("9", next(bobPhone).getString("flag"));
		idle(500);
		List<ChatMessage> db = stored(ann, bob);
		assertEquals(3, db.size());
		assertEquals(9, db.get(2).getType());
		assertEquals(0, db.get(2).getSendState());
	}

	@Test
	public void openReceivedVoiceAndPicturesAndSaveOne() throws Exception {
		String[] bob = Host.account("13900090152", PWD, "Bob");
		String[] ann = Host.account("13900090151", PWD, "Ann");
		byte[] voice = "#!AMR\nvoice-of-bob".getBytes(StandardCharsets.US_ASCII);
		sendFile(bob, ann, 8, "v.amr", voice, "3");
		byte[] png = Host.writePicture(new File(Host.context().getCacheDir(), "p.png"), "png", 64, 48, 0xcc3333);
		sendFile(bob, ann, 9, "p.png", png, null);
		byte[] gif = Host.writePicture(new File(Host.context().getCacheDir(), "p.gif"), "gif", 64, 48, 0x3333cc);
		sendFile(bob, ann, 9, "p.gif", gif, null);
		Activity main = signIn("13900090151");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> conversations(list).getCount() == 1, 5000));
		Activity chat = openFirstConversation(main, list);
		ListView rows = bubbles(chat);
		assertEquals(3, rows.getCount());

		// the voice: downloaded, then played
		TextView seconds = (TextView) rows.getChildAt(0).findViewById(R.id.tv_chatsound);
		assertEquals("\u201d3", seconds.getText().toString());
		rows.getChildAt(0).findViewById(R.id.frame_layout_sound).performClick();
		File local = new File(com.talrilio.comm.Method.createIdFileDir(chat), "1.amr");
		assertTrue(until(() -> seconds.getCompoundDrawables()[0] instanceof AnimationDrawable, 5000));
		assertTrue(((AnimationDrawable) seconds.getCompoundDrawables()[0]).isRunning());
		assertTrue(Arrays.equals(voice, Files.readAllBytes(local.toPath())));

		// a picture opens in the pager; the next page is the GIF
		rows.getChildAt(1).findViewById(R.id.tv_chatimg).performClick();
		Activity pager = Host.follow(chat, 3000);
		assertTrue(pager instanceof PhotoPagerActivity);
		assertEquals("1", ((TextView) pager.findViewById(R.id.current_text)).getText().toString());
		assertEquals("2", ((TextView) pager.findViewById(R.id.all_text)).getText().toString());
		ViewGroup viewer = (ViewGroup) pager.findViewById(R.id.viewer);
		assertTrue(until(() -> shows(viewer, com.talrilio.ty.ui.sample.PhotoView.class), 5000));
		((android.support.v4.view.ViewPager) viewer).setCurrentItem(1);
		assertTrue(until(() -> shows(viewer, pl.droidsonroids.gif.GifImageView.class), 5000));
		assertEquals("2", ((TextView) pager.findViewById(R.id.current_text)).getText().toString());

		// save it: the popup's save button puts a copy in the gallery folder
		pager.findViewById(R.id.goe_btn).performClick();
		PopupWindow popup = shadowOf((Application) Host.context()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.save_btn).performClick();
		assertFalse(popup.isShowing());
		assertTrue(toast().startsWith("图片已保存"));
		File saved = new File(toast().substring("图片已保存".length()));
		assertTrue(saved.getName().endsWith(".gif"));
		assertTrue(Arrays.equals(gif, Files.readAllBytes(saved.toPath())));
	}

	/** Whether one of the pager's pages shows its picture in a view of this kind. */
	private static boolean shows(ViewGroup viewer, Class<? extends ImageView> kind) {
		for (int i = 0; i < viewer.getChildCount(); i++)
			if (kind.isInstance(viewer.getChildAt(i).getTag()))
				return true;
		return false;
	}

	@Test
	public void resendFailedMessage() throws Exception {
		String[] bob = Host.account("13900090162", PWD, "Bob");
		String[] ann = Host.account("13900090161", PWD, "Ann");
		BlockingQueue<JSONObject> bobPhone = phone(bob);
		say(bob, ann, "hi");
		Activity main = signIn("13900090161");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> screen(list).contains("hi"), 5000));
		Activity chat = openFirstConversation(main, list);
		Host.stub("mute", "phone", "13900090161", "text", "for an hour");
		type(chat, "let me in");
		assertTrue(until(() -> toast().startsWith("你已被禁言"), 5000));
		Host.stub("mute", "phone", "13900090161");
		idle(300);
		View state = bubbles(chat).getChildAt(1).findViewById(R.id.function_img);
		assertEquals(View.VISIBLE, state.getVisibility());

		// tap the failed mark, confirm
		state.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("重发"));
		confirm.findViewById(R.id.query_btn).performClick();
		assertEquals("let me in", new JSONObject(next(bobPhone).getString("msg")).getString("r"));
		assertTrue(until(() -> bubbles(chat).getChildAt(1).findViewById(R.id.function_img).getVisibility() == View.GONE, 3000));
		assertEquals(0, stored(ann, bob).get(1).getSendState());
	}

	@Test
	public void copyOrDeleteOneMessage() {
		String[] bob = Host.account("13900090172", PWD, "Bob");
		String[] ann = Host.account("13900090171", PWD, "Ann");
		say(bob, ann, "first");
		say(bob, ann, "second");
		Activity main = signIn("13900090171");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> screen(list).contains("second"), 5000));
		Activity chat = openFirstConversation(main, list);
		ListView rows = bubbles(chat);

		rows.getChildAt(0).findViewById(R.id.tv_chatcontent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_btn).performClick();
		idle(200);
		ClipboardManager clipboard = (ClipboardManager) Host.context().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("first", clipboard.getText().toString());

		rows.getChildAt(0).findViewById(R.id.tv_chatcontent).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("确定删除吗？"));
		confirm.findViewById(R.id.query_btn).performClick();
		idle(300);
		assertEquals(1, rows.getCount());
		assertEquals("second", ((ChatMessage) rows.getItemAtPosition(0)).getChatContent());
		assertEquals(1, stored(ann, bob).size());
		assertEquals("second", stored(ann, bob).get(0).getChatContent());
	}

	@Test
	public void deleteConversationThenClearAllHistory() {
		String[] bob = Host.account("13900090182", PWD, "Bob");
		String[] cat = Host.account("13900090183", PWD, "Cat");
		String[] ann = Host.account("13900090181", PWD, "Ann");
		say(bob, ann, "from Bob");
		say(cat, ann, "from Cat");
		Activity main = signIn("13900090181");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> conversations(list).getCount() == 2, 5000));

		// long-press Cat's conversation (the newest), delete
		conversations(list).getChildAt(0).performLongClick();
		PopupWindow popup = shadowOf((Application) Host.context()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.delete_btn).performClick();
		idle(300);
		assertFalse(popup.isShowing());
		assertEquals(1, conversations(list).getCount());
		assertFalse(screen(list).contains("Cat"));
		assertEquals(0, stored(ann, cat).size());
		assertEquals("1", ((TextView) main.findViewById(R.id.bottomNavLinearLay).findViewById(R.id.messageNum)).getText().toString());

		// Settings, clear the chat history: the list empties
		Activity me = tab(main, R.id.radioBtnMe, "4");
		entries(me.getWindow().getDecorView()).performItemClick(null, 2, 2);
		Activity settings = started(main, me);
		settings.findViewById(R.id.clear_message_list).performClick();
		idle(300);
		assertEquals("操作成功", toast());
		assertEquals(0, conversations(list).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_chat_layout).getVisibility());
		assertEquals(0, stored(ann, bob).size());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.bottomNavLinearLay).findViewById(R.id.messageNum).getVisibility());
	}

	@Test
	public void loginElsewhereLogsOutToLoginScreenWithNotice() throws Exception {
		Host.account("13900090191", PWD, "Ann");
		Activity main = signIn("13900090191");
		// the same account logs in on another phone, which opens its push socket
		JSONObject r = new JSONObject(Host.api("n08", "user", "13900090191", "pwd", DigestUtils.md5Hex(PWD))).getJSONObject("r");
		phone(new String[] { r.getString("id"), r.getString("auth") });
		Application app = (Application) Host.context();
		assertTrue(until(() -> toast().equals("用户已在其他地方登录！"), 5000));
		// the push service's thread finishes the screens, then starts the login screen
		Intent[] started = new Intent[1];
		assertTrue(until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 3000));
		assertTrue(main.isFinishing());
		Intent login = started[0];
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(com.talrilio.activity.StartActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Activity screen = Host.start(login);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(Host.texts(notice.getWindow().getDecorView()).contains("用户在其他终端设备登录"));
		assertTrue(screen instanceof LoginActivity);
		idle(300);
		assertNull(push);
	}

	// ---- rules

	@Test
	public void unreadCountsPerPeerAndEachMessageOnceAcrossReconnect() {
		String[] bob = Host.account("13900090202", PWD, "Bob");
		String[] cat = Host.account("13900090203", PWD, "Cat");
		String[] ann = Host.account("13900090201", PWD, "Ann");
		say(cat, ann, "c1");
		say(bob, ann, "b1");
		say(bob, ann, "b2");
		Activity main = signIn("13900090201");
		Activity list = tab(main, R.id.radioBtnMessage, "3");
		assertTrue(until(() -> conversations(list).getCount() == 2, 5000));
		TextView total = (TextView) main.findViewById(R.id.bottomNavLinearLay).findViewById(R.id.messageNum);
		assertEquals("3", total.getText().toString());

		// Bob's chat open: his messages count no more, one arriving there is read at once
		Activity chat = openFirstConversation(main, list);
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		say(bob, ann, "b3");
		say(cat, ann, "c2");
		assertTrue(until(() -> screen(chat).contains("b3"), 5000));
		chat.findViewById(R.id.mx_topleft).performClick();
		assertTrue(until(() -> screen(list).contains("c2"), 3000));
		assertEquals("2", total.getText().toString());
		assertEquals(2, DbSqlMessage.getDbMessageSql(Host.context()).getUnReadCurrentUser());

		// the network goes and comes back: the app connects again and misses or repeats nothing
		network(false);
		say(bob, ann, "b4");
		idle(500);
		network(true);
		assertTrue(until(() -> Host.online("13900090201"), 5000));
		say(bob, ann, "b5");
		assertTrue(until(() -> screen(list).contains("b5"), 5000));
		idle(500);
		List<String> texts = new ArrayList<>();
		for (ChatMessage m : stored(ann, bob))
			texts.add(m.getChatContent());
		assertEquals(Arrays.asList("b1", "b2", "b3", "b4", "b5"), texts);
		assertEquals("4", total.getText().toString());
	}

	/** The device's network: wifi on, or wifi and mobile off; the system announces the change. */
	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) Host.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo.DetailedState detailed = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		Host.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(300);
	}
}
