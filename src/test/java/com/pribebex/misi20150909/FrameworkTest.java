/*
 * Checks the framework from the framework test layout: tab stacks, back and exit, popup, fade,
 * outside and dialog pages, the delete key, login and module permission, sliding menus, page
 * config, and the company choice. setUp points the data property at the framework data, then
 * resets the stub server and gives it the layout. Each test then launches through Host and drives
 * it by MX ids. Tests may add members, files or content to the shared server field before
 * launching.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.misi20150909.widget.MXView;
import com.pribebex.platform.PlatformServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J4-J6: the framework's tabs, page stacks, back and exit, page kinds, sliding menus, page config and company choice (src/test/resources/framework). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	/**
	 * Captured when the class loads, with the stub data as fallback, and put back by tearDown.
	 */
	private static final String DATA = System.getProperty("platform.data", "stubs/platform/data.json");
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		// Set before the reset, so the server works from the framework data.
		System.setProperty("platform.data", "src/test/resources/framework/data.json");
		server = PlatformServer.start();
		server.reset();
		server.setLayoutDescription(read("framework.json"));
	}

	@After
	public void tearDown() {
		System.setProperty("platform.data", DATA);
		PlatformServer.start().reset();
	}

	private static String read(String name) throws Exception {
		// Reads a resource of the framework folder as UTF-8 text.
		return new String(Files.readAllBytes(Paths.get("src/test/resources/framework", name)), "UTF-8");
	}

	private static String text(Host host, String mxId) {
		// The MX view's first child is the TextView showing its text.
		return ((TextView) host.find(mxId).getChildAt(0)).getText().toString();
	}

	/** The view with that MX id in the open dialog. */
	private static MXView inDialog(String mxId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog is showing, so the tests can assert that a dialog has closed.
		return dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), mxId) : null;
	}

	private static MXView find(View view, String mxId) {
		// Depth first over any view tree, a dialog window included, checking the view itself
		// before its children. The first match wins.
		if (view instanceof MXView && mxId.equals(((MXView) view).getMXId())) return (MXView) view;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			MXView found = find(((android.view.ViewGroup) view).getChildAt(i), mxId);
			if (found != null) return found;
		}
		return null;
	}

	/** Android brings the activity that a closed one uncovered back to the front: pause and resume it. */
	private static void resume(android.app.Activity activity) {
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).pause().resume();
		// Lets the work that resuming queues run before the test reads the screen.
		Host.settle(300);
	}

	@Test
	public void tabsKeepTheirStacksReselectPopsToTheRootAndBackToDefaultPopsOnSwitch() {
		Host host = Host.start().click("甲-首页-下一页");
		assertEquals("甲-二", host.page().getPage());
		host.click("公共-框架-乙").click("乙-首页-下一页");
		assertEquals("乙-二", host.page().getPage());
		// Going back to tab 甲 shows its kept stack top, 甲-二, which is still alive.
		host.click("公共-框架-甲");
		assertEquals("甲-二", host.page().getPage());
		assertFalse(host.page().isDestroyed());
		// Selecting the current tab again pops it to its root page.
		host.click("公共-框架-甲");
		assertEquals("甲-首页", host.page().getPage());
		// Tab 乙 opens at its root although its stack held 乙-二.
		host.click("公共-框架-乙");
		assertEquals("乙-首页", host.page().getPage());
	}

	@Test
	public void backHandsTheResultToThePreviousPageAndTwiceAtTheRootExits() {
		Host host = Host.start().click("甲-首页-下一页");
		// The next page shows the value that the home page passed to it.
		assertEquals("来自首页", text(host, "甲-二-来自"));
		host.click("甲-二-返回");
		assertEquals("甲-首页", host.page().getPage());
		assertFalse(host.page().isDestroyed());
		// The result of 返回 reaches the home page, which was not destroyed.
		assertEquals("已选", text(host, "甲-首页-结果"));
		host.back();
		// The first back at the root only warns; the second finishes the framework.
		assertEquals("再按一次退出程序", Host.toast());
		assertFalse(host.tabs().isFinishing());
		host.back();
		assertTrue(host.tabs().isFinishing());
	}

	@Test
	public void gotoOpensPopupFadeOutsideTheFrameworkAndDialogPages() {
		Host host = Host.start().click("甲-首页-弹出");
		// Each kind of goto opens its own activity class. The outside page is checked by its exact
		// class.
		assertTrue(host.top() instanceof MXPopActivity);
		assertEquals("甲-二", host.page().getPage());
		host.back().click("甲-首页-淡入");
		assertTrue(host.top() instanceof MXFadeActivity);
		host.back().click("甲-首页-框架外");
		assertEquals(MXActivity.class, host.top().getClass());
		host.click("甲-二-返回");
		// Closing an activity above the framework does not resume it under Robolectric, so the
		// result shows only after this.
		resume(host.top());
		assertEquals("已选", text(host, "甲-首页-结果"));
		host.click("甲-首页-对话框");
		// A dialog page leaves the framework page under it as the current page.
		assertEquals("甲-首页", host.page().getPage());
		inDialog("甲-对话-确定").performClick();
		host.follow(400);
		assertNull(inDialog("甲-对话-确定"));
		assertEquals("对话", text(host, "甲-首页-结果"));
		host.click("公共-框架-提示");
		assertNotNull(inDialog("甲-对话-内容"));
		// Back closes the dialog without the exit toast.
		host.back();
		assertNull(inDialog("甲-对话-内容"));
		assertNull(Host.toast());
	}

	@Test
	public void deleteKeyDeletesBeforeTheCursorOrTheSelection() {
		Host host = Host.start().click("甲-首页-下一页").type("甲-二-备注", "abcd");
		EditText edit = ReflectionHelpers.getField(host.find("甲-二-备注"), "editText");
		// Robolectric's getCurrentFocus answers from its own record, so the field has to be set
		// there.
		shadowOf(host.tabs()).setCurrentFocus(edit); // Robolectric's getCurrentFocus is its own record
		edit.setSelection(2);
		host.tabs().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		// With the cursor at 2 in abcd, delete removes b, giving acd with the cursor at 1.
		assertEquals("acd", edit.getText().toString());
		assertEquals(1, edit.getSelectionStart());
		edit.setSelection(1, 3);
		host.tabs().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		// With 1 to 3 of acd selected, delete removes the selection, cd, and leaves a.
		assertEquals("a", edit.getText().toString());
	}

	@Test
	public void aPageOutsideTheFrameworkOpensTheResultsPageAndAPageWithoutConfigOpens() {
		Host host = Host.start().click("甲-首页-框架外");
		// The result's onclick JSON names the page to open, and the follow below opens it.
		host.page().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("onclick", "{\"page\":\"甲-首页\"}"));
		assertEquals("甲-首页", host.follow(600).page().getPage());
		assertEquals(MXActivity.class, host.top().getClass());
		((PageEntity) Global.pages.get("甲-二")).setConfig(null);
		host.tabs().startActivity("甲-二");
		assertEquals("甲-二", host.tabs().getCurrentTabEntity().getTopActivity().getPage());
	}

	@Test
	public void goHomeSelectsTheFirstTabAndAFullScreenPageHidesTheBarWhileUnknownPagesOpenNothing() {
		Host host = Host.start().click("甲-首页-下一页").click("公共-框架-乙").click("乙-首页-下一页").click("乙-二-回首页");
		assertEquals("甲-首页", host.page().getPage());
		// After going home, the first tab's label shows the selected colour.
		assertEquals(0xFFE4393C, ((TextView) host.find("公共-框架-甲").getChildAt(0)).getCurrentTextColor());
		host.click("公共-框架-甲").find("甲-首页-全屏").performClick();
		assertEquals("甲-全屏", host.page().getPage());
		// A full-screen page starts with an animation on its window, and the bar is hidden once it
		// has run.
		assertNotNull(host.page().getWindow().getDecorView().getAnimation());
		host.follow(400);
		assertEquals(View.GONE, host.tabs().getFramework().getVisibility());
		host.back();
		assertEquals(View.VISIBLE, host.tabs().getFramework().getVisibility());
		host.click("甲-首页-未知");
		assertEquals("甲-首页", host.page().getPage());
		// An unknown page opens nothing, and the tab stack keeps its single page.
		assertEquals(1, host.tabs().getCurrentTabEntity().getActivityViewSize());
	}

	@Test
	public void aTabWhosePageNeedsLoginOpensTheLoginPageThenTheTab() {
		// The member is on the server before launch, so the login below succeeds.
		server.addMember("alice", "secret1", "13800138000", "alice@example.com");
		Host host = Host.start().click("公共-框架-会员");
		assertTrue(host.top() instanceof LoginActivity);
		login(host);
		assertEquals("会员-首页", host.page().getPage());
		assertEquals("alice", text(host, "会员-首页-用户"));
	}

	private static void login(Host host) {
		// Follows for 600 ms so the login answer arrives and the page behind it opens.
		host.type("公共-登录-username", "alice").type("公共-登录-password", "secret1").click("公共-登录-登录").follow(600);
	}

	@Test
	public void modulePermissionRefusesTheDeniedModuleAfterLoginAndWhenLoggedIn() {
		server.addMember("alice", "secret1", "13800138000", "alice@example.com");
		Host host = Host.start().click("甲-首页-禁区会员");
		assertTrue(host.top() instanceof LoginActivity);
		login(host);
		// Even after login, the denied module is refused and the home page stays; the next
		// assertions show that navigation still works.
		assertEquals("没有访问权限", Host.toast());
		assertEquals("甲-首页", host.page().getPage());
		host.click("甲-首页-下一页");
		assertEquals("甲-二", host.page().getPage());
		host.back().click("甲-首页-禁区");
		// When already logged in, the refusal comes without a login page.
		assertEquals("甲-首页", host.page().getPage());
		assertEquals("没有访问权限", Host.toast());
	}

	@Test
	public void slidingMenusOpenCloseAndSwitchToTheirTabs() {
		Host host = Host.start().click("甲-首页-菜单");
		SlidingMenu menu = host.tabs().getLeftMenu();
		assertEquals(View.VISIBLE, menu.getVisibility());
		host.click("侧栏-设置");
		assertEquals("甲-设置", host.page().getPage());
		// Choosing a menu entry opens its page and closes the menu.
		assertEquals(View.GONE, menu.getVisibility());
		host.click("公共-框架-甲").click("甲-首页-侧滑");
		assertTrue(host.page() instanceof SlidingActivity);
		SlidingMenu own = ((SlidingActivity) host.page()).getLeftMenu();
		host.click("甲-侧滑-打开");
		assertEquals(View.VISIBLE, own.getVisibility());
		// Uses tap because the close button sits in the page's menu, outside the views that find
		// searches.
		host.tap("甲-侧滑-关闭", 0);
		assertEquals(View.GONE, own.getVisibility());
	}

	@Test
	public void pageConfigSetsTheBackgroundsAndRefreshesOnReturn() throws Exception {
		// The app icon's bytes are served as the background picture the page config names.
		server.putFile("/Public/Uploads/bg.png", Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png")));
		server.putContent("frame/notice", "\"第一条\"");
		Host host = Host.start();
		// Before any picture loads, the home page shows the colour from its config.
		assertEquals(0xFFFFEEDD, ((ColorDrawable) host.page().getWindow().getDecorView().getBackground()).getColor());
		host.click("甲-首页-配置");
		// The background picture loads in the background, so the test polls for it.
		assertTrue(Host.waitFor(() -> host.page().getWindow().getDecorView().getBackground() instanceof BitmapDrawable, 5000));
		assertTrue(Host.waitFor(() -> "第一条".equals(text(host, "甲-配置-公告")), 5000));
		server.putContent("frame/notice", "\"第二条\"");
		host.click("甲-配置-下一页").click("甲-二-返回");
		// Going back to the config page fetches the notice again and shows the new text.
		assertTrue(Host.waitFor(() -> "第二条".equals(text(host, "甲-配置-公告")), 5000));
	}

	@Test
	public void companyChoiceOpensFirstAndTheChosenCompanyRestartsTheFramework() throws Exception {
		server.setLayoutDescription(read("company.json"));
		// open, not start, because the first screen is the company page rather than the framework.
		Host host = Host.open();
		assertEquals("公共-选择公司", host.page().getPage());
		assertEquals("西城店", ((TextView) host.row("公共-选择公司-名称", 1).getChildAt(0)).getText().toString());
		// Row 1 is the second company. Choosing it starts the framework, which shows that
		// company's name and address.
		host.tap("公共-选择公司-选择", 1);
		assertTrue(host.top() instanceof MXTabActivity);
		assertEquals("西城店", text(host, "首页-首页-门店"));
		assertEquals("北京市西城区1号", text(host, "首页-首页-地址"));
	}

	@Test
	public void withoutCompaniesTheCompanyPageIsSkipped() throws Exception {
		// Switching to data without companies must come before the reset below, and tearDown
		// restores the property.
		System.setProperty("platform.data", "src/test/resources/framework/nodept.json");
		server.reset();
		server.setLayoutDescription(read("company.json"));
		Host host = Host.start();
		assertEquals("首页-首页", host.page().getPage());
	}
}
