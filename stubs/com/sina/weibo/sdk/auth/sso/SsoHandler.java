// Stand-in for the Sina Weibo SDK (not available): sign-in, and the account the stand-in answers with.
// Hook for a run or a test: SsoHandler.setAccount(uid, accessToken, screenName, avatarHd, gender, location)
// (uid numeric; gender "m"/"f"/"n"); a null uid removes the account.
// authorize(listener): with an account, onComplete(Bundle uid, access_token, expires_in) is posted on the
// main Looper; with none, onCancel(). The API calls (openapi.legacy) answer from the account: a token
// other than the account's gets error 21332, a second follow of the same user error 20506.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.HashSet;
import java.util.Set;

public class SsoHandler {
	public static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

	public static class Account {
		public final String uid;
		public final String accessToken;
		public final String screenName;
		public final String avatarHd;
		public final String gender;
		public final String location;
		public final Set<String> followed = new HashSet<String>();

		Account(String uid, String accessToken, String screenName, String avatarHd, String gender, String location) {
			this.uid = uid;
			this.accessToken = accessToken;
			this.screenName = screenName;
			this.avatarHd = avatarHd;
			this.gender = gender;
			this.location = location;
		}
	}

	private static Account account;

	private final Activity activity;
	private final WeiboAuth weiboAuth;

	public static void setAccount(String uid, String accessToken, String screenName, String avatarHd, String gender, String location) {
		account = uid == null ? null : new Account(uid, accessToken, screenName, avatarHd, gender, location);
	}

	public static Account getAccount() {
		return account;
	}

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Account signedIn = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", signedIn.uid);
				values.putString("access_token", signedIn.accessToken);
				values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
				listener.onComplete(values);
			}
		});
	}

	// No activity is started by authorize, so there is no result to take.
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
