/*
 * Robolectric tests that walk the account flows through the real screens. Each test launches the
 * start screen with Host and follows the activity each click opens. It types into fields and
 * checks toasts, dialogs and the services and activities started, then the account data the
 * backend holds. Host.stub sets or reads the backend's canned answers, such as the update offer or
 * the last SMS code, and Host.api and Host.profile act on or read accounts directly. A test that
 * changes a shared answer puts it back in a finally block, so later tests start alike. The helpers
 * at the end chain the repeated steps: registration with an SMS code, a picture taken or chosen
 * then previewed and cropped, and a download-service run with chosen package signatures.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.quarolor.gui.main.crop.CropActivity;
import com.talrilio.activity.FindPassWordActivity;
import com.talrilio.activity.LicienseActivity;
import com.talrilio.activity.LoginActivity;
import com.talrilio.activity.MainActivity;
import com.talrilio.activity.OrganizationRegisteActivity;
import com.talrilio.activity.PersonRegisteActivity;
import com.talrilio.activity.PersonRegisteSecondActivity;
import com.talrilio.activity.ProfessionActivity;
import com.talrilio.activity.StartActivity;
import com.talrilio.service.DownLoadService;
import com.talrilio.service.MessageService;
import com.talrilio.ty.ui.photo.PhotoActivity;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.ty.ui.photo.SendPhotoActivity;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Update check, log in, remembered password, password reset, registration, user agreement, profile
 *  completion with a picture taken or chosen and cropped. Phone numbers 1390003xxxx. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	// ---- update check, download and install

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		Host.backend();
		Activity start;
		Dialog offer;
		// Offering 1.0.1 makes the start screen open the update dialog; the text check below shows
		// the notes split at the semicolon onto separate lines.
		Host.stub("update", "max", "1.0.1", "msg", "Faster start;Fewer crashes");
		try {
			start = Host.follow(Host.launch(), 3000);
			assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
			offer = ShadowDialog.getLatestDialog();
		} finally {
			// Put back even when the launch fails, so later launches are not met by this offer.
			Host.stub("update", "max", "1.0.0", "msg", "");
		}
		assertEquals("发现新版本：1.0.1\nFaster start\nFewer crashes\n\n取消\n立即更新\n", Host.texts(offer.getWindow().getDecorView()));
		// query_btn is the update button; its click starts DownLoadService from the start
		// activity, with the package address in the apkUrl extra.
		offer.findViewById(R.id.query_btn).performClick();
		Intent download = shadowOf(start).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
		File apk = apkPath();
		runDownload(download, apk, true);
		// After a download with a matching signer, the app asks the system to install the saved
		// file: ACTION_VIEW with the package MIME type and a file Uri.
		Intent install = shadowOf((Application) Host.context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The saved file must equal, byte for byte, what the server returns at the same address.
		try (InputStream served = new URL(download.getStringExtra("apkUrl")).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void refusedForcedUpdateForeignPackageAndUnreachableServer() throws Exception {
		Host.backend();
		// a forced update (below the minimum version) that the user refuses closes the app
		Activity start;
		Host.stub("update", "max", "1.0.1", "min", "1.0.1");
		try {
			start = Host.follow(Host.launch(), 3000);
			assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
		} finally {
			Host.stub("update", "max", "1.0.0", "min", "1.0.0");
		}
		// back_btn is the dialog's cancel button; refusing the forced update finishes the start
		// activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.back_btn).performClick();
		assertTrue(start.isFinishing());

		// a package signed by someone else is deleted, not installed
		Intent download = new Intent(Host.context(), DownLoadService.class).putExtra("apkUrl",
				new JSONObject(Host.stub("update")).getJSONObject("r").getString("url"));
		// The download intent is built by hand from the url in the update answer's r object, so no
		// dialog is needed.
		File apk = apkPath();
		ShadowToast.reset();
		// With a foreign signer the service reports failure by toast, deletes the file and starts
		// no installer.
		runDownload(download, apk, false);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
		assertNull(shadowOf((Application) Host.context()).getNextStartedActivity());

		// no answer from the server: the start screen says so
		ShadowToast.reset();
		// Host.offline runs the launch with the network cut; the wait inside is not asserted, and
		// the toast check after the block does the checking.
		Host.offline(() -> {
			Host.follow(Host.launch(), 3000);
			Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		});
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	// ---- log in

	@Test
	public void loginOpensTheMainScreenAndStartsTheMessageService() {
		Host.account("13900030001", "secret1", "Ann");
		// Host.signIn returns the screen the login opens. A complete profile leads to
		// MainActivity, and the same login also starts MessageService.
		Activity next = Host.signIn("13900030001", "secret1");
		assertEquals(MainActivity.class, next.getClass());
		Intent service = shadowOf((Application) Host.context()).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedAndAnIncompleteProfileMustBeCompleted() throws Exception {
		Host.backend();
		// registered by another phone, no nickname nor avatar yet
		Host.api("n05", "user", "13900030005", "is", "1");
		Host.api("n07", "user", "13900030005", "code", code("13900030005"), "pwd", DigestUtils.md5Hex("pw5"));
		Activity login = loginScreen();
		type(login, R.id.username_EditText, "13900030005");
		type(login, R.id.password_EditText, "wrong");
		// A wrong password gives the error toast and leaves the login screen open.
		assertEquals("帐号密码错误", toastAfter(() -> login.findViewById(R.id.login_btn).performClick()));
		assertFalse(login.isFinishing());

		type(login, R.id.password_EditText, "pw5");
		login.findViewById(R.id.login_btn).performClick();
		Activity profile = Host.follow(login, 10000);
		// A correct login of a profile without nickname and avatar opens the completion screen
		// instead of the main screen.
		assertEquals(PersonRegisteSecondActivity.class, profile.getClass());
		View done = profile.findViewById(R.id.nav_left_btn);
		// nav_left_btn submits the form. The checks run nickname first, avatar second, so each
		// toast appears only once the earlier field is filled.
		assertEquals("昵称不能为空", toastAfter(done::performClick));
		type(profile, R.id.nickName, "Eve");
		assertEquals("请上传头像", toastAfter(done::performClick));
		assertNull(shadowOf(profile).getNextStartedActivity());
		// Neither refusal opened a screen or saved anything: the name on the backend is still
		// empty.
		assertEquals("", Host.profile("13900030005").getString("named"));
	}

	// ---- remembered password and auto-login

	@Test
	public void rememberedPasswordLogsInAtStartUntilItStopsWorking() throws Exception {
		Host.account("13900030003", "pw3", "Cid");
		Host.signIn("13900030003", "pw3");
		Activity start = Host.follow(Host.launch(), 3000);
		// Host.follow returns null when no new activity opens within the wait. Without the
		// remember option, the start screen does not log in by itself.
		assertNull(Host.follow(start, 2500)); // not remembered: the start screen stays

		start.findViewById(R.id.common_login_bt).performClick();
		Activity login = Host.follow(start, 3000);
		// The login screen comes filled with the number used last.
		assertEquals("13900030003", ((EditText) login.findViewById(R.id.username_EditText)).getText().toString());
		type(login, R.id.password_EditText, "pw3");
		// Ticking rememberPassWd before logging in makes the next launch go straight through to
		// MainActivity.
		login.findViewById(R.id.rememberPassWd).performClick();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class, Host.follow(login, 10000).getClass());
		assertEquals(MainActivity.class, Host.follow(Host.follow(Host.launch(), 3000), 10000).getClass());

		// the password was reset on another phone: the start screen falls back to the login screen
		Host.api("n05", "user", "13900030003", "is", "2");
		Host.api("n09", "user", "13900030003", "code", code("13900030003"), "pwd", DigestUtils.md5Hex("other"));
		ShadowToast.reset();
		// Auto-login now fails. The start screen goes on to the login screen, shows the error
		// toast and keeps the remembered old password in the field.
		Activity again = Host.follow(Host.follow(Host.launch(), 3000), 10000);
		assertEquals(LoginActivity.class, again.getClass());
		assertEquals("帐号密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("pw3", ((EditText) again.findViewById(R.id.password_EditText)).getText().toString());
	}

	// ---- reset a forgotten password

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		Host.account("13900030004", "old4", "Dan");
		Activity login = loginScreen();
		type(login, R.id.username_EditText, "13900030004");
		// The forgotten-password link has no id here and is found by its text.
		withText(login, "忘记密码?").performClick();
		Activity find = Host.follow(login, 3000);
		assertEquals(FindPassWordActivity.class, find.getClass());
		assertEquals("获取成功", toastAfter(() -> find.findViewById(R.id.get_code_btn).performClick()));
		type(find, R.id.code_edit, code("13900030004"));
		type(find, R.id.new_pwd, "new4");
		assertEquals("重置成功", toastAfter(() -> find.findViewById(R.id.commit_reset_pwd).performClick()));
		Activity again = Host.follow(find, 3000); // the login screen over the start screen
		assertEquals(LoginActivity.class, again.getClass());
		assertEquals(StartActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		// Logging in with the new password reaches the main screen, so the reset took effect.
		assertEquals(MainActivity.class, Host.logIn(again, "13900030004", "new4").getClass());
	}

	// ---- registration code and register

	@Test
	public void personalAccountIsRegisteredWithTheSmsCode() throws Exception {
		Host.backend();
		// register takes the number through the code request and registration from the start
		// screen and returns the screen it opens.
		Activity next = register("13900030002", "pw2", R.id.personal_register);
		assertEquals(PersonRegisteSecondActivity.class, next.getClass());
		assertEquals("13900030002", Host.profile("13900030002").getString("cell"));
		// This backend call answers c = 1 when the password matches the number; the same check
		// later shows a password unchanged.
		assertEquals(1, new JSONObject(Host.api("n08", "user", "13900030002", "pwd", DigestUtils.md5Hex("pw2"))).getInt("c"));
	}

	@Test
	public void wrongOrMissingCodesAndTakenNumbersAreRefused() throws Exception {
		Host.account("13900030006", "pw6", "Fay");
		Activity start = Host.follow(Host.launch(), 3000);
		start.findViewById(R.id.personal_register).performClick();
		Activity reg = Host.follow(start, 3000);
		assertEquals(PersonRegisteActivity.class, reg.getClass());
		type(reg, R.id.username_EditText, "13900030006");
		// A number already registered is refused, and the code button stays enabled with no
		// countdown started.
		assertEquals("号码已被注册", toastAfter(() -> reg.findViewById(R.id.get_code_btn).performClick()));
		assertTrue(reg.findViewById(R.id.get_code_btn).isEnabled());

		type(reg, R.id.username_EditText, "13900030007");
		// after the refusal the countdown starts from 60 again
		assertEquals("获取成功", toastAfter(() -> {
			reg.findViewById(R.id.get_code_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// One idle of the main looper is enough for the button to show 59 seconds.
			assertEquals("重新获取59秒", ((Button) reg.findViewById(R.id.get_code_btn)).getText().toString());
		}));
		type(reg, R.id.new_pwd, "pw7");
		// With the code field empty, registration is refused by the missing-information toast.
		assertEquals("请补充确少的信息", toastAfter(() -> reg.findViewById(R.id.register_btn).performClick()));
		// wrong() gives a six-digit code that differs from the real one.
		type(reg, R.id.code_edit, wrong(code("13900030007")));
		assertEquals("验证码无效", toastAfter(() -> reg.findViewById(R.id.register_btn).performClick()));
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals(-2, new JSONObject(Host.stub("user", "phone", "13900030007")).getInt("c"));
		// a new code can be asked for after the minute, counted down from 60 again
		Button getCode = reg.findViewById(R.id.get_code_btn);
		// Running the looper 61 seconds of clock time lets the 60-second countdown end,
		// re-enabling the button with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
		getCode.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重新获取59秒", getCode.getText().toString());

		// reset: a wrong code leaves the password as it was
		Activity login = loginScreen();
		type(login, R.id.username_EditText, "13900030006");
		withText(login, "忘记密码?").performClick();
		Activity find = Host.follow(login, 3000);
		assertEquals("获取成功", toastAfter(() -> find.findViewById(R.id.get_code_btn).performClick()));
		type(find, R.id.code_edit, wrong(code("13900030006")));
		type(find, R.id.new_pwd, "new6");
		assertEquals("验证码无效", toastAfter(() -> find.findViewById(R.id.commit_reset_pwd).performClick()));
		// The old password still matches, so the rejected code changed nothing.
		assertEquals(1, new JSONObject(Host.api("n08", "user", "13900030006", "pwd", DigestUtils.md5Hex("pw6"))).getInt("c"));
	}

	// ---- user agreement

	@Test
	public void userAgreementOpensFromTheRegistrationScreen() throws Exception {
		Host.backend();
		Activity start = Host.follow(Host.launch(), 3000);
		start.findViewById(R.id.personal_register).performClick();
		Activity reg = Host.follow(start, 3000);
		// The agreement link is found by its text.
		withText(reg, "注册即表示同意《用户协议》").performClick();
		Activity agreement = Host.follow(reg, 3000);
		assertEquals(LicienseActivity.class, agreement.getClass());
		WebView page = agreement.findViewById(R.id.licience_content);
		String url = shadowOf(page).getLastLoadedUrl();
		// The agreement page is a bundled asset; reading it back shows the file is there and
		// complete.
		assertEquals("file:///android_asset/user_liciense/user_agree.htm", url);
		try (InputStream in = agreement.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("</html>"));
		}
	}

	// ---- complete the profile with a picture taken or chosen, then cropped

	@Test
	public void personalProfileWithCameraAvatarAndHobbiesOpensTheMainScreen() throws Exception {
		Host.backend();
		// Installed before registering so the picture steps below have a media provider; this test
		// adds no pictures to it.
		Host.installMediaProvider();
		Activity profile = register("13900030010", "pw10", R.id.personal_register);
		type(profile, R.id.nickName, "Bea");
		profile.findViewById(R.id.register_head_img).performClick();
		// shoot covers camera, preview and crop for the picture dialog opened by the click above.
		shoot(profile);

		withText(profile, "添加").performClick();
		Activity tags = Host.follow(profile, 3000);
		assertEquals(ProfessionActivity.class, tags.getClass());
		withText(tags, "音乐").performClick();
		withText(tags, "旅行").performClick();
		tags.findViewById(R.id.buttonCompleted).performClick();
		// handResultBack delivers the tag screen's result to the profile screen, which then lists
		// the chosen hobbies in tap order.
		Host.handResultBack(tags, profile);
		assertEquals("音乐\n旅行\n", Host.texts(profile.findViewById(R.id.hobbycontainer)));

		profile.findViewById(R.id.nav_left_btn).performClick();
		// opened only checks the started intent and does not start MainActivity.
		assertEquals(MainActivity.class.getName(), opened(profile));
		JSONObject me = Host.profile("13900030010");
		assertEquals("Bea", me.getString("named"));
		// Hobbies are saved joined by a comma, in the order they were tapped.
		assertEquals("音乐,旅行", me.getString("hobby"));
		// The camera picture was 300 by 200, so a square avatar shows it went through the crop.
		assertSquare(me.getString("avatar"));
	}

	@Test
	public void institutionProfileWithAlbumAvatarAndCameraLicenceOpensTheMainScreen() throws Exception {
		Host.backend();
		Host.MediaProvider gallery = Host.installMediaProvider();
		File photo = new File(Host.context().getCacheDir(), "DCIM/logo.jpg");
		// A 300 by 200 picture, the only one in the album, so the square check at the end shows
		// the crop ran.
		Host.writePicture(photo, "jpg", 300, 200, 0x0000ff);
		gallery.pictures.add(photo);
		Activity first = register("13900030020", "pw20", R.id.organization_register);
		assertEquals(OrganizationRegisteActivity.class, first.getClass());
		// Submitting the empty form is refused with the missing-name toast.
		assertEquals("用户名称不能为空", toastAfter(first.findViewById(R.id.oranization_register_button)::performClick));
		// left unfinished: the next login opens the institution form again
		Activity form = Host.signIn("13900030020", "pw20");
		assertEquals(OrganizationRegisteActivity.class, form.getClass());
		View submit = form.findViewById(R.id.oranization_register_button);

		form.findViewById(R.id.register_head_btn).performClick();
		choose(form);
		form.findViewById(R.id.btnAddLicenseImage).performClick();
		shoot(form);
		// zhengjian becomes visible once the licence picture is set.
		assertEquals(View.VISIBLE, form.findViewById(R.id.zhengjian).getVisibility());
		ViewGroup fields = form.findViewById(R.id.commit_container);
		// Each field row is found by its tag and typed into through its own edit_content.
		type(fields.findViewWithTag("name"), R.id.edit_content, "Dance School");
		type(fields.findViewWithTag("brief"), R.id.edit_content, "Lessons for all ages");
		submit.performClick();
		assertEquals(MainActivity.class.getName(), opened(form));
		JSONObject me = Host.profile("13900030020");
		assertEquals("Dance School", me.getString("named"));
		assertEquals("Lessons for all ages", me.getString("brief"));
		assertEquals("3", me.getString("sex"));
		assertSquare(me.getString("avatar"));
		// Both the avatar and the licence picture must arrive cropped square.
		assertSquare(me.getString("license"));
	}

	// ---- helpers

	private static void type(Activity a, int id, String text) {
		// Types through the decor view, so one overload serves both whole screens and sub-views
		// such as the tagged form rows.
		type(a.getWindow().getDecorView(), id, text);
	}

	/**
	 * setText replaces any earlier content. A view that is not an EditText fails with a
	 * ClassCastException.
	 */
	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** The visible view showing exactly this text (views without an id: clicked as the user would). */
	private static View withText(Activity a, String text) {
		View v = Host.withText(a.getWindow().getDecorView(), text);
		// A missing view fails here with the text named, not later with a NullPointerException at
		// the click.
		if (v == null)
			throw new AssertionError("no view shows " + text);
		return v;
	}

	private static String toastAfter(Runnable action) {
		// Resetting first keeps a toast from an earlier step from being returned. If none appears
		// within 10 s, the wait's result is ignored and null comes back, so the caller's
		// assertEquals fails.
		ShadowToast.reset();
		action.run();
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest SMS code the stand-in sent to the phone (as the phone would receive it). */
	private static String code(String phone) throws Exception {
		return new JSONObject(Host.stub("sms", "phone", phone)).getString("code");
	}

	private static String wrong(String code) {
		// 000000 unless that is the right code, in which case 000001.
		return code.equals("000000") ? "000001" : "000000";
	}

	/** The screen the activity opens (not started here: the main screen of an account with an avatar would go
	 *  on loading it after the test). */
	private static String opened(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so the poll keeps it in the
		// one-element array, which the lambda may assign where it could not assign a local.
		assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000));
		return next[0].getComponent().getClassName();
	}

	private static Activity loginScreen() {
		Activity start = Host.follow(Host.launch(), 3000);
		// common_login_bt on the start screen opens the login screen.
		start.findViewById(R.id.common_login_bt).performClick();
		return Host.follow(start, 3000);
	}

	/** From the start screen: phone, code by SMS, password; returns the screen the registration opens. */
	private static Activity register(String phone, String password, int button) throws Exception {
		Activity start = Host.follow(Host.launch(), 3000);
		start.findViewById(button).performClick();
		Activity reg = Host.follow(start, 3000);
		type(reg, R.id.username_EditText, phone);
		reg.findViewById(R.id.get_code_btn).performClick();
		// Waits up to 10 s for the register button to turn enabled before reading the code and
		// registering.
		assertTrue(Host.idleUntil(() -> reg.findViewById(R.id.register_btn).isEnabled(), 10000));
		type(reg, R.id.code_edit, code(phone));
		type(reg, R.id.new_pwd, password);
		reg.findViewById(R.id.register_btn).performClick();
		return Host.follow(reg, 10000);
	}

	/** Photo dialog open on the screen: camera (the host writes the picture the app asked for), the app's
	 *  preview (upload), crop. */
	private static void shoot(Activity screen) throws Exception {
		// take_photo_btn belongs to the photo dialog the previous click opened, taken as the
		// latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn).performClick();
		// The camera result is a 300 by 200 JPEG, not square, so assertSquare can detect the crop.
		Host.takePhoto(screen, "jpg", 300, 200, 0x0000ff);
		preview(screen);
		crop(screen);
	}

	/** Photo dialog open on the screen: album list, album, the app's preview (upload), crop. */
	private static void choose(Activity screen) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
		Activity albums = Host.follow(screen, 3000);
		assertEquals(PhotoAlbumActivity.class, albums.getClass());
		ListView list = albums.findViewById(R.id.album_gridview);
		// The list and grid fill after a delay, so each click waits until they have children.
		assertTrue(Host.idleUntil(() -> list.getChildCount() > 0, 5000));
		shadowOf(list).performItemClick(0);
		Activity album = Host.follow(albums, 3000);
		assertEquals(PhotoActivity.class, album.getClass());
		GridView grid = album.findViewById(R.id.photo_gridview);
		assertTrue(Host.idleUntil(() -> grid.getChildCount() > 0, 5000));
		shadowOf(grid).performItemClick(0);
		preview(album);
		// Results go back in reverse order of opening, album to album list to screen, after which
		// the screen opens the crop.
		Host.handResultBack(album, albums);
		Host.handResultBack(albums, screen);
		crop(screen);
	}

	private static void preview(Activity parent) {
		Activity preview = Host.follow(parent, 3000);
		assertEquals(SendPhotoActivity.class, preview.getClass());
		// A condition that is never true just runs the looper for 300 ms.
		Host.idleUntil(() -> false, 300); // the picture is read when the view is first drawn
		preview.findViewById(R.id.send_btn).performClick();
		Host.handResultBack(preview, parent);
	}

	private static void crop(Activity screen) {
		Activity crop = Host.follow(screen, 3000);
		assertEquals(CropActivity.class, crop.getClass());
		crop.findViewById(R.id.finish_btn).performClick();
		// Hands the crop's result back to the screen that opened it, ending the picture step
		// there.
		Host.handResultBack(crop, screen);
	}

	/** An uploaded picture on the stand-in: cropped square. */
	private static void assertSquare(String url) throws Exception {
		BufferedImage image = ImageIO.read(new URL(url));
		assertTrue(image.getWidth() > 0);
		// Equal width and height show the upload was cropped square; an unreadable picture gives
		// null and fails at getWidth.
		assertEquals(image.getWidth(), image.getHeight());
	}

	/** Where DownLoadService saves the package. */
	private static File apkPath() {
		// Must match where DownLoadService saves, since the install Uri and the deletion check are
		// compared against this file.
		return new File(com.talrilio.comm.Method.getSaveAppPath(Host.context()), "CC.apk");
	}

	/** The device's part of an install: a mounted SD card, the installed app's signature and what the package
	 *  parser reads from the downloaded file (same or other signer). Runs the download service until it stops. */
	private static Service runDownload(Intent download, File apk, boolean sameSigner) {
		// The service is run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two different signatures: the installed app always gets ours, and the parsed download
		// gets ours or theirs, which decides between install and delete.
		Signature ours = new Signature("0a0b0c"), theirs = new Signature("0d0e0f");
		shadowOf(Host.context().getPackageManager()).getInternalMutablePackageInfo(Host.context().getPackageName())
				.signatures = new Signature[] { ours };
		PackageInfo archive = new PackageInfo();
		archive.packageName = Host.context().getPackageName();
		archive.signatures = new Signature[] { sameSigner ? ours : theirs };
		// setPackageArchiveInfo makes the package manager return this info when the downloaded
		// file at that path is parsed.
		shadowOf(Host.context().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		Service service = Host.startService(download).get();
		// Waits up to 10 s for the service to stop itself, which it does whether the download ends
		// in install or failure.
		assertTrue(Host.idleUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));
		return service;
	}
}
