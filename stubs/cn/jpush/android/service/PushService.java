// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// the id of the push service thread (no such thread here).
package cn.jpush.android.service;

public class PushService {
	public static long serviceThreadId = -1;
}
