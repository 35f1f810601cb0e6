/*
 * Lazily creates one Tencent instance and restores the saved openid and token into it; saveSession
 * applies a login result to that instance and writes it to the qq_session preferences. Expiry is
 * stored as an absolute time in milliseconds and turned back into seconds remaining on restore.
 */
package com.pribebex.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ登录的Tencent实例（只创建一次）及其会话的保存
 * */

public class TencentHelper {
	private static final String PREFS_NAME = "qq_session";
	private static Tencent tencent;
	
	public static Tencent createTencent(Context context) {
		if (tencent == null) {
			// Uses the application context, so the shared instance does not keep an Activity
			// alive.
			tencent = Tencent.createInstance(JNI.getQQAppId(), context.getApplicationContext());
			
			// 恢复保存的会话（expires_in保存为到期时刻的毫秒数）
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String openId = prefs.getString("openid", null);
			if (openId != null) {
				tencent.setOpenId(openId);
				// Example: an expiry stored as 1,000,000 ms with the clock at 400,000 ms gives 600
				// s; an expiry already passed gives a negative number.
				long expiresIn = (prefs.getLong("expires_in", 0) - System.currentTimeMillis()) / 1000;
				tencent.setAccessToken(prefs.getString("access_token", null), String.valueOf(expiresIn));
			}
		}
		return tencent;
	}
	
	public static void saveSession(Activity activity, JSONObject json) {
		String openId = json.optString("openid");
		String accessToken = json.optString("access_token");
		long expiresIn = json.optLong("expires_in");
		
		Tencent tencent = createTencent(activity);
		tencent.setOpenId(openId);
		tencent.setAccessToken(accessToken, String.valueOf(expiresIn));
		
		activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("openid", openId)
				.putString("access_token", accessToken)
				.putLong("expires_in", System.currentTimeMillis() + expiresIn * 1000)
				.commit();
	}
}
