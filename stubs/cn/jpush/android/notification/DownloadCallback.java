// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// told by HttpUtils.downloadToFile when a notification's resource download has ended.
package cn.jpush.android.notification;

import cn.jpush.android.data.PushMessage;

public class DownloadCallback {
	private final NotificationHandler handler;
	private final int notificationId;
	private final PushMessage message;

	public DownloadCallback(NotificationHandler handler, int notificationId, PushMessage message) {
		this.handler = handler;
		this.notificationId = notificationId;
		this.message = message;
	}

	// path of the downloaded file, or null when the download failed
	public void onDownloaded(String path) {
		handler.obtainMessage(0, notificationId, 0, path).sendToTarget();
	}
}
