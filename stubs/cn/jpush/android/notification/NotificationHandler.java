// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// posts a notification (id in arg1) once its resource download has ended.
package cn.jpush.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class NotificationHandler extends Handler {
	private final Notification notification;
	private final NotificationManager notificationManager;

	public NotificationHandler(Looper looper, Notification notification, NotificationManager notificationManager) {
		super(looper);
		this.notification = notification;
		this.notificationManager = notificationManager;
	}

	@Override
	public void handleMessage(Message msg) {
		notificationManager.notify(msg.arg1, notification);
	}
}
