// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// the SDK's application context (set by JPushInterface.init(Context), the init call).
package cn.jpush.android;

import android.content.Context;

public class SdkState {
	public static Context appContext;
}
