/*
 * Checks the start path from SplashActivity to MXTabActivity in five cases. With a normal server,
 * it uses the layout and tables the server sends. A database upgrade rebuilds the tables. A layout
 * that fails to decode shows the expired dialog. An onclick page missing from the layout still
 * opens the framework. With the server stopped, the bundled layout is used.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import com.pribebex.library.BinaryCodec;
import com.pribebex.library.JNI;
import com.pribebex.library.Rc4Cipher;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.platform.LayoutGenerator;
import com.pribebex.platform.PlatformServer;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J1: the launcher opens the framework page with the layout and tables from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		// Resets after each test, so the broken layout file and other changes do not reach the
		// tests that follow.
		PlatformServer.start().reset();
	}

	@Test
	public void launcherOpensTheFrameworkWithTheServersLayoutAndTables() {
		PlatformServer.start().reset();
		// A framework page with a single tab button whose default page is 首页-首页, holding one text
		// view.
		PlatformServer.start().setLayoutDescription(
				"{\"pages\":{\"公共-框架\":{\"layout\":{\"children\":[{\"tag\":\"fw_tabbar\",\"id\":\"t\",\"x\":0,\"y\":400,\"width\":320,\"height\":50,"
						+ "\"children\":[{\"tag\":\"fw_tabbutton\",\"id\":\"b\",\"x\":0,\"y\":0,\"width\":320,\"height\":50,\"text\":\"首页\",\"default_page\":\"首页-首页\"}]}]}},"
						+ "\"首页-首页\":{\"layout\":{\"children\":[{\"tag\":\"text\",\"id\":\"首页-首页-新\",\"x\":0,\"y\":0,\"width\":320,\"height\":40,\"text\":\"来自服务器\"}]}}}}");
		MXTabActivity tabs = Host.launch();

		// The page on top of the current tab is the one the tab button named.
		MXActivity page = tabs.getCurrentTabEntity().getTopActivity();
		assertEquals("首页-首页", page.getPage());
		// The view found by id is a container; its first child is the TextView holding the
		// server's text.
		assertEquals("来自服务器", ((TextView) page.findChildByMXId("首页-首页-新").getChildAt(0)).getText().toString());
		assertNotNull(tabs.findChildByMXId("b"));
		Cursor dept = MXDBHelper.getInstance().query("mx_dept", null);
		assertTrue(dept.getCount() > 0);
		// Exactly one request mentions "Category", so one launch syncs the categories once.
		assertEquals(1, PlatformServer.start().getRequests().stream().filter(r -> String.valueOf(r).contains("Category")).count());
	}

	@Test
	public void anUpgradeRecreatesTheTables() throws Exception {
		// The helper class is nested and cannot be reached from here, so it is built by
		// reflection; its constructor takes the MXDBHelper instance and a Context.
		SQLiteOpenHelper helper = (SQLiteOpenHelper) ReflectionHelpers.callConstructor(Class.forName("com.pribebex.misi20150909.db.MXDBHelper$DBHelper"),
				ClassParameter.from(MXDBHelper.class, MXDBHelper.getInstance()), ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO mx_choose (name) VALUES ('旧')");
		// Upgrading from 1 to 2 must drop the old row in mx_choose and refill mx_area.
		helper.onUpgrade(db, 1, 2);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "mx_choose"));
		assertTrue(DatabaseUtils.queryNumEntries(db, "mx_area") > 0);
	}

	@Test
	public void layoutThatFailsToDecodeShowsTheExpiredDialog() throws Exception {
		PlatformServer server = PlatformServer.start();
		// Builds a valid 320x470 layout, strips its cipher and codec layers, keeps the first half
		// of the inner bytes and wraps them again. The result passes the outer layers but cannot
		// be decoded.
		byte[] good = LayoutGenerator.generate(new File("src/main/layout"), 320, 470);
		byte[] kryo = BinaryCodec.decode(Rc4Cipher.crypt(good, JNI.getSecretKey()));
		byte[] broken = Rc4Cipher.crypt(BinaryCodec.encode(Arrays.copyOf(kryo, kryo.length / 2)), JNI.getSecretKey());
		// The path the app requests for a 320x470 screen.
		server.putFile("/Public/Layouts/320_470.bin", broken);
		Host.setUp();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000));
		assertTrue(Host.dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前版本已过期，请下载最新版本"));
	}

	@Test
	public void anIntentNamingAPageTheLayoutLacksOpensTheFramework() {
		PlatformServer.start().reset();
		Host.setUp();
		// The splash is opened with an onclick extra naming a page the layout lacks; it still
		// opens MXTabActivity within 30000 ms and finishes.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("onclick", "{\"page\":\"无此页\"}")).setup().get();
		assertEquals(MXTabActivity.class.getName(), Host.nextStarted(splash, 30000).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withTheServerDownTheBundledLayoutStillOpensTheFramework() {
		// With the server stopped, only the layout bundled with the app is available.
		PlatformServer.stop();
		Host.setUp();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MXTabActivity.class.getName(), Host.nextStarted(splash, 30000).getComponent().getClassName());
	}
}
