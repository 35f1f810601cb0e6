/*
 * Checks push handling through JPushInterface in the test tree. pushNotification delivers a
 * message with its extra JSON and returns the posted notification id, or 0 when push is stopped.
 * openNotification acts as if the person tapped that notification. The tests read Robolectric's
 * NotificationManager, the mx_push table and the intents the app starts, after setUp has reset the
 * server.
 */
package com.pribebex.misi20150909;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.notification.NotificationHelper;
import cn.jpush.android.api.JPushInterface;

import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.platform.PlatformServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22 push: the JPush stand-in's notification is posted by NotificationHelper and kept by JPushReceiver; opening it starts the app at its page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;

	@Before
	public void setUp() {
		server = PlatformServer.start();
		server.reset();
	}

	private Notification posted(int id) {
		// Looked up by id alone with no tag; the result is expected to be null when nothing was
		// posted under that id.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void pushIsShownAndKeptForTheLoggedInMemberWhoseSessionIsTheAlias() {
		// The member must exist on the server before the login screen submits.
		server.addMember("alice", "secret", "13800000001", "alice@example.com");
		Host host = Host.start();
		host.click("首页-首页-我的").click("公共-我的-登录").type("公共-登录-username", "alice").type("公共-登录-password", "secret")
				.click("公共-登录-登录").follow(1000);
		// After login, the push alias is the session id the server issued for the first session.
		assertEquals(server.getSessions().get(0).getString("session_id"), JPushInterface.getAlias());

		int id = JPushInterface.pushNotification(app, "新品上架", "秋季新品已上架", "{\"page\":\"首页-消息\"}");
		Host.settle(300);
		Notification notification = posted(id);
		assertEquals("新品上架", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("秋季新品已上架", notification.extras.getString(Notification.EXTRA_TEXT));
		// JPushReceiver stores each delivered push with the id of the member logged in at that
		// time.
		Cursor row = MXDBHelper.getInstance().query("select title, content, extra, member_id from mx_push");
		assertTrue(row.moveToFirst());
		assertEquals("新品上架|秋季新品已上架|{\"page\":\"首页-消息\"}|" + server.getMembers().get(0).getString("member_id"),
				row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));

		host.click("公共-我的-退出登录");
		// On logout the alias becomes "logout", so pushes sent to the old session no longer reach
		// this device.
		assertEquals("logout", JPushInterface.getAlias());
	}

	@Test
	public void openingANotificationStartsTheAppAtItsOwnPageUnlessTheAppIsOnTop() {
		Host host = Host.start();
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Posted but left unopened until the newer one has been handled.
		int older = JPushInterface.pushNotification(app, "消息", "新消息", "{\"page\":\"首页-消息\"}");
		JPushInterface.openNotification(app, JPushInterface.pushNotification(app, "工具", "新工具", "{\"page\":\"首页-工具\"}"));
		Host.settle(300);
		// Opening hands the notification's extra JSON to the started intent as "onclick".
		assertEquals("{\"page\":\"首页-工具\"}", Host.nextStarted(host.top(), 0).getStringExtra("onclick"));
		JPushInterface.openNotification(app, older);
		Host.settle(300);
		Intent started = Host.nextStarted(host.top(), 0);
		assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
		// The intent targets SplashActivity with FLAG_ACTIVITY_NEW_TASK set.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// That splash is run as the launcher would run it; once it finishes, the app opens the
		// page named in the extra, 首页-消息.
		host.stack.add(Robolectric.buildActivity(SplashActivity.class, started).setup().get());
		Host.waitFor(host.top()::isFinishing, 20000);
		assertEquals("首页-消息", host.follow(1000).page().getPage());

		// Robolectric lists MXTabActivity as both top and base of the running task, which makes
		// the app count as on top; opening a notification then starts nothing.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MXTabActivity.class);
		shadowOf(manager).setTasks(Collections.singletonList(task));
		JPushInterface.openNotification(app, JPushInterface.pushNotification(app, "公告", "维护结束", null));
		Host.settle(300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPlainNotificationShowsItsTitleAsTitleAndItsContentAsText() {
		PushMessage message = new PushMessage();
		message.messageId = "9";
		message.title = "公告";
		message.content = "维护结束";
		// Built directly: a plain message's title becomes EXTRA_TITLE and its content becomes
		// EXTRA_TEXT.
		Notification notification = NotificationHelper.buildNotification(app, 9, new Intent(), message, false, false);
		assertEquals("公告", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("维护结束", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void changeAcceptPushStopsAndResumesPush() {
		// Each tap on 接收推送 toggles push; the first tap stores accept_push "0".
		Host host = Host.start().click("首页-首页-消息").click("首页-消息-接收推送");
		assertEquals("0", app.getSharedPreferences("com.pribebex.misi20150909", Context.MODE_PRIVATE).getString("accept_push", null));
		// While push is stopped, nothing is posted (id 0) and no row is kept.
		assertEquals(0, JPushInterface.pushNotification(app, "公告", "不该收到", null));
		assertEquals(0, MXDBHelper.getInstance().queryInt("select count(*) from mx_push"));

		host.click("首页-消息-接收推送");
		// The second tap resumes push, so this one is posted and then listed on the message page.
		int id = JPushInterface.pushNotification(app, "公告", "又能收到了", null);
		Host.settle(300);
		assertNotNull(posted(id));
		assertTrue(host.screen(), host.screen().contains("\"又能收到了\""));
	}
}
