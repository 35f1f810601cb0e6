// Stand-in for the JPush SDK (not available): JPushInterface, obfuscated as f.
// Keeps its state (registration id, alias, tags, stopped) readable, and delivers the broadcasts
// that a JPush receiver handles, with the app's package as category and a non-null extras Bundle.
// Hooks for a run or a test (each delivers nothing while push is stopped):
//   pushMessage(Context, message, extra)                  -> MESSAGE_RECEIVED
//   int pushNotification(Context, title, alert, extra)    -> NOTIFICATION_RECEIVED, returns the notification id (0 when stopped)
//   openNotification(Context, notificationId)             -> NOTIFICATION_OPENED with that notification's extras
// init OOOo(Context) delivers REGISTRATION with the registration id (kept in SharedPreferences).
package cn.jpush.android.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.SdkState;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class f {
	public static final String oOOO = "cn.jpush.android.intent.REGISTRATION";
	public static final String OoOO = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String oOOo = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String Oooo = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String OoOo = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String d = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String OOoo = "cn.jpush.android.REGISTRATION_ID";
	public static final String OOo = "cn.jpush.android.MESSAGE";
	public static final String oo = "cn.jpush.android.NOTIFICATION_ID";
	public static final String ooOO = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String OOO = "cn.jpush.android.ALERT";
	public static final String ooo = "cn.jpush.android.EXTRA";

	private static String registrationId;
	private static String alias;
	private static Set<String> tags;
	private static boolean stopped;
	private static int lastNotificationId;
	private static final Map<Integer, Bundle> notifications = new HashMap<Integer, Bundle>();

	// init
	public static void OOOo(Context context) {
		SdkState.appContext = context.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		registrationId = preferences.getString("registration_id", null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			preferences.edit().putString("registration_id", registrationId).commit();
		}
		Bundle extras = new Bundle();
		extras.putString(OOoo, registrationId);
		deliver(context, oOOO, extras);
	}

	// set alias (and tags)
	public static void OOOo(Context context, String alias, Set<String> tags) {
		f.alias = alias;
		f.tags = tags;
	}

	// stop push
	public static void OoOO(Context context) {
		stopped = true;
	}

	// resume push
	public static void oOOO(Context context) {
		stopped = false;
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
		extras.putString(OOo, message);
		extras.putString(ooo, extra);
		deliver(context, oOOo, extras);
	}

	public static int pushNotification(Context context, String title, String alert, String extra) {
		if (stopped) {
			return 0;
		}
		int notificationId = ++lastNotificationId;
		Bundle extras = new Bundle();
		extras.putInt(oo, notificationId);
		extras.putString(ooOO, title);
		extras.putString(OOO, alert);
		extras.putString(ooo, extra);
		notifications.put(notificationId, extras);
		deliver(context, Oooo, extras);
		return notificationId;
	}

	public static void openNotification(Context context, int notificationId) {
		Bundle extras = new Bundle();
		if (notifications.containsKey(notificationId)) {
			extras.putAll(notifications.get(notificationId));
		} else {
			extras.putInt(oo, notificationId);
		}
		deliver(context, OoOo, extras);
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
