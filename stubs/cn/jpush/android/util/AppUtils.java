// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// app helpers.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.PushMessage;

public class AppUtils {
	// The ringer is silent or vibrate only.
	public static boolean isMuted(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	// The app's manifest declares a receiver of that class.
	public static boolean hasReceiver(Context context, String className) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					if (receiver.name.equals(className)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn();
		}
		return false;
	}

	// A notification-opened broadcast, or the app's launch intent.
	public static Intent buildOpenIntent(Context context, PushMessage message, boolean isBroadcast) {
		if (isBroadcast) {
			Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
			intent.addCategory(context.getPackageName());
			intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, message.title);
			intent.putExtra(JPushInterface.EXTRA_ALERT, message.content);
			return intent;
		}
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}
}
