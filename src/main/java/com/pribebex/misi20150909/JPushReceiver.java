/*
 * Receives JPush broadcasts, logs each action, and handles two of them. A received notification is
 * stored as a row in the "mx_push" table through MXDBHelper. An opened notification, when no app
 * activity is on top, starts SplashActivity with the push's extra JSON passed as "onclick".
 * Registration, custom message and rich-push actions are only logged.
 */
package com.pribebex.misi20150909;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;

public class JPushReceiver extends BroadcastReceiver
{
    private static final String logTag = JPushReceiver.class.getSimpleName();

    /**
     * Builds a log-only dump of every extra. The notification id is read with getInt and every
     * other key with getString.
     */
    private static String buildExtrasString(Bundle bundle)
    {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The same Bundle is used both for logging and for reading the fields of the branch that
        // matches the action.
        Bundle extras = intent.getExtras();
        Log.d(logTag, "onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(extras));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(logTag, "接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(logTag, "接收UnRegistration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String messageText = extras.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d(logTag, "接收到推送下来的自定义消息: " + messageText);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(logTag, "接收到推送下来的通知");
            int notificationId = extras.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(logTag, "接收到推送下来的通知的ID: " + notificationId);

            // Title, alert text and extra JSON are stored as delivered, so any of them may be null
            // in the row.
            String title = extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = extras.getString(JPushInterface.EXTRA_ALERT);
            String extra = extras.getString(JPushInterface.EXTRA_EXTRA);
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("content", content);
            values.put("extra", extra);
            // Stored in seconds since the epoch, not milliseconds.
            values.put("date", System.currentTimeMillis() / 1000);
            // member_id is written only when someone is logged in, so rows stored while logged out
            // have none.
            if (User.hasLogged()) {
                values.put("member_id", User.getString("member_id"));
            }
            MXDBHelper.getInstance().insert("mx_push", values);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(logTag, "用户点击打开了通知");
            // When an app activity is already on top, opening the notification launches nothing.
            if (!MXUtils.isAppActivityOnTop(context)) {
                if (MXUtils.isAppActivityInStack(context)) {
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                    // Activity. The "onclick" extra carries the push's extra JSON to the splash
                    // screen.
                    Intent mainIntent = new Intent(context, SplashActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("onclick", extras.getString(JPushInterface.EXTRA_EXTRA));
                    context.startActivity(mainIntent);
                } else {
                    Intent mainIntent = new Intent(context, SplashActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainIntent.putExtra("onclick", extras.getString(JPushInterface.EXTRA_EXTRA));
                    context.startActivity(mainIntent);
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(logTag, "用户收到到RICH PUSH CALLBACK: " + extras.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.d(logTag, "Unhandled intent - " + intent.getAction());
        }
    }
}
