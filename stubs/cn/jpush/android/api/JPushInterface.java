// Stand-in for the JPush SDK (not available): JPushInterface.
// Keeps its state (registration id, alias, tags, stopped) readable, and delivers the broadcasts
// that a JPush receiver handles, with the app's package as category and a non-null extras Bundle.
// Hooks for a run or a test (each delivers nothing while push is stopped):
//   pushMessage(Context, message, extra)                  -> MESSAGE_RECEIVED
//   int pushNotification(Context, title, alert, extra)    -> the SDK's NotificationHelper posts the notification and sends
//                                                            NOTIFICATION_RECEIVED; returns the notification id (0 when stopped)
//   openNotification(Context, notificationId)             -> taps the posted notification: its content intent sends NOTIFICATION_OPENED
// init(Context) delivers REGISTRATION with the registration id; the registration id and the stopped state are kept
// in SharedPreferences, as JPush keeps them across starts.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import cn.jpush.android.SdkState;
import cn.jpush.android.data.CustomPushMessage;
import cn.jpush.android.notification.NotificationHelper;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String registrationId;
	private static String alias;
	private static Set<String> tags;
	private static boolean stopped;
	private static int lastNotificationId;

	public static void init(Context context) {
		SdkState.appContext = context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		registrationId = preferences.getString("registration_id", null);
		stopped = preferences.getBoolean("stopped", false);
		if (registrationId == null) {
			// The registration id is made here from a random UUID, 19 characters long. The JPush
			// SDK gets it from its service instead.
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			preferences.edit().putString("registration_id", registrationId).commit();
		}
		Bundle extras = new Bundle();
		extras.putString(EXTRA_REGISTRATION_ID, registrationId);
		deliver(context, ACTION_REGISTRATION_ID, extras);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// Alias and tags are only stored in memory; nothing is sent and no callback is made,
		// unlike the SDK, which sets them on its service.
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}

	public static void stopPush(Context context) {
		stopped = true;
		context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		stopped = false;
		context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putBoolean("stopped", false).commit();
	}

	public static String getRegistrationId() {
		return registrationId;
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}

	public static boolean isStopped() {
		return stopped;
	}

	public static void pushMessage(Context context, String message, String extra) {
		Bundle extras = new Bundle();
		extras.putString(EXTRA_MESSAGE, message);
		extras.putString(EXTRA_EXTRA, extra);
		deliver(context, ACTION_MESSAGE_RECEIVED, extras);
	}

	public static int pushNotification(Context context, String title, String alert, String extra) {
		if (stopped) {
			return 0;
		}
		CustomPushMessage message = new CustomPushMessage();
		message.messageId = String.valueOf(++lastNotificationId);
		message.type = -1;
		message.title = title;
		message.content = alert;
		message.builderIdentifier = extra; // NotificationHelper hands it on as cn.jpush.android.EXTRA
		message.defaultAlerts = true;
		message.useCustomBuilder = true;
		NotificationHelper.showNotification(context, message);
		return NotificationHelper.getNotificationId(message, 0);
	}

	public static void openNotification(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			if (posted.getId() == notificationId) {
				try {
					posted.getNotification().contentIntent.send();
				} catch (PendingIntent.CanceledException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static void deliver(Context context, String action, Bundle extras) {
		if (stopped) {
			return;
		}
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}
}
