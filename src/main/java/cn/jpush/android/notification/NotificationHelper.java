package cn.jpush.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.data.CustomPushMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.ConfigUtils;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathUtils;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.Adler32;

@SuppressWarnings("deprecation")
public final class NotificationHelper {

	private static String[] strings;
	private static Queue pendingNotificationIds = new LinkedList();

	public static int getNotificationId(PushMessage msg, int type) {
		String msgId = msg.messageId;
		if (!StringUtils.isEmpty(msg.overrideId)) {
			msgId = msg.overrideId;
		}
		return getIdFromString(msgId, type);
	}

	public static int getIconResource(int type) {
		int smallIcon = android.R.drawable.ic_menu_share;
		switch (type) {
		case -1: {
			HashMap fields = getStaticIntFields(
					NotificationHelper.strings[38],
					new String[] { NotificationHelper.strings[39] });
			try {
				smallIcon = ((Integer) fields
						.get(NotificationHelper.strings[39]))
						.intValue();
			} catch (Exception e) {
				smallIcon = 0;
				Logger.warn();
			}
			if (smallIcon <= 0) {
				smallIcon = android.R.drawable.star_big_on;
			}
			break;
		}
		case 0:
			smallIcon = android.R.drawable.sym_action_email;
			break;
		case 2:
			smallIcon = android.R.drawable.star_big_on;
			break;
		case 3:
			smallIcon = android.R.drawable.ic_menu_gallery;
			break;
		default:
			break;
		}
		return smallIcon;
	}

	public static Notification buildNotification(Context context, int id,
			Intent intent, PushMessage message, boolean forceWindowStyle,
			boolean isBroadcast) {
		int logoId = -1;
		if (forceWindowStyle) {
			Logger.debug();
			try {
				logoId = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 256).applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error();
			}
		}
		if (logoId < 0) {
			logoId = getIconResource(message.iconType);
		}
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = logoId;
		notification.tickerText = message.title;
		notification.flags = getNotificationFlags(message.removeMode);
		int flag = 4;
		switch (message.alertType) {
		case 0:
			flag = -1;
			break;
		case 1:
			flag = 1;
			break;
		case 2:
			flag = 2;
			break;
		case 3:
			flag = 4;
			break;
		default:
			break;
		}

		notification.defaults = flag;

		if (message.defaultAlerts) {
			notification.defaults = 3;
			if (AppUtils.isMuted(context))
				notification.defaults = 0;
		}

		PendingIntent contentIntent;
		if (isBroadcast)
			contentIntent = PendingIntent.getBroadcast(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		else {
			contentIntent = PendingIntent.getActivity(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		if (!StringUtils.isEmpty(message.pictureFile)) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(message.pictureFile);
				if (bitmap == null) {
					Logger.notice();
					return null;
				}
				Integer imageId = (Integer) getStaticIntFields(
						NotificationHelper.strings[3],
						new String[] { NotificationHelper.strings[1] }).get(
						NotificationHelper.strings[1]);
				Integer layoutId = (Integer) getStaticIntFields(
						NotificationHelper.strings[2],
						new String[] { NotificationHelper.strings[0] }).get(
						NotificationHelper.strings[0]);
				if ((imageId == null) || (layoutId == null)
						|| (imageId.intValue() <= 0)
						|| (layoutId.intValue() <= 0)) {
					Logger.notice();
					return null;
				}
				RemoteViews remoteView = new RemoteViews(
						context.getPackageName(), layoutId.intValue());
				remoteView.setImageViewBitmap(imageId.intValue(), bitmap);
				notification.contentView = remoteView;
				notification.contentIntent = contentIntent;
			} catch (Exception e) {
				Logger.severe();
				return null;
			}
		} else {
			notification.setLatestEventInfo(context, message.content, message.title,
					contentIntent);
		}
		return notification;
	}

