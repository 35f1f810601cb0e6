// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// where a message's files are kept.
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

public class PathUtils {
	// <files dir>/push/<message id>/ (ends with a separator)
	public static String getMessageDir(Context context, String messageId) {
		return context.getFilesDir().getAbsolutePath() + File.separator + "push" + File.separator + messageId + File.separator;
	}

	// The prefix put before a message's file names.
	public static String getMessagePrefix(Context context, String messageId) {
		return getMessageDir(context, messageId);
	}
}
