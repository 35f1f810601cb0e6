// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// file helpers.
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	// The last path segment of a URL.
	public static String toFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean writeFile(String path, byte[] data, Context context) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Logger.warn();
			return false;
		}
	}
}
