// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// logging, handed on to android.util.Log (the calls without a message log the calling method).
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "JPush";

	private static String caller() {
		StackTraceElement element = new Throwable().getStackTrace()[2];
		return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
	}

	public static void verbose() {
		Log.v(TAG, caller());
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void info() {
		Log.i(TAG, caller());
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void notice() {
		Log.i(TAG, caller());
	}

	public static void warn() {
		Log.w(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	public static void severe() {
		Log.e(TAG, caller());
	}
}
