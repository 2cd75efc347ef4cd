package com.raltetra.cc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The host's part, shared by the tests and the start example: the backend stand-in, the address setting,
 *  launching activities as a device would, waiting for background work. */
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

	/** From the app's start: the start screen's login button, phone and password, the login button; returns the
	 *  screen the login opens (null if none). */
	public static Activity signIn(String phone, String password) {
		backend();
		Activity start = follow(launch(), 3000);
		start.findViewById(R.id.common_login_bt).performClick();
		Activity login = follow(start, 3000);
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
}
