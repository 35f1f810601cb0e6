// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// SDK settings, kept in SharedPreferences.
package cn.jpush.android.util;

import android.content.Context;

public class ConfigUtils {
	public static int getInt(Context context, String key, int defaultValue) {
		return context.getSharedPreferences("jpush_config", Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
}
