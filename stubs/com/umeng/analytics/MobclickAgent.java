// Stand-in for the Umeng analytics SDK (not available): every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Nothing is reported here, unlike Umeng.
	 */
	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
