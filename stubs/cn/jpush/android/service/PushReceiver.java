// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// the SDK's own receiver. A tapped notification's intent (NOTIFICATION_OPENED_PROXY...) is handed on to the app as
// NOTIFICATION_OPENED, with the app's package as category and that intent's own extras.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null && intent.getAction().startsWith("cn.jpush.android.intent.NOTIFICATION_OPENED_PROXY")) {
			Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
			opened.addCategory(context.getPackageName());
			opened.setPackage(context.getPackageName());
			opened.putExtras(intent.getExtras());
			context.sendBroadcast(opened);
		}
	}
}
