// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// notification builders by id (only the default builder here).
package cn.jpush.android.notification;

public class BuilderManager {
	public static CustomBuilder getBuilder(int builderId) {
		return new CustomBuilder();
	}

	public static boolean isPresetBuilder(int builderId) {
		return true;
	}
}