	// Reads static int fields of the nested class of the app's generated class whose name contains className.
	public static HashMap getStaticIntFields(String className, String[] names) {
		if ((StringUtils.isEmpty(className))
				|| (names == null) || (names.length == 0)) {
			throw new NullPointerException(
					NotificationHelper.strings[35]);
		}
		HashMap retMaps = new HashMap();
		try {
			String packageName = cn.jpush.android.SdkState.appContext
					.getPackageName();
			Class classes = Class.forName(packageName
					+ NotificationHelper.strings[34]);
			for (Class clazz : classes.getDeclaredClasses()) {
				if (!clazz.getName().contains(className))
					continue;
				int size = names.length;
				for (int i = 0; i < size; i++) {
					String fieldName = names[i];
					Field field = clazz.getDeclaredField(fieldName);
					int fieldValue = field.getInt(fieldName);
					retMaps.put(fieldName, Integer.valueOf(fieldValue));
				}
				break;
			}
		} catch (Exception e) {
			Logger.severe();
		}

		return retMaps;
	}

	public static void cancelNotificationById(Context context, int id) {
		String tips = new StringBuilder(
				NotificationHelper.strings[40]).append(id).toString();
		Logger.debug();
		Context ctx = context;
		if (context == null) {
			ctx = cn.jpush.android.SdkState.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(NotificationHelper.strings[5]);
		notificationManager.cancel(id);
	}

	public static void cancelNotificationsByMsgId(Context context,
			String messageId) {
		String tips = new StringBuilder(
				NotificationHelper.strings[4]).append(messageId).toString();
		Logger.debug();
		Context ctx = context;
		if (context == null) {
			ctx = cn.jpush.android.SdkState.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(NotificationHelper.strings[5]);

		notificationManager.cancel(getIdFromString(messageId, 0));
		notificationManager.cancel(getIdFromString(messageId, 1));
	}

	public static void cancelMessageNotification(Context context,
			PushMessage message, int type) {
		String tips = new StringBuilder(
				NotificationHelper.strings[36]).append(
				message.messageId).toString();
		Logger.debug();
		Context ctx = context;
		if (context == null) {
			ctx = cn.jpush.android.SdkState.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(NotificationHelper.strings[5]);

		notificationManager.cancel(getNotificationId(message, type));
	}

	public static void showNotification(Context context, PushMessage message) {
		// Avoid blocking the push service thread with downloads.
		if (Thread.currentThread().getId() == PushService.serviceThreadId) {
			Logger.info();
			new Thread(new NotificationTask(context, message)).start();
		} else {
			dispatchNotification(context, message);
		}
	}

	public static void dispatchNotification(Context context,
			PushMessage message) {
		PushMessage newMsg = message;
		if ((StringUtils.isEmpty(message.imageUrl))
				|| (message.imageDownloaded)) {
			newMsg = message;
		} else {
			PushMessage bigStyleMsg = PushMessage.loadImage(context, message);
			if (bigStyleMsg == null) {
				newMsg = null;
				Logger.warn();
			} else {
				bigStyleMsg.imageDownloaded = true;
				newMsg = message;
			}
		}

		if (newMsg != null)
			if (message.type >= 0) {
				if (downloadFile(context, message) == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setAction(NotificationHelper.strings[7]);
				intent.putExtra(NotificationHelper.strings[8], message);
				context.sendBroadcast(intent);
			} else {
				newMsg = downloadImage(context, message);
				if (newMsg != null)
					postNotification(context, message, false, false);
			}
	}

	public static void postNotification(Context context, PushMessage message,
			boolean forceWindowStyle, boolean isBroadcast) {
		Logger.verbose();
		int nId = getNotificationId(message, 0);

		NotificationManager notificationManager = null;
		if ((message.defaultAlerts) && (message.useCustomBuilder)) {
			notificationManager = (NotificationManager) context
					.getSystemService(NotificationHelper.strings[5]);
			if (!(message instanceof CustomPushMessage)) {
				return;
			}
			CustomPushMessage customPushMessage = (CustomPushMessage) message;
			String title = customPushMessage.title;
			String content = customPushMessage.content;
			String builderId = customPushMessage.builderIdentifier;
			String appKey = null;
			if (StringUtils.isEmpty(customPushMessage.targetPackage)) {
				appKey = context.getPackageName();
			} else {
				appKey = customPushMessage.targetPackage;
			}
			Map mapExtra = new HashMap();

			mapExtra.put(NotificationHelper.strings[33],
					customPushMessage.messageId);

			mapExtra.put(NotificationHelper.strings[22],
					customPushMessage.messageId);

			mapExtra.put(NotificationHelper.strings[30], title);
			if (!TextUtils.isEmpty(content))
				mapExtra.put(NotificationHelper.strings[29], content);
			if (!StringUtils.isEmpty(builderId)) {
				mapExtra.put(
						NotificationHelper.strings[20],
						builderId);
			}
			if (!StringUtils.isEmpty(builderId)) {
				mapExtra.put(
						NotificationHelper.strings[20],
						builderId);
			}

			if (StringUtils.isEmpty(title)) {
				sendNotificationBroadcast(context, mapExtra, 0,
						"", appKey, message);

				return;
			}
			CustomBuilder builder = BuilderManager.getBuilder(customPushMessage.builderId);
			String notificationChannelId = builder.getChannelId();
			Notification notification = builder.build(title,
					mapExtra);

			if ((notification == null) || (StringUtils.isEmpty(title))) {
				Logger.info(
						NotificationHelper.strings[10],
						NotificationHelper.strings[23]);

				return;
			}

			PendingIntent contentIntent = null;
			if (!message.isOpenActivity()) {
				Intent intent;
				if (AppUtils.hasReceiver(context,
						PushReceiver.class.getCanonicalName())) {
					intent = new Intent(
							new StringBuilder(
									NotificationHelper.strings[25]).append(
									UUID.randomUUID().toString()).toString());
					intent.setClass(context,
							PushReceiver.class);

					intent.putExtra(NotificationHelper.strings[28],
							new StringBuilder().append(customPushMessage.deliveryType)
									.toString());
				} else {
					Logger.info();
					intent = new Intent(
							NotificationHelper.strings[27]);
					intent.addCategory(appKey);
				}
				putMessageExtras(intent, mapExtra, nId);

				intent.putExtra(NotificationHelper.strings[30], title);

				intent.putExtra(NotificationHelper.strings[24],
						appKey);
				if (!StringUtils.isEmpty(notificationChannelId)) {
					intent.putExtra(
							NotificationHelper.strings[15],
							notificationChannelId);
				}
				contentIntent = PendingIntent.getBroadcast(context, 0, intent,
						1073741824);
			} else {
				Intent activityIntent = AppUtils.buildOpenIntent(context,
						customPushMessage, false);

				contentIntent = PendingIntent.getActivity(context, nId,
						activityIntent, 134217728);
			}

			notification.contentIntent = contentIntent;

			if (!BuilderManager
					.isPresetBuilder(((CustomPushMessage) message).builderId)) {
				if (1 == message.deliveryType) {
					message.removeMode = 1;
				}
				notification.flags = getNotificationFlags(message.removeMode);

				if (notification.defaults == 0) {
					notification.defaults = 3;
				}
			}

			if (AppUtils.isMuted(context))
				notification.defaults = 0;

			notificationManager.notify(nId, notification);

			if ((!pendingNotificationIds.contains(Integer.valueOf(nId)))
					&& (message.deliveryType != 1)) {
				pendingNotificationIds.offer(Integer.valueOf(nId));
			}

			// Cancel the oldest notification once the configured maximum is exceeded.
			int count = ConfigUtils.getInt(context,
					NotificationHelper.strings[21],
					Integer.MAX_VALUE);
			if (pendingNotificationIds.size() > count) {
				try {
					int oldestNotificationId = ((Integer) pendingNotificationIds
							.poll()).intValue();
					if (oldestNotificationId != 0)
						notificationManager.cancel(oldestNotificationId);
				} catch (Exception e) {
					Logger.warn();
				}
			}

			if (1 != message.deliveryType) {
				cn.jpush.android.service.StatusReporter.reportStatus(
						message.messageId, 1018, context);
			}

			sendNotificationBroadcast(context, mapExtra, nId,
					notificationChannelId, appKey, message);
		} else {
			notificationManager = (NotificationManager) context
					.getSystemService(NotificationHelper.strings[5]);

			Notification notification = null;
			if ((message.actionList != null) && (message.actionList.size() > 0)) {
				Intent intent = new Intent();
				intent.putExtra(NotificationHelper.strings[8], message);
				intent.setAction(NotificationHelper.strings[31]);
				intent.addCategory(NotificationHelper.strings[32]);

				notification = buildNotification(context, nId, intent, message,
						forceWindowStyle, true);
			} else {
				notification = buildNotification(context, nId,
						AppUtils.buildOpenIntent(context, message,
								isBroadcast), message, forceWindowStyle, false);
			}

			if ((message instanceof CustomPushMessage)) {
				((CustomPushMessage) message).payload.length();
			}

			if (notification == null) {
				Logger.notice();
			} else if ((forceWindowStyle)
					|| (TextUtils.isEmpty(message.resourceUrl))) {
				cn.jpush.android.service.StatusReporter.reportStatus(
						message.messageId, 1018, context);
				notificationManager.notify(nId, notification);
			} else {
				NotificationHandler handler = new NotificationHandler(
						context.getMainLooper(), notification,
						notificationManager);

				String path = context.getFilesDir()
						.getAbsolutePath() + NotificationHelper.strings[26];
				HttpUtils.downloadToFile(message.resourceUrl, path, new DownloadCallback(
						handler, nId, message));
			}
		}
	}

	private static void sendNotificationBroadcast(Context context,
			Map mapExtra, int nId, String notificationChannelId,
			String appKey, PushMessage message) {
		Logger.verbose(NotificationHelper.strings[10],
				NotificationHelper.strings[9]);

		Intent intent = new Intent(
				NotificationHelper.strings[14]);

		putMessageExtras(intent, mapExtra, nId);
		if (!StringUtils.isEmpty(notificationChannelId)) {
			intent.putExtra(NotificationHelper.strings[15],
					notificationChannelId);
		}

		if ((message.isOpenActivity())
				&& ((message instanceof CustomPushMessage))) {
			String uri = ((CustomPushMessage) message).intentUri;
			if (uri.startsWith(NotificationHelper.strings[12])) {
				((CustomPushMessage) message).intentUri = uri
						.replaceFirst(
								NotificationHelper.strings[12], "");
			}
			intent.putExtra(NotificationHelper.strings[13],
					((CustomPushMessage) message).intentUri);
			if ((((CustomPushMessage) message).paths != null)
					&& (((CustomPushMessage) message).paths.size() > 0)) {
				StringBuilder fileNames = new StringBuilder();
				String pathSymbol = PathUtils.getMessagePrefix(context, message.messageId);

				for (String filePath : (ArrayList<String>) ((CustomPushMessage) message).paths) {
					String fileName = filePath;
					if (filePath.startsWith(NotificationHelper.strings[11])) {
						fileName = FileUtils.toFileName(filePath);
					}

					if (StringUtils.isEmpty(fileNames.toString()))
						fileNames.append(pathSymbol).append(fileName);
					else {
						fileNames.append("").append(pathSymbol)
								.append(fileName);
					}
				}
				intent.putExtra(NotificationHelper.strings[16],
						fileNames.toString());
			}
		}
		intent.addCategory(appKey);

		String permission = appKey
				+ NotificationHelper.strings[17];

		context.sendBroadcast(intent, permission);
	}

	private static void putMessageExtras(Intent intent, Map mapExtra, int nId) {
		for (Object key : mapExtra.keySet()) {
			intent.putExtra((String) key, (String) mapExtra.get(key));
		}
		if (nId != 0)
			intent.putExtra(NotificationHelper.strings[6], nId);
	}

	private static PushMessage downloadImage(Context context, PushMessage msg) {
		if ((!StringUtils.isEmpty(msg.pictureUrl))
				&& (!msg.pictureReady)) {
			Logger.info();
			byte[] bPicture = HttpUtils.download(msg.pictureUrl, 5,
					5000L, 4);
			if (bPicture == null) {
				String logs = new StringBuilder(
						NotificationHelper.strings[19]).append(
						msg.pictureUrl).toString();
				Logger.notice();
				return null;
			}
			try {
				int fileNameStartIndex = msg.pictureUrl
						.lastIndexOf("");
				String pictureName = msg.pictureUrl
						.substring(fileNameStartIndex + 1);

				String messageDir = PathUtils.getMessageDir(context,
						msg.messageId);
				String path = new StringBuilder(messageDir).append(
						pictureName).toString();
				if (!isInsideDir(messageDir, path)) {
					Logger.warn();
					return null;
				}
				boolean result = FileUtils.writeFile(path, bPicture, context);
				if (!result) {
					Logger.warn();
					return null;
				}

				msg.pictureFile = path;
				msg.pictureReady = true;
				String logs = new StringBuilder(
						NotificationHelper.strings[18]).append(path).toString();
				Logger.verbose();
			} catch (Exception e) {
				Logger.error();
				return null;
			}
		}

		return msg;
	}

	private static PushMessage downloadFile(Context context, PushMessage msg) {
		if (!StringUtils.isEmpty(msg.bigIconUrl)) {
			Logger.info();
			byte[] bPicture = HttpUtils.download(msg.bigIconUrl, 5,
					5000L, 4);
			if (bPicture == null) {
				String logs = new StringBuilder(
						NotificationHelper.strings[37])
						.append(msg.bigIconPath).toString();
				Logger.notice();
				return null;
			}
			try {
				int fileNameStartIndex = msg.bigIconUrl
						.lastIndexOf("");
				String pictureName = msg.bigIconUrl
						.substring(fileNameStartIndex + 1);
				String messageDir = PathUtils.getMessageDir(context,
						msg.messageId);
				String path = new StringBuilder(messageDir).append(
						pictureName).toString();
				if (!isInsideDir(messageDir, path)) {
					Logger.warn();
					return null;
				}
				boolean result = FileUtils.writeFile(path, bPicture,
						context);
				if (!result) {
					Logger.warn();
					return null;
				}

				msg.bigIconPath = path;
				String logs = new StringBuilder(
						NotificationHelper.strings[18]).append(path).toString();
				Logger.verbose();
			} catch (Exception e) {
				Logger.error();
				return null;
			}
		}

		return msg;
	}

	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static int getNotificationFlags(int style) {
		int flag = 1;
		switch (style) {
		case 1:
			flag = 16;
			break;
		case 2:
			flag = 32;
			break;
		default:
			break;
		}

		return flag;
	}

	// Numeric ids are used as they are; other ids are hashed with Adler32 and offset by type.
	private static int getIdFromString(String value, int type) {
		int nId = 0;
		if (TextUtils.isEmpty(value)) {
			Logger.debug();
			nId = 0;
		} else
			try {
				nId = Integer.valueOf(value);
			} catch (Exception e) {
				Logger.warn();
				Adler32 a32 = new Adler32();
				a32.update(value.getBytes());
				int result = (int) a32.getValue();
				if (result < 0) {
					result = Math.abs(result);
				}

				nId = result + 13889152 * type;
				if (nId < 0) {
					nId = Math.abs(nId);
				}
			}
		return nId;
	}

	// Decodes the string table used by this class.
	static {
		String[] table = new String[41];
		int slot = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int decoded;
			if (length <= 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					int keyIndex = pos;
					char[] target = chars;
					while (true) {
						char current = target[pos];
						int key;
						switch (keyIndex % 5) {
						case 0:
							key = 80;
							break;
						case 1:
							key = 27;
							break;
						case 2:
							key = 74;
							break;
						case 3:
							key = 32;
							break;
						default:
							key = 121;
							break;
						}
						target[pos] = (char) (key ^ current);
						pos = keyIndex + 1;
						if (length != 0) {
							break;
						}
						target = chars;
						keyIndex = pos;
						pos = length;
					}
					decoded = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
					case 0:
						table[slot] = value;
						slot = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						table[slot] = value;
						slot = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						table[slot] = value;
						slot = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						table[slot] = value;
						slot = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						table[slot] = value;
						slot = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						table[slot] = value;
						slot = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						table[slot] = value;
						slot = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						table[slot] = value;
						slot = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						table[slot] = value;
						slot = 10;
						encoded = "";
						state = 9;
						continue decode;
					case 9:
						table[slot] = value;
						slot = 11;
						encoded = "";
						state = 10;
						continue decode;
					case 10:
						table[slot] = value;
						slot = 12;
						encoded = "";
						state = 11;
						continue decode;
					case 11:
						table[slot] = value;
						slot = 13;
						encoded = "";
						state = 12;
						continue decode;
					case 12:
						table[slot] = value;
						slot = 14;
						encoded = "";
						state = 13;
						continue decode;
					case 13:
						table[slot] = value;
						slot = 15;
						encoded = "";
						state = 14;
						continue decode;
					case 14:
						table[slot] = value;
						slot = 16;
						encoded = "";
						state = 15;
						continue decode;
					case 15:
						table[slot] = value;
						slot = 17;
						encoded = "";
						state = 16;
						continue decode;
					case 16:
						table[slot] = value;
						slot = 18;
						encoded = "";
						state = 17;
						continue decode;
					case 17:
						table[slot] = value;
						slot = 19;
						encoded = "";
						state = 18;
						continue decode;
					case 18:
						table[slot] = value;
						slot = 20;
						encoded = "";
						state = 19;
						continue decode;
					case 19:
						table[slot] = value;
						slot = 21;
						encoded = "";
						state = 20;
						continue decode;
					case 20:
						table[slot] = value;
						slot = 22;
						encoded = "";
						state = 21;
						continue decode;
					case 21:
						table[slot] = value;
						slot = 23;
						encoded = "";
						state = 22;
						continue decode;
					case 22:
						table[slot] = value;
						slot = 24;
						encoded = "";
						state = 23;
						continue decode;
					case 23:
						table[slot] = value;
						slot = 25;
						encoded = "";
						state = 24;
						continue decode;
					case 24:
						table[slot] = value;
						slot = 26;
						encoded = "";
						state = 25;
						continue decode;
					case 25:
						table[slot] = value;
						slot = 27;
						encoded = "";
						state = 26;
						continue decode;
					case 26:
						table[slot] = value;
						slot = 28;
						encoded = "";
						state = 27;
						continue decode;
					case 27:
						table[slot] = value;
						slot = 29;
						encoded = "";
						state = 28;
						continue decode;
					case 28:
						table[slot] = value;
						slot = 30;
						encoded = "";
						state = 29;
						continue decode;
					case 29:
						table[slot] = value;
						slot = 31;
						encoded = "";
						state = 30;
						continue decode;
					case 30:
						table[slot] = value;
						slot = 32;
						encoded = "";
						state = 31;
						continue decode;
					case 31:
						table[slot] = value;
						slot = 33;
						encoded = "";
						state = 32;
						continue decode;
					case 32:
						table[slot] = value;
						slot = 34;
						encoded = "";
						state = 33;
						continue decode;
					case 33:
						table[slot] = value;
						slot = 35;
						encoded = "";
						state = 34;
						continue decode;
					case 34:
						table[slot] = value;
						slot = 36;
						encoded = "";
						state = 35;
						continue decode;
					case 35:
						table[slot] = value;
						slot = 37;
						encoded = "";
						state = 36;
						continue decode;
					case 36:
						table[slot] = value;
						slot = 38;
						encoded = "";
						state = 37;
						continue decode;
					case 37:
						table[slot] = value;
						slot = 39;
						encoded = "";
						state = 38;
						continue decode;
					case 38:
						table[slot] = value;
						slot = 40;
						encoded = "";
						state = 39;
						continue decode;
					case 39:
						table[slot] = value;
						strings = table;
						break decode;
					default:
						table[slot] = value;
						slot = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				decoded = 0;
			}
		}
	}
}
