// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// builds a plain notification: the title, and the alert (cn.jpush.android.ALERT) as its text.
package cn.jpush.android.notification;

import android.app.Notification;

import cn.jpush.android.api.JPushInterface;

import java.util.Map;

public class CustomBuilder {
	// No notification channel of its own.
	public String getChannelId() {
		return null;
	}

	public Notification build(String title, Map extras) {
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = android.R.drawable.sym_action_email;
		notification.tickerText = title;
		notification.extras.putString(Notification.EXTRA_TITLE, title);
		notification.extras.putString(Notification.EXTRA_TEXT, (String) extras.get(JPushInterface.EXTRA_ALERT));
		return notification;
	}
}
