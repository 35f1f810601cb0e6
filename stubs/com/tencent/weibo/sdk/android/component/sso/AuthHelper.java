// Stand-in for the Tencent Weibo SDK (not available): sign-in, and the account the stand-in answers with.
// Hook for a run or a test: AuthHelper.setAccount(name, openId, accessToken); a null name removes the account.
// auth(context, ...) after register(...): with an account, onAuthPassed(name, token) is posted on the main
// Looper (expiresIn EXPIRES_IN_SECONDS); with none, onWeiBoNotInstalled() (the caller then shows
// component.WeiboDialog, which is cancelled). The API calls (api.*) answer from the account: a token other
// than the account's gets the error "invalid access token", a second follow of the same user "user is in idollist".
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AuthHelper {
	public static final long EXPIRES_IN_SECONDS = 7L * 24 * 3600;

	public static class Account {
		public final String name;
		public final String openId;
		public final String accessToken;
		public final Set<String> followed = new HashSet<String>();

		Account(String name, String openId, String accessToken) {
			this.name = name;
			this.openId = openId;
			this.accessToken = accessToken;
		}
	}

	private static Account account;
	private static OnAuthListener listener;

	public static void setAccount(String name, String openId, String accessToken) {
		account = name == null ? null : new Account(name, openId, accessToken);
	}

	public static Account getAccount() {
		return account;
	}

	/**
	 * appId and appSecret are ignored, unlike in the SDK.
	 */
	public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
		AuthHelper.listener = listener;
	}

	/**
	 * onAuthFail and onWeiboVersionMisMatch never fire here, unlike in the SDK.
	 */
	public static void auth(Context context, String extra) {
		final OnAuthListener authListener = listener;
		final Account signedIn = account;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn == null) {
					authListener.onWeiBoNotInstalled();
					return;
				}
				WeiboToken token = new WeiboToken();
				token.accessToken = signedIn.accessToken;
				token.openID = signedIn.openId;
				token.expiresIn = EXPIRES_IN_SECONDS;
				authListener.onAuthPassed(signedIn.name, token);
			}
		});
	}
}
