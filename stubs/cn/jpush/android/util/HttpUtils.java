// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// HTTP GET downloads over HttpURLConnection.
package cn.jpush.android.util;

import cn.jpush.android.notification.DownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	// Tries up to tries times, waiting retryDelay ms between tries; timeoutSeconds for connect and read. Null when all fail.
	public static byte[] download(String url, int tries, long retryDelay, int timeoutSeconds) {
		for (int i = 0; i < tries; i++) {
			if (i > 0) {
				try {
					Thread.sleep(retryDelay);
				} catch (InterruptedException e) {
					return null;
				}
			}
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(timeoutSeconds * 1000);
				connection.setReadTimeout(timeoutSeconds * 1000);
				try {
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						continue;
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					return out.toByteArray();
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				Logger.warn();
			}
		}
		return null;
	}

	// Downloads on a worker thread into path, then tells the callback (path, or null on failure).
	public static void downloadToFile(final String url, final String path, final DownloadCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = download(url, 3, 1000L, 30);
				boolean written = data != null && FileUtils.writeFile(path, data, null);
				callback.onDownloaded(written ? path : null);
			}
		}).start();
	}
}
