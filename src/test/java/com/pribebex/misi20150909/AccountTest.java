/*
 * Drives the account flows end to end through Host, which types into and taps views by mx id,
 * against a PlatformServer that records requests, sessions and members. Each test starts from a
 * reset server holding one member. tearDown resets the server again and clears the accounts set on
 * the QQ and Sina SDK classes, so no test sees another's sign-in. Assertions read both the screen
 * and the recorded request params, so each flow is checked for what it shows and what it sent.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.platform.PlatformServer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.algorithm.MD5;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7-J12: log in, QQ/Sina sign-in, SMS check and register, session and forced re-login, logout, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Set afresh in setUp. Tests read its recorded requests, sessions and members to see what the
	 * app sent and what the server now holds.
	 */
	private PlatformServer server;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		server.reset();
		server.addMember("alice", "secret1", "13800138000", "alice@example.com");
	}

	@After
	public void tearDown() {
		PlatformServer.start().reset();
		// setAccount is static, so an account set by one test would otherwise remain. The QQ test
		// relies on starting with none, because its first tap must fail.
		Tencent.setAccount(null, null, null, null, null);
		SsoHandler.setAccount(null, null, null, null, null, null);
	}

	/**
	 * Reads the shown text, not the bound data. The cast fails if the mx id names another widget
	 * type.
	 */
	private static String text(Host host, String mxId) {
		return ((MXTextView) host.find(mxId)).getText();
	}

	/** The last request of an API module the server stand-in received. */
	private JSONObject last(String module) {
		// Walks backwards so that the newest match wins. A request's module is the m field of its
		// params. null means no such call was made, which some tests assert to prove that a flow
		// stopped before the server.
		List<JSONObject> requests = server.getRequests();
		for (int i = requests.size() - 1; i >= 0; i--)
			if (module.equals(requests.get(i).getJSONObject("params").getString("m"))) return requests.get(i);
		return null;
	}

	private static Host login(Host host, String username, String password) {
		// Returns the same host so that calls chain. The 600 passed to follow is used by every
		// login in this file.
		host.type("公共-登录-username", username).type("公共-登录-password", password);
		return host.click("公共-登录-登录").follow(600);
	}

	@Test
	public void passwordLoginSavesTheUserAndOpensThePageThatAskedForIt() {
		// Opening the profile editor while logged out must show LoginActivity first. After logging
		// in, the page that asked for the login is expected, not the tab page.
		Host host = Host.start().click("公共-框架-我的").click("公共-我的-修改个人信息");
		assertTrue(host.top() instanceof LoginActivity);
		login(host, "alice", "secret1");
		assertEquals("公共-修改个人信息", host.page().getPage());
		// The password must be sent as its MD5 in 32 lowercase hex digits, never as plain text.
		// The test expects source 5 and type 2 for a password login.
		JSONObject params = last("MemberRegisterLogin").getJSONObject("params");
		assertEquals(MD5.getMessageDigest("secret1".getBytes()), params.getString("password"));
		assertTrue(params.getString("password").matches("[0-9a-f]{32}"));
		assertEquals("5", params.getString("source"));
		assertEquals("2", params.getString("type"));
		assertEquals(server.getSessions().get(0).getString("session_id"), User.getSession());
		assertEquals("alice@example.com", text(host, "公共-修改个人信息-email"));
		// The logged-in user must also be written to user.bin in the app's files dir.
		assertTrue(host.page().getFilesDir().toPath().resolve("user.bin").toFile().exists());
	}

	@Test
	public void loginErrorsShowTheirToastsAndKeepTheLoginPage() {
		Host host = Host.start().click("公共-框架-我的").click("公共-我的-登录");
		login(host, "alice", "wrong");
		assertEquals("密码错误", Host.toast());
		login(host, "nobody", "secret1");
		assertEquals("用户不存在", Host.toast());
		// With the server stopped, the third attempt gets no answer. Its failure toast can take a
		// while to appear, so it is polled for up to 20000 ms instead of being read once.
		PlatformServer.stop();
		login(host, "alice", "secret1");
		assertTrue(Host.waitFor(() -> "登录失败".equals(Host.toast()), 20000));
		assertTrue(host.top() instanceof LoginActivity);
		assertFalse(User.hasLogged());
	}

	@Test
	public void qqAndSinaSignInLogInWithTheirProfilesAndCancelWithoutAnAccount() {
		// This first QQ tap runs with no account set. It must neither leave the login page nor
		// send MemberRegisterLogin.
		Host host = Host.start().click("公共-框架-我的").click("公共-我的-登录").click("公共-登录-QQ");
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(null, last("MemberRegisterLogin"));
		Tencent.setAccount("QQ-OPENID", "qq-token", "小明", "http://q.example/a.png", "男");
		host.click("公共-登录-QQ").follow(600);
		JSONObject params = last("MemberRegisterLogin").getJSONObject("params");
		// A QQ login sends the SDK's openid as username and source 1. The SDK's sex 男 is sent as
		// 1, and unlike a password login no type key is sent.
		assertEquals("QQ-OPENID 1 小明 1 http://q.example/a.png", params.getString("username") + " " + params.getString("source") + " "
				+ params.getString("realname") + " " + params.getString("sex") + " " + params.getString("avatar"));
		assertFalse(params.containsKey("type"));
		assertEquals("小明", User.getString("realname"));
		assertEquals("QQ-OPENID", text(host, "公共-我的-用户"));

		host.click("公共-我的-退出登录");
		assertFalse(User.hasLogged());
		assertEquals("", text(host, "公共-我的-用户"));
		SsoHandler.setAccount("1234567", "sina-token", "微博用户", "http://s.example/b.png", "f", "北京");
		host.click("公共-我的-登录").click("公共-登录-新浪微博").follow(600);
		params = last("MemberRegisterLogin").getJSONObject("params");
		// A Sina login sends source 2, turns the SDK's sex f into 2, and sends the location as
		// address.
		assertEquals("1234567 2 微博用户 2 北京", params.getString("username") + " " + params.getString("source") + " "
				+ params.getString("realname") + " " + params.getString("sex") + " " + params.getString("address"));
		assertEquals("1234567", text(host, "公共-我的-用户"));
	}

	@Test
	public void sinaSignInWithoutATokenDoesNotGoOn() {
		// An empty uid and token must stop the flow before any login request is made.
		SsoHandler.setAccount("", "", "微博用户", null, "f", "北京");
		Host host = Host.start().click("公共-框架-我的").click("公共-我的-登录").click("公共-登录-新浪微博").follow(600);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(null, last("MemberRegisterLogin"));
	}

	@Test
	public void smsCheckOpensRegisterWithThePhoneAndRegisteringLogsIn() {
		// The code button is enabled only for an 11-digit number: 10 digits leave it disabled.
		// After a tap it shows a 60-second countdown and stays disabled.
		Host host = Host.start().click("公共-框架-我的").click("公共-我的-登录").click("公共-登录-注册");
		assertEquals("公共-手机验证", host.page().getPage());
		host.type("公共-手机验证-手机号码", "1391234567");
		assertFalse(host.find("公共-手机验证-获取验证码").isEnabled());
		host.type("公共-手机验证-手机号码", "13912345678");
		assertTrue(host.find("公共-手机验证-获取验证码").isEnabled());
		host.click("公共-手机验证-获取验证码");
		assertEquals("60秒后重新获取", text(host, "公共-手机验证-获取验证码"));
		assertFalse(host.find("公共-手机验证-获取验证码").isEnabled());
		String code = server.getSmsCode("13912345678");
		// Picks a code that surely differs from the one the server generated, so that the
		// wrong-code path runs whatever that code is.
		host.type("公共-手机验证-验证码", code.equals("000000") ? "111111" : "000000").click("公共-手机验证-下一步");
		assertEquals("验证码错误", Host.toast());
		host.type("公共-手机验证-验证码", code).click("公共-手机验证-下一步");
		assertEquals("公共-注册", host.page().getPage());
		assertEquals("13912345678", text(host, "公共-注册-telephone"));

		host.type("公共-注册-username", "bob").type("公共-注册-password", "bobpass").type("公共-注册-确认密码", "bobpass2");
		host.click("公共-注册-注册");
		assertEquals("两次输入的密码不一致", Host.toast());
		// The mismatch of the two passwords is caught without a login request. The register
		// request must carry type 1, source 5 and the verified phone, and must not carry the
		// confirm field.
		host.type("公共-注册-确认密码", "bobpass").click("公共-注册-注册").follow(600);
		assertEquals("注册成功", Host.toast());
		JSONObject params = last("MemberRegisterLogin").getJSONObject("params");
		assertEquals("1 5 13912345678", params.getString("type") + " " + params.getString("source") + " " + params.getString("telephone"));
		assertFalse(params.containsKey("确认密码"));
		// Index 1 because setUp already added one member.
		JSONObject bob = server.getMembers().get(1);
		assertEquals("bob " + MD5.getMessageDigest("bobpass".getBytes()), bob.getString("username") + " " + bob.getString("password_md5"));
		assertTrue(host.top() instanceof MXTabActivity);
		assertEquals("bob", text(host, "公共-我的-用户"));
	}

	@Test
	public void takenPhonesAndNamesAreRefused() {
		Host host = Host.start().click("公共-框架-我的").click("公共-我的-登录").click("公共-登录-注册");
		// A phone that is already taken is refused before any code is sent. The button keeps its
		// idle label and stays enabled.
		host.type("公共-手机验证-手机号码", "13800138000").click("公共-手机验证-获取验证码");
		assertEquals("手机号已存在", Host.toast());
		assertEquals("获取验证码", text(host, "公共-手机验证-获取验证码"));
		assertTrue(host.find("公共-手机验证-获取验证码").isEnabled());
		host.type("公共-手机验证-手机号码", "13912345678").click("公共-手机验证-获取验证码");
		host.type("公共-手机验证-验证码", server.getSmsCode("13912345678")).click("公共-手机验证-下一步");
		host.type("公共-注册-username", "alice").type("公共-注册-password", "bobpass").type("公共-注册-确认密码", "bobpass");
		host.click("公共-注册-注册");
		assertEquals("用户已经注册", Host.toast());
		// Giving the verified phone to another member after the SMS check makes the register call
		// fail with the phone error instead of logging in.
		server.addMember("carol", "x", "13912345678", "");
		host.type("公共-注册-username", "bob").click("公共-注册-注册");
		assertEquals("手机号已存在", Host.toast());
		assertEquals("公共-注册", host.page().getPage());
		assertFalse(User.hasLogged());
	}

	@Test
	public void sessionCookieGoesAlongAndMinus189Or110LogsOutToTheLoginPage() {
		Host host = login(Host.start().click("公共-框架-我的").click("公共-我的-登录"), "alice", "secret1");
		// Two refusals are checked in turn. First the same account logs in again from elsewhere,
		// then a reset server no longer knows the session. Both must end, after 确定, with the user
		// logged out on LoginActivity.
		Launch.elsewhere("alice", "secret1");
		host.click("公共-我的-修改个人信息").type("公共-修改个人信息-password", "secret1");
		host.type("公共-修改个人信息-newpassword", "n").type("公共-修改个人信息-确认密码", "n").click("公共-修改个人信息-确定修改");
		// The saved session id must travel as session_id on the Member call.
		assertEquals(User.getSession(), last("Member").getString("session_id"));
		assertTrue(host.screen().contains("您的账号已在其他设备登录，请重新登录"));
		host.press("确定");
		assertFalse(User.hasLogged());
		assertTrue(host.top() instanceof LoginActivity);

		login(host, "alice", "secret1");
		// After reset the server is expected to refuse the session the app was just given, which
		// gives the 请重新登录 dialog.
		server.reset();
		host.click("公共-修改个人信息-确定修改");
		assertTrue(host.screen().contains("请重新登录"));
		host.press("确定");
		assertFalse(User.hasLogged());
		assertTrue(host.top() instanceof LoginActivity);
	}

	@Test
	public void anAnswerThatIsNotJsonFailsTheCallInsteadOfCrashing() {
		// A body that isn't JSON, the empty string included, must make onSuccess return -1 instead
		// of throwing.
		MXHttpHandler handler = new MXHttpHandler(Host.start().page());
		assertEquals(-1, handler.onSuccess("<html>维护中</html>"));
		assertEquals(-1, handler.onSuccess(""));
	}

	@Test
	public void editProfileChecksTheOldPasswordAndStoresTheNewProfile() {
		// The checks run in this order. A new password that differs from its confirm field is
		// refused with the mismatch toast. A wrong old password is refused with the 密码错误 toast.
		// Then the update stores the realname and the new password hash on the server and locally,
		// and the session id stays as it was.
		Host host = login(Host.start().click("公共-框架-我的").click("公共-我的-登录"), "alice", "secret1");
		host.click("公共-我的-修改个人信息").type("公共-修改个人信息-realname", "王小丽");
		host.type("公共-修改个人信息-password", "bad").type("公共-修改个人信息-newpassword", "secret2");
		host.type("公共-修改个人信息-确认密码", "secret3").click("公共-修改个人信息-确定修改");
		assertEquals("两次输入的密码不一致", Host.toast());
		host.type("公共-修改个人信息-确认密码", "secret2").click("公共-修改个人信息-确定修改");
		assertEquals("密码错误", Host.toast());
		host.type("公共-修改个人信息-password", "secret1").click("公共-修改个人信息-确定修改");
		assertEquals("更新成功", Host.toast());
		JSONObject alice = server.getMembers().get(0);
		assertEquals("王小丽 " + MD5.getMessageDigest("secret2".getBytes()), alice.getString("realname") + " " + alice.getString("password_md5"));
		assertEquals("王小丽", User.getString("realname"));
		assertEquals(server.getSessions().get(0).getString("session_id"), User.getSession());
	}
}
