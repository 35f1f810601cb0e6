/*
 * Checks what SplashActivity shows when the server's release data changes, and that logs written
 * in one run reach the server on the next start. Each test starts from a reset PlatformServer and
 * a fresh Host. It then drives the splash and its latest dialog through splashWithDialog and
 * press, which wait on the main looper through Host.waitFor and Host.settle. The version tests put
 * a release on the server and check several results: the dialog text, the browser intent, the
 * stored ignored version, and whether MXTabActivity is started. The log test throws on a worker
 * thread, starts the app again and reads the logs the server received.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pribebex.platform.PlatformServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J2 version and service notices on the category sync; J3 crash and diagnostic logs sent on the next start. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	/**
	 * Shared application context, used for the "com.pribebex.misi20150909" preferences, the
	 * package manager and the cache directory.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;

	@Before
	public void setUp() {
		// The server is shared across tests, so it is reset first; otherwise releases, files and
		// logs set by an earlier test would still be served here.
		server = PlatformServer.start();
		server.reset();
		Host.setUp();
	}

	/** Starts the splash as the launcher does and waits for its dialog showing the text. */
	private static SplashActivity splashWithDialog(String text) {
		// setup() runs the splash through create, start and resume, so its start begins just as it
		// does when the launcher opens it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The dialog appears only after the splash has heard from the server, so this polls for up
		// to 20000 ms.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
		// The text is matched wrapped in double quotes, so only a dump entry equal to the whole
		// text passes, not one that merely contains it; the dump doubles as the failure message.
		assertTrue(Host.dump(dialog()), Host.dump(dialog()).contains("\"" + text + "\""));
		return splash;
	}

	/**
	 * Always the latest dialog, so after a second splash it follows the new one; it throws when no
	 * dialog was ever shown.
	 */
	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Clicks the dialog's button showing the text. */
	private static void press(String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text matches; settling 300 ms lets the work the click posts
		// run before the caller asserts.
		found.get(0).performClick();
		Host.settle(300);
	}

	@Test
	public void newerVersionAsksToUpdateAndAnIgnoredVersionIsNotAskedAgain() {
		// Release 9.0.0 with both flags false, which gives the optional update dialog.
		server.setRelease("9.0.0", "download.vendor.example/misi20150909-9.0.0.apk", false, false);
		SplashActivity splash = splashWithDialog("发现新版本9.0.0，是否更新？");
		press("确定");
		Intent browser = Host.nextStarted(splash, 1000);
		assertEquals(Intent.ACTION_VIEW + " http://download.vendor.example/misi20150909-9.0.0.apk", browser.getAction() + " " + browser.getData());
		assertTrue(splash.isFinishing());

		// A second start in the same test asks again, since pressing the update button does not
		// store the version.
		splash = splashWithDialog("发现新版本9.0.0，是否更新？");
		press("忽略此版本");
		assertEquals("9.0.0", app.getSharedPreferences("com.pribebex.misi20150909", Context.MODE_PRIVATE).getString("ignore_version", null));
		assertEquals(MXTabActivity.class.getName(), Host.nextStarted(splash, 20000).getComponent().getClassName());
		// With 9.0.0 stored as ignored, a third start goes straight on to MXTabActivity.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MXTabActivity.class.getName(), Host.nextStarted(splash, 20000).getComponent().getClassName());
		// The latest dialog is still the one dismissed by the ignore button, so no new dialog was
		// shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aVersionPartPastNineIsNewer() {
		// Installed 1.9.0 against the server's 1.10.0: compared part by part as numbers, 10 > 9
		// makes it newer, where a string comparison would put "1.10.0" first.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
		server.setRelease("1.10.0", "download.vendor.example/a.apk", false, false);
		splashWithDialog("发现新版本1.10.0，是否更新？");
	}

	@Test
	public void forcedUpdateAndOutOfServiceStopTheStart() {
		// Third argument true: a forced update, whose dialog cannot be cancelled and whose cancel
		// button ends the splash.
		server.setRelease("9.0.0", "download.vendor.example/a.apk", true, false);
		SplashActivity splash = splashWithDialog("发现新版本9.0.0，请更新后使用");
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		press("取消");
		assertTrue(splash.isFinishing());

		// No release and the fourth argument true: out of service. The splash must not move on
		// within 3000 ms, and its button only finishes it.
		server.setRelease(null, null, false, true);
		splash = splashWithDialog("应用已停止服务");
		assertNull(Host.nextStarted(splash, 3000));
		press("确定");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void crashAndDiagnosticLogsAreSentOnTheNextStartAndRemoved() throws Exception {
		// An answer with return -1, which each text view on page 日志 requests with its own page
		// parameter.
		server.putFile("/Public/broken.json", "{\"return\":-1,\"detail\":\"数据错误\"}".getBytes("UTF-8"));
		server.setLayoutDescription("{\"pages\":{\"公共-框架\":{\"layout\":{\"children\":[{\"tag\":\"fw_tabbar\",\"id\":\"t\",\"x\":0,\"y\":400,\"width\":320,\"height\":50,"
				+ "\"children\":[{\"tag\":\"fw_tabbutton\",\"id\":\"b\",\"x\":0,\"y\":0,\"width\":320,\"height\":50,\"text\":\"首页\",\"default_page\":\"日志\"}]}]}},"
				+ "\"日志\":{\"layout\":{\"children\":[" + text("一") + "," + text("二") + "]}}}}");
		Host.start();
		Host.settle(1000);
		// as in a new process, the handler before the app's is the platform's (here none), not the app's own from an earlier test
		ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler", null);
		// The uncaught exception on the thread named "worker" goes to CrashHandler; join makes
		// sure it has been handled before the app starts again.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("测试崩溃");
		}, "worker");
		thread.start();
		thread.join();

		Host.start();
		Map<String, String> sent = new HashMap<>();
		// Keyed by error_type, so two entries means exactly one crash log and one normal log. Two
		// logs of the same type would collapse into one.
		for (JSONObject log : server.getAppLogs()) sent.put(log.getString("error_type"), log.getString("error_info"));
		assertEquals(2, sent.size());
		assertTrue(sent.get("crash"), sent.get("crash").contains("THREAD : worker\njava.lang.IllegalStateException: 测试崩溃"));
		// The normal log carries the params and answer of both failed requests.
		assertTrue(sent.get("normal"), sent.get("normal").contains("page=一") && sent.get("normal").contains("page=二")
				&& sent.get("normal").contains("\"return\":-1"));
		// Once sent, the crash log file is deleted, so a third start would not send it again.
		assertFalse(new File(StorageUtils.getCacheDirectory(app), "crash.log").exists());
	}

	/**
	 * The http_json clause sits inside a JSON string inside the layout JSON, so its quotes are
	 * escaped twice.
	 */
	private static String text(String page) {
		return "{\"tag\":\"text\",\"id\":\"日志-" + page + "\",\"x\":0,\"y\":0,\"width\":320,\"height\":40,"
				+ "\"data_src\":\"[http_json]{\\\"url\\\":\\\"/Public/broken.json\\\",\\\"method\\\":\\\"get\\\",\\\"params\\\":{\\\"page\\\":\\\"" + page + "\\\"}}[/http_json]\"}";
	}
}
