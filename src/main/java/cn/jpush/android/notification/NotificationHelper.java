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
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.Adler32;

@SuppressWarnings("deprecation")
public final class NotificationHelper {

	private static String[] strings;
	private static Queue pendingNotificationIds = new ConcurrentLinkedQueue();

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
		int defaults = Notification.DEFAULT_LIGHTS;
		switch (message.alertType) {
		case 0:
			defaults = Notification.DEFAULT_ALL;
			break;
		case 1:
			defaults = Notification.DEFAULT_SOUND;
			break;
		case 2:
			defaults = Notification.DEFAULT_VIBRATE;
			break;
		case 3:
			defaults = Notification.DEFAULT_LIGHTS;
			break;
		default:
			break;
		}

		notification.defaults = defaults;

		if (message.defaultAlerts) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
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
			notification.setLatestEventInfo(context, message.title, message.content,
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
						PendingIntent.FLAG_ONE_SHOT);
			} else {
				Intent activityIntent = AppUtils.buildOpenIntent(context,
						customPushMessage, false);

				contentIntent = PendingIntent.getActivity(context, nId,
						activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			notification.contentIntent = contentIntent;

			if (!BuilderManager
					.isPresetBuilder(((CustomPushMessage) message).builderId)) {
				if (1 == message.deliveryType) {
					message.removeMode = 1;
				}
				notification.flags = getNotificationFlags(message.removeMode);

				if (notification.defaults == 0) {
					notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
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
						.lastIndexOf("/");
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
						.lastIndexOf("/");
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
		int flag = Notification.FLAG_SHOW_LIGHTS;
		switch (style) {
		case 1:
			flag = Notification.FLAG_AUTO_CANCEL;
			break;
		case 2:
			flag = Notification.FLAG_NO_CLEAR;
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
		String encoded = ":k?S\u0011\u000fu%T\u00106r)A\r9t$";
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
						encoded = "<z3O\u000c$";
						state = 1;
						continue decode;
					case 1:
						table[slot] = value;
						slot = 3;
						encoded = "9\u007f";
						state = 2;
						continue decode;
					case 2:
						table[slot] = value;
						slot = 4;
						encoded = "3z$C\u001c<;$O\r9}#C\u0018$r%N\npt,\u0000\u00145h9A\u001e5!j";
						state = 3;
						continue decode;
					case 3:
						table[slot] = value;
						slot = 5;
						encoded = ">t>I\u001f9x+T\u0010?u";
						state = 4;
						continue decode;
					case 4:
						table[slot] = value;
						slot = 6;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0004o-\u0019]\u0003c8\u0004R\u0005n&\u0019_";
						state = 5;
						continue decode;
					case 5:
						table[slot] = value;
						slot = 7;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045#N\r5u>\u000e7\u001fO\u0003f0\u0013Z\u001ei6\u001eD\u0018e:\u0015R\u001ce=\u000fK\u0018o!\u0009";
						state = 6;
						continue decode;
					case 6:
						table[slot] = value;
						slot = 8;
						encoded = "2t.Y";
						state = 7;
						continue decode;
					case 7:
						table[slot] = value;
						slot = 9;
						encoded = "\u0003~$DY n9HY\"~)E\u0010&~.\u0000\u001b\"t+D\u001a1h>\u0000\r?;.E\u000f5w%P\u001c\";.E\u001f9u/DY\"~)E\u0010&~8";
						state = 8;
						continue decode;
					case 8:
						table[slot] = value;
						slot = 10;
						encoded = "\u001et>I\u001f9x+T\u0010?u\u0002E\u0015 ~8";
						state = 9;
						continue decode;
					case 9:
						table[slot] = value;
						slot = 11;
						encoded = "8o>PC\u007f4";
						state = 10;
						continue decode;
					case 10:
						table[slot] = value;
						slot = 12;
						encoded = "6r&EC\u007f4";
						state = 11;
						continue decode;
					case 11:
						table[slot] = value;
						slot = 13;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0002t4\u001cD\u001aa-\u0018";
						state = 12;
						continue decode;
					case 12:
						table[slot] = value;
						slot = 14;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045#N\r5u>\u000e7\u001fO\u0003f0\u0013Z\u001ei6\u001eD\u0018e:\u0015R\u001ce=";
						state = 13;
						continue decode;
					case 13:
						table[slot] = value;
						slot = 15;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0004o-\u0019]\u0003c8\u0004R\u0005n&\u0013S\u000bn7\u0015W\u0015i=";
						state = 14;
						continue decode;
					case 14:
						table[slot] = value;
						slot = 16;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0002t4\u001cD\u0018e*";
						state = 15;
						continue decode;
					case 15:
						table[slot] = value;
						slot = 17;
						encoded = "~k/R\u00149h9I\u0016>5\u0000p,\u0003S\u0015m<\u0003H\u000bg<";
						state = 16;
						continue decode;
					case 16:
						table[slot] = value;
						slot = 18;
						encoded = "\u0003n)C\u001c5\u007fjT\u0016pw%A\u001dpr'A\u001e5;g\u0000";
						state = 17;
						continue decode;
					case 17:
						table[slot] = value;
						slot = 19;
						encoded = "\u0016z#L\u001c4;>OY<t+DY9v+G\u001cp}8O\u0014p";
						state = 18;
						continue decode;
					case 18:
						table[slot] = value;
						slot = 20;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u000fx-\u0002Z";
						state = 19;
						continue decode;
					case 19:
						table[slot] = value;
						slot = 21;
						encoded = ">t>I\u001f9x+T\u0010?u\u0015M\u0018(D$U\u0014";
						state = 20;
						continue decode;
					case 20:
						table[slot] = value;
						slot = 22;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u001au*\u0018D\u0003d";
						state = 21;
						continue decode;
					case 21:
						table[slot] = value;
						slot = 23;
						encoded = "\u001et>I\u001f9x+T\u0010?ujI\npu?L\u0015pt8\u0000\u0010$hjT\u0010$w/\u0000\u0010#;/M\u0009$bf\u0000\u001e9m/\u0000\u000c ";
						state = 22;
						continue decode;
					case 22:
						table[slot] = value;
						slot = 24;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u000bp)\u001b^\u0013";
						state = 23;
						continue decode;
					case 23:
						table[slot] = value;
						slot = 25;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045#N\r5u>\u000e7\u001fO\u0003f0\u0013Z\u001ei6\u001eD\u0005p<\u001e^\u000e\u007f)\u0002T\u0012y";
						state = 24;
						continue decode;
					case 24:
						table[slot] = value;
						slot = 26;
						encoded = "\u007fq:U\n8D$O\r9}#C\u0018$r%N&\"~9O\u000c\"x/";
						state = 25;
						continue decode;
					case 25:
						table[slot] = value;
						slot = 27;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045#N\r5u>\u000e7\u001fO\u0003f0\u0013Z\u001ei6\u001eD\u0005p<\u001e^\u000e";
						state = 26;
						continue decode;
					case 26:
						table[slot] = value;
						slot = 28;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0004o-\u0019]\u0003c8\u0004R\u0005n&\u0004B\u001ae";
						state = 27;
						continue decode;
					case 27:
						table[slot] = value;
						slot = 29;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u000bl<\u0002O";
						state = 28;
						continue decode;
					case 28:
						table[slot] = value;
						slot = 30;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0004o-\u0019]\u0003c8\u0004R\u0005n&\u0013T\u0004t<\u001eO\u0015t0\u0004W\u000f";
						state = 29;
						continue decode;
					case 29:
						table[slot] = value;
						slot = 31;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045#N\r5u>\u000e7\u001fO\u0003f0\u0013Z\u001ei6\u001eD\u0009l0\u0013P\u0015a:\u0004R\u0005n";
						state = 30;
						continue decode;
					case 30:
						table[slot] = value;
						slot = 32;
						encoded = "1u.R\u00169\u007fdI\u0017$~$TW3z>E\u001e?i3\u000e=\u0015]\u000bu5\u0004";
						state = 31;
						continue decode;
					case 31:
						table[slot] = value;
						slot = 33;
						encoded = "3udJ\u0009%h\"\u000e\u0018>\u007f8O\u001045\u0007s>\u000fR\u000e";
						state = 32;
						continue decode;
					case 32:
						table[slot] = value;
						slot = 34;
						encoded = "~I";
						state = 33;
						continue decode;
					case 33:
						table[slot] = value;
						slot = 35;
						encoded = "3w+S\npu+M\u001cpz$DY6r/L\u001dpu+M\u001c#;'U\n$;$O\rpy/\u0000\u001c=k>Y";
						state = 34;
						continue decode;
					case 34:
						table[slot] = value;
						slot = 36;
						encoded = "3z$C\u001c<;$O\r9}#C\u0018$r%NY?}jM\u001c#h+G\u001cj;";
						state = 35;
						continue decode;
					case 35:
						table[slot] = value;
						slot = 37;
						encoded = "\u0016z#L\u001c4;>OY<t+DY2r-\u0000\u00103t$\u0000\u001f\"t'\u0000";
						state = 36;
						continue decode;
					case 36:
						table[slot] = value;
						slot = 38;
						encoded = "4i+W\u00182w/";
						state = 37;
						continue decode;
					case 37:
						table[slot] = value;
						slot = 39;
						encoded = ":k?S\u0011\u000fu%T\u00106r)A\r9t$\u007f\u00103t$";
						state = 38;
						continue decode;
					case 38:
						table[slot] = value;
						slot = 40;
						encoded = "3z$C\u001c<;$O\r9}#C\u0018$r%NY9\u007fp\u0000";
						state = 39;
						continue decode;
					case 39:
						table[slot] = value;
						strings = table;
						break decode;
					default:
						table[slot] = value;
						slot = 1;
						encoded = ":k?S\u0011\u000fu%T\u00106r)A\r9t$\u007f\u0010=z-E";
						state = 0;
						continue decode;
					}
				}
				decoded = 0;
			}
		}
	}
}
