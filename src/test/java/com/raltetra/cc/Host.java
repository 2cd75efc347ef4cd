package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/** The host's part, shared by the tests and the start example: the backend stand-in, the address setting,
 *  launching activities and services as a device would, waiting for background work, the device's camera,
 *  gallery and network, the user's finger. */
public final class Host {
	private Host() {
	}

	/** The address setting as the tests give it (pom: cc.host, by default 127.0.0.1). */
	public static final String HOST = System.getProperty("cc.host", "127.0.0.1");

	/** Starts the backend stand-in (stubs/backend) once per JVM and points the app at this machine. */
	public static void backend() {
		System.setProperty("cc.host", HOST);
		try (Socket probe = new Socket(HOST, 5818)) {
			return; // already running
		} catch (Exception notYet) {
			// start it below
		}
		try {
			new ccserver.CcServer(5818, 8080, 80).start();
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	/** A GET to the stand-in's /stub/ surface (what an operator or the phone network does); returns the body. */
	public static String stub(String path, String... keyValues) {
		try {
			StringBuilder q = new StringBuilder("http://" + HOST + ":5818/stub/" + path);
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				q.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A form POST to the stand-in's API (/cc/v1/<endpoint>), as another phone running the app would send it. */
	public static String api(String endpoint, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":5818/cc/v1/" + endpoint).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers a person on the stand-in (code by SMS, register, nickname) as the app of another phone would;
	 *  returns {user id, auth token}. */
	public static String[] account(String phone, String password, String nickname) {
		backend();
		try {
			api("n05", "user", phone, "is", "1");
			String code = new org.json.JSONObject(stub("sms", "phone", phone)).optString("code");
			org.json.JSONObject r = new org.json.JSONObject(api("n07", "user", phone, "cell", phone, "code", code,
					"pwd", org.apache.commons.codec.digest.DigestUtils.md5Hex(password))).getJSONObject("r");
			String auth = r.getString("auth");
			api("j10?auth=" + auth, "name", nickname, "sex", "1");
			return new String[] { r.getString("id"), auth };
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A multipart POST to the stand-in's API (/cc/v1/<endpoint>), as another phone running the app sends it: the
	 *  text fields (a field whose value is null is left out), then each file (name to bytes) as a part named
	 *  fileField; returns the body. */
	public static String multipart(String endpoint, String fileField, Map<String, byte[]> files, String... keyValues) {
		try {
			String boundary = "----cc" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (keyValues[i + 1] != null) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keyValues[i]
							+ "\"\r\n\r\n" + keyValues[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
			}
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				String type = URLConnection.guessContentTypeFromName(file.getKey());
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
						+ file.getKey() + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
						+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				body.write(file.getValue());
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + HOST + ":5818/cc/v1/" + endpoint).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			c.getOutputStream().write(body.toByteArray());
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The token of the phone's live login on the stand-in (each sign-in replaces the one before). */
	public static String auth(String phone) {
		try {
			return new JSONObject(stub("user", "phone", phone)).getJSONObject("r").getString("auth");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The profile the stand-in now holds for the phone's user (j11 with its live token). */
	public static JSONObject profile(String phone) {
		try {
			return new JSONObject(api("j11?auth=" + auth(phone))).getJSONObject("r");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the stand-in holds a live push socket for the phone's user. */
	public static boolean online(String phone) {
		try {
			return new JSONObject(stub("user", "phone", phone)).getJSONObject("r").getBoolean("online");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An address where nothing answers (the phone without a network). */
	private static final String NO_NETWORK = "127.0.0.254";

	/** Runs the steps with the phone's network down (nothing answers at the backend's address), then brings it
	 *  back. */
	public static void offline(Runnable steps) {
		offline(() -> {
			steps.run();
			return null;
		});
	}

	/** As offline(Runnable), returning what the steps return. */
	public static <T> T offline(Supplier<T> steps) {
		System.setProperty("cc.host", NO_NETWORK);
		try {
			return steps.get();
		} finally {
			backend();
		}
	}

	/** From the app's start: the start screen's login button, phone and password, the login button; returns the
	 *  screen the login opens (null if none). */
	public static Activity signIn(String phone, String password) {
		backend();
		Activity start = follow(launch(), 3000);
		start.findViewById(R.id.common_login_bt).performClick();
		return logIn(follow(start, 3000), phone, password);
	}

	/** On the login screen: phone and password, the login button; returns the screen the login opens (null if
	 *  none). */
	public static Activity logIn(Activity login, String phone, String password) {
		((android.widget.EditText) login.findViewById(R.id.username_EditText)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.password_EditText)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return follow(login, 10000);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher activity of the manifest, created and resumed. */
	public static Activity launch() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(launcher);
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		activityGroupHost();
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and starts the service an intent names, as the system does for one not yet running. */
	public static ServiceController<? extends Service> startService(Intent intent) {
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The system's part when a screen finishes (waited for up to 10 s): its result goes back to the screen that
	 *  started it. */
	public static void handResultBack(Activity finished, Activity caller) {
		assertTrue(finished + " finishes", idleUntil(finished::isFinishing, 10000));
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The device's status bar: on (Robolectric's standard one; a device always has one) or off (Robolectric's
	 *  default); returns its height in px. */
	public static int statusBar(boolean on) {
		ClassLoader loader = Host.class.getClassLoader();
		Class<?> ui = ReflectionHelpers.loadClass(loader, "org.robolectric.shadows.SystemUi");
		Object systemUi = ReflectionHelpers.callStaticMethod(ui, "systemUiForDefaultDisplay");
		Class<?> behavior = ReflectionHelpers.loadClass(loader, "org.robolectric.shadows.SystemUi$StatusBarBehavior");
		ReflectionHelpers.callInstanceMethod(systemUi, "setStatusBarBehavior", ClassParameter.from(behavior,
				ReflectionHelpers.getStaticField(ui, on ? "STANDARD_STATUS_BAR" : "NO_STATUS_BAR")));
		Object bar = ReflectionHelpers.callInstanceMethod(systemUi, "getStatusBar");
		return ReflectionHelpers.callInstanceMethod(bar, "getSize");
	}

	/** Under SDK 35 an ActivityGroup (MainActivity) cannot start its embedded activities while the aconfig flag
	 *  sandbox_activity_sdk_based_context is on (an unsupported package-manager call): the host turns it off. */
	private static void activityGroupHost() {
		try {
			com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
					new com.android.sdksandbox.flags.FeatureFlagsImpl());
			flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
			f.setAccessible(true);
			f.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits (idling the main looper) until the activity has started another one, then starts that one;
	 *  null when it starts none in time. */
	public static Activity follow(Activity from, long timeoutMs) {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		return next[0] == null ? null : start(next[0]);
	}

	/** Runs the main looper (and its delayed messages) until the condition holds or the time is up. */
	public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Data rows of a list (headers and footers not counted; none before it has an adapter). */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of the visible text views (buttons included) under a view, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The first view of the type under root (root included, depth first) that matches; null when none. */
	public static <T extends View> T find(View root, Class<T> type, Predicate<? super T> match) {
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first text view under root that shows exactly this text; null when none. */
	public static TextView withText(View root, String text) {
		return find(root, TextView.class, v -> text.contentEquals(v.getText()));
	}

	/** What a finger on the view reaches: the view itself or its nearest parent with a click listener (rows
	 *  with android:onClick and no id); null when none. */
	public static View clickable(View v) {
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}

	/** A finger taps the row (the clickable view around the text view) that shows exactly this text under root. */
	public static void tap(View root, String text) {
		TextView label = withText(root, text);
		assertNotNull("no view shows " + text, label);
		View row = clickable(label);
		assertNotNull("nothing clickable around " + text, row);
		row.performClick();
	}

	/** A finger moved over the view from one point to another in ten steps, then lifted. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** A finger pulls the list down from its top and lets go (pull to refresh). */
	public static void pullDown(View list) {
		drag(list, 100, 10, 100, 600);
	}

	/** Saves a picture (PNG) of the activity's window. Needs @GraphicsMode(NATIVE) on the caller. */
	public static void picture(Activity a, File png) throws Exception {
		View decor = a.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A picture of one colour (format png, jpg or gif), as bytes. */
	public static byte[] pictureBytes(String format, int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, format, out)) {
			throw new IllegalArgumentException("no writer for " + format);
		}
		return out.toByteArray();
	}

	/** Writes a picture of one colour (as pictureBytes) where a camera or gallery would leave it; its bytes. */
	public static byte[] writePicture(File file, String format, int width, int height, int rgb) throws IOException {
		byte[] bytes = pictureBytes(format, width, height, rgb);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return bytes;
	}

	/** The camera app: takes the capture request the screen has just started, writes a picture (as writePicture)
	 *  where the request asks and answers RESULT_OK. */
	public static void takePhoto(Activity screen, String format, int width, int height, int rgb) throws IOException {
		Intent capture = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		writePicture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), format, width,
				height, rgb);
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Installs the device's media provider for the test's application; returns it, its gallery empty. */
	public static MediaProvider installMediaProvider() {
		return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The device's media provider: scans a file where it is (under SDK 35 the camera intent has the file it
	 *  writes scanned) and lists the gallery's pictures (one album) in any projection. */
	public static class MediaProvider extends ContentProvider {
		/** The gallery's pictures. */
		public final List<File> pictures = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < pictures.size(); i++) {
				Map<String, Object> row = new HashMap<>();
				row.put(MediaStore.Images.Media._ID, i + 1);
				row.put(MediaStore.Images.Media.BUCKET_ID, 1);
				row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
				row.put(MediaStore.Images.Media.DATA, pictures.get(i).getAbsolutePath());
				row.put(MediaStore.Images.Media.ORIENTATION, 0);
				Object[] values = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					values[k] = row.get(projection[k]);
				}
				c.addRow(values);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
