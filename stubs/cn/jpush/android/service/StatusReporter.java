// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// message status reports, logged.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

public class StatusReporter {
	public static void reportStatus(String messageId, int status, Context context) {
		Log.d("JPush", "status " + status + " for message " + messageId);
	}
}
