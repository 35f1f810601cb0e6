/*
 * Each test taps buttons on a layout page read from src/test/resources/actionstest/layout.json and
 * handed to PlatformServer in setUp. The effects are read back from several places: views,
 * PreferenceUtils keys that the layout's actions write, the local database, Robolectric's queue of
 * started activities, and the server's recorded collects, greats, counts and short URLs. setUp
 * also empties LocationManagerProxy's static instance. tearDown clears the social SDK accounts
 * that some tests set.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.LocationManagerProxy;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.PreferenceUtils;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.platform.PlatformServer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The view actions of MXView.performAction, run from the buttons of a layout page given to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		server.reset();
		server.setLayoutDescription(new String(Files.readAllBytes(Paths.get("src/test/resources/actionstest/layout.json")), "UTF-8"));
		// The proxy instance is static, so without this, one test's location proxy would carry
		// into the next.
		ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
	}

	@After
	public void tearDown() {
		SsoHandler.setAccount(null, null, null, null, null, null);
		AuthHelper.setAccount(null, null, null);
	}

	/** Clicks without following, so that an intent without a component stays readable. */
	private static Intent clickForIntent(Host host, String mxId) {
		host.find(mxId).performClick();
		Host.settle(500);
		// Returns only the next queued start, so any later starts stay queued for the caller.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Host host, String mxId) {
		// Reads getData, the bound value, not the shown text.
		return ((MXTextView) host.find(mxId)).getData();
	}

	private static boolean shown(Host host, String mxId) {
		return host.find(mxId).getVisibility() == View.VISIBLE;
	}

	@Test
	public void hideShowClickAndActionMapChangeTheTarget() {
		Host host = Host.start();
		// Every action targets the same view. Before the map action the view is shown again, so
		// that only that action can hide it.
		assertFalse(shown(host.click("动作-隐藏"), "动作-目标"));
		assertTrue(shown(host.click("动作-显示"), "动作-目标"));
		assertFalse(shown(host.click("动作-点击"), "动作-目标"));
		host.click("动作-显示");
		assertFalse(shown(host.click("动作-映射"), "动作-目标"));
	}

	@Test
	public void touchRunsTheOntouchThatTheFieldBinds() {
		Host host = Host.start();
		// Empty before the tap, so the 是 value can only come from the ontouch binding.
		assertEquals("", PreferenceUtils.getString("touched"));
		host.click("动作-触摸");
		assertEquals("是", PreferenceUtils.getString("touched"));
	}

	@Test
	public void scrollBringsTheViewToTheTopOfItsScrollArea() {
		Host host = Host.start();
		host.click("动作-滚动");
		ViewGroup area = (ViewGroup) host.find("动作-滚动区");
		// The target must lie below the top, so a scroll of 0 can't pass by chance. The area's
		// first child must be scrolled by exactly that offset.
		assertTrue(host.find("动作-滚动到").getTop() > 0);
		assertEquals(host.find("动作-滚动到").getTop(), area.getChildAt(0).getScrollY());
	}

	@Test
	public void animRunsTheTypedAnimationsAndTheKeyframes() {
		Host host = Host.start();
		host.click("动作-动画");
		AnimationSet set = (AnimationSet) host.find("动作-动画").getAnimation();
		// ScaleAnimation has no getters for its end scale, so mToX and mToY are read by
		// reflection. The expected set holds two animations, the first a scale to 2 on X and 3 on
		// Y.
		ScaleAnimation scale = (ScaleAnimation) set.getAnimations().get(0);
		assertEquals(2f, (float) ReflectionHelpers.getField(scale, "mToX"), 0);
		assertEquals(3f, (float) ReflectionHelpers.getField(scale, "mToY"), 0);
		assertEquals(2, set.getAnimations().size());
		// After 500 of following, the keyframes must have moved the clicked view to translationX
		// 20 and faded the target to alpha 0.25.
		host.click("动作-关键帧").follow(500);
		assertEquals(20f, host.find("动作-关键帧").getTranslationX(), 0.01);
		assertEquals(0.25f, host.find("动作-目标").getAlpha(), 0.01);
	}

	@Test
	public void offlineCollectInsertsAndDeletesTheRowAndRefreshShowsTheCount() {
		Host host = Host.start();
		// The label only shows a new count after the refresh action, which is why each collect or
		// delete is followed by a refresh.
		assertEquals("0", text(host, "动作-收藏数"));
		host.click("动作-离线收藏").click("动作-刷新");
		assertEquals("1", text(host, "动作-收藏数"));
		// The row's keys come from the layout: cat_id 3, item_id 8, module news, data_module
		// article.
		assertEquals(1, MXDBHelper.getInstance().queryInt("select count(*) from mx_collect where cat_id='3' and item_id='8' and module='news' and data_module='article'"));
		host.click("动作-取消收藏").click("动作-刷新");
		assertEquals("0", text(host, "动作-收藏数"));
	}

	@Test
	public void collectAndGreatAskForLoginThenReachTheServer() {
		server.addMember("alice", "secret", "13900000000", "a@example.com");
		Host host = Host.start();
		host.click("动作-收藏");
		// Collecting needs a login. The first tap opens LoginActivity, and only after logging in
		// do the collect and great actions reach the server.
		assertEquals(LoginActivity.class, host.top().getClass());
		host.type("公共-登录-username", "alice").type("公共-登录-password", "secret").click("公共-登录-登录");
		assertEquals(MXTabActivity.class, host.top().getClass());
		host.click("动作-收藏").click("动作-点赞").follow(500);
		JSONObject collect = server.getCollects().get(0);
		assertEquals("新闻八", collect.getString("collect_name"));
		assertEquals("article", collect.getString("data_module"));
		assertEquals("8", server.getGreats().get(0).getString("item_id"));
	}

	@Test
	public void joinGrouponShowsTheGroupListWithTheProduct() {
		server.putGroupon("7", "p42");
		Host host = Host.start();
		host.click("动作-拼团").follow(500);
		// The screen dump is the failure message, so a failure prints what was shown.
		assertTrue(host.screen(), host.screen().contains("-- dialog") && host.screen().contains("商品p42"));
	}

	@Test
	public void shareShortensTheUrlAndOpensTheShareDialog() {
		Host host = Host.start().click("动作-活动");
		Intent chooser = clickForIntent(host, "动作-活动-分享");
		String shortUrl = OnekeyShare.getLastShare().getUrl();
		// The shared URL is a short one. Its part after the shortener's prefix is the key under
		// which the server stored the long URL.
		assertEquals("http://www.company.example/news?id=8", server.getShortUrls().get(shortUrl.substring("http://dwz.cn/".length())));
		assertEquals("文章9", OnekeyShare.getLastShare().getTitle());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's text is the description, a newline, then the short URL.
		assertEquals("描述\n" + shortUrl, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void callDialsAndCountsTheCallOnAPageWithAnActivityIdAndInput() {
		Host host = Host.start().click("动作-活动");
		// One input is shown URL-encoded, then plain, then an empty part, then the page name,
		// joined by |.
		assertEquals("a+b%26c|a b&c||动作-活动", text(host, "动作-活动-关键字"));
		Intent call = clickForIntent(host, "动作-活动-拨打");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
		// The tel_count record is expected only after the tab activity's onStop, so the test polls
		// for up to 5000 ms.
		host.tabs().onStop();
		Host.waitFor(() -> !server.getCounts().isEmpty(), 5000);
		JSONObject count = server.getCounts().get(0);
		assertEquals("tel_count", count.getString("type"));
		assertEquals("9", count.getString("activity_id"));
		assertEquals("13800000000", count.getString("url"));
	}

	@Test
	public void openUrlSaveImageCopyCodeSaveConfigAndCheckUpdate() throws Exception {
		Host host = Host.start();
		Intent view = clickForIntent(host, "动作-打开");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.company.example/news/8", view.getDataString());
		host.click("动作-存图");
		// The toast holds the saved file's path. Bytes 1 to 3 of any PNG file are the ASCII
		// letters PNG.
		File png = new File(Host.toast());
		assertTrue(png.getName().endsWith(".png"));
		assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "US-ASCII"));
		host.click("动作-复制");
		assertEquals("复制码", text(host, "动作-目标"));
		host.click("动作-保存");
		assertEquals("杭州", PreferenceUtils.getString("city"));
		assertEquals("保存设置", PreferenceUtils.getString("size"));
		host.click("动作-更新");
		// The test server offers no newer version, so the up-to-date string is expected.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.current_version_is_newest), Host.toast());
	}

	@Test
	public void locateRunsOnsuccessOnceAndKeepsThePosition() {
		Host host = Host.start();
		host.click("动作-定位");
		// The first tap runs before any location exists, so onsuccess hasn't run and located stays
		// no.
		assertEquals("no", PreferenceUtils.getString("located"));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.5);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		host.find("动作-定位").performClick();
		Host.settle(12000);
		// Drains every queued start, so a second run of onsuccess would raise the count above 1.
		int maps = 0;
		for (Intent map; (map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; maps++)
			assertEquals("http://www.company.example/map", map.getDataString());
		assertEquals(1, maps);
		host.click("动作-坐标");
		// Stored as latitude,longitude.
		assertEquals("30.25,120.5", PreferenceUtils.getString("where"));
	}

	@Test
	public void followAndWeiboAuthGoThroughTheWeiboStandIns() {
		// Clears the SDK accounts first, so the first auth and Sina follow run with none.
		tearDown();
		Host host = Host.start();
		host.click("动作-授权").follow(500);
		assertEquals("动作-动作", host.page().getPage());
		host.click("动作-新浪关注").follow(500);
		// Without an account the Sina follow writes nothing. With one the first follow writes
		// sina, and the next follow of the same uid writes sina failed.
		assertEquals("", PreferenceUtils.getString("followed"));
		SsoHandler.setAccount("1001", "token-1", "alice", "", "f", "");
		host.click("动作-新浪关注").follow(500);
		assertEquals("sina", PreferenceUtils.getString("followed"));
		host.click("动作-新浪关注").follow(500);
		assertEquals("sina failed", PreferenceUtils.getString("followed"));
		AuthHelper.setAccount("bob", "open-1", "token-2");
		host.click("动作-腾讯关注").follow(500);
		assertEquals("tencent", PreferenceUtils.getString("followed"));
		// With accounts now set, the same auth tap that kept the page earlier moves to 动作-活动.
		host.click("动作-授权").follow(500);
		assertEquals("动作-活动", host.page().getPage());
	}

	@Test
	public void logoutAndChangeAcceptPush() {
		Host host = Host.start();
		// Saves a minimal logged-in user directly. Logout must clear it and set the push alias to
		// logout.
		User.save(JSONObject.parseObject("{\"session_id\":\"s1\",\"member_info\":{\"username\":\"alice\"}}"));
		host.click("动作-注销");
		assertFalse(User.hasLogged());
		assertEquals("logout", JPushInterface.getAlias());
		// Each tap flips push: the first stores 0 and stops push, the second stores 1 and starts
		// it again.
		host.click("动作-推送");
		assertEquals("0", PreferenceUtils.getString("accept_push"));
		assertTrue(JPushInterface.isStopped());
		host.click("动作-推送");
		assertEquals("1", PreferenceUtils.getString("accept_push"));
		assertFalse(JPushInterface.isStopped());
	}
}
