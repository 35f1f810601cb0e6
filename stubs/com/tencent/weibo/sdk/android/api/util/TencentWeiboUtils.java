// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// persistent values in SharedPreferences ("" when absent).
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class TencentWeiboUtils {
	private static final String PREFERENCES_NAME = "ANDROID_SDK";

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
