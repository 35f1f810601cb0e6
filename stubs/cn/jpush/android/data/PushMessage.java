// Stand-in for the JPush SDK internals (not available) used only by cn/jpush/android/notification/NotificationHelper.java:
// a push message (plain data holder).
package cn.jpush.android.data;

import android.content.Context;

import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtils;
import cn.jpush.android.util.PathUtils;

import java.io.Serializable;
import java.util.List;

public class PushMessage implements Serializable {
	public String messageId;
	public String overrideId;
	public int type;
	public int deliveryType;
	public String title;
	public String content;
	public int iconType;
	public int removeMode;
	public int alertType;
	public boolean defaultAlerts;
	public boolean useCustomBuilder;
	public List actionList;
	public String resourceUrl;
	public String imageUrl;
	public String imagePath;
	public boolean imageDownloaded;
	public String pictureUrl;
	public String pictureFile;
	public boolean pictureReady;
	public String bigIconUrl;
	public String bigIconPath;

	public boolean isOpenActivity() {
		return false;
	}

	// Downloads imageUrl into the message's folder; null when that fails.
	public static PushMessage loadImage(Context context, PushMessage message) {
		byte[] image = HttpUtils.download(message.imageUrl, 5, 5000L, 4);
		if (image == null) {
			return null;
		}
		String path = PathUtils.getMessageDir(context, message.messageId) + FileUtils.toFileName(message.imageUrl);
		if (!FileUtils.writeFile(path, image, context)) {
			return null;
		}
		message.imagePath = path;
		return message;
	}
}
