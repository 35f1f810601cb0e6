// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// a push message with its own builder, target package and intent (plain data holder).
package cn.jpush.android.data;

import cn.jpush.android.util.StringUtils;

import java.util.ArrayList;

public class CustomPushMessage extends PushMessage {
	public String payload;
	public int builderId;
	public String builderIdentifier;
	public String targetPackage;
	public String intentUri;
	public ArrayList<String> paths;

	@Override
	public boolean isOpenActivity() {
		return !StringUtils.isEmpty(intentUri);
	}
}
