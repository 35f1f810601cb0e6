// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// shows a notification off the push service thread.
package cn.jpush.android.notification;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class NotificationTask implements Runnable {
	private final Context context;
	private final PushMessage message;

	public NotificationTask(Context context, PushMessage message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		NotificationHelper.dispatchNotification(context, message);
	}
}
