/*
 * Wraps Tencent Weibo login and friend and user calls around an access token string kept in shared
 * storage and reloaded at construction. authorize registers an auth listener and then starts
 * authorization; on success it saves the token fields and sends message code 2 to the handler, and
 * on failure code 0. isTokenValid checks the token locally, then asks the server for user info in
 * the background and clears the token and shows an expiry dialog if that request does not succeed.
 * addFriend uses whatever token is currently held.
 */
package com.pribebex.misi20150909.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pribebex.library.JNI;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.misi20150909.Global;
import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.TencentWeiboUtils;
import com.tencent.weibo.sdk.android.component.WeiboDialog;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class TencentWeibo {
	Context context;
	/**
	 * Null or empty means not authorized; set by authorize and cleared when server verification
	 * fails.
	 */
	String accessToken;

	public TencentWeibo(Context context) {
		this.context = context;
		accessToken = TencentWeiboUtils.getSharePersistent(context, "ACCESS_TOKEN");
	}

	public void authorize(final Handler handler) {
		// The app key must parse as a long, otherwise NumberFormatException is thrown before any
		// listener is registered.
		long appKey = Long.parseLong(JNI.getTencentWeiboAppKey());
		String appSecret = JNI.getTencentWeiboAppSecretKey();
		AuthHelper.register(context, appKey, appSecret, new OnAuthListener() {
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				accessToken = token.accessToken;
				TencentWeiboUtils.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				TencentWeiboUtils.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				TencentWeiboUtils.saveSharePersistent(context, "OPEN_ID", token.openID);
				// No refresh token is kept; an empty value overwrites any earlier one.
				TencentWeiboUtils.saveSharePersistent(context, "REFRESH_TOKEN", "");
				TencentWeiboUtils.saveSharePersistent(context, "NAME", name);
				TencentWeiboUtils.saveSharePersistent(context, "CLIENT_ID", JNI.getTencentWeiboAppKey());
				// Stored in seconds since the epoch, alongside EXPIRES_IN.
				TencentWeiboUtils.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
				// Token and open id reach Global only when a handler is given, while the user name
				// is stored either way.
				if (handler != null) {
					Message m = new Message();
					Global.put("weibo_tencent_token", token.accessToken);
					Global.put("weibo_tencent_openid", token.openID);
					m.what = 2;
					handler.sendMessage(m);
				}
				Global.put("weibo_tencent_myid", name);
			}

			@Override
			public void onAuthFail(int result, String err) {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onWeiBoNotInstalled() {
				// A missing client and a version mismatch show the same dialog, which receives the
				// handler.
				new WeiboDialog(context, handler).show();
			}

			@Override
			public void onWeiboVersionMisMatch() {
				new WeiboDialog(context, handler).show();
			}
		});
		// Called after register so the listener above is in place when results arrive.
		AuthHelper.auth(context, "");
    }

	void addFriend(String openID, HttpCallback callback) {
		AccountModel account = new AccountModel(accessToken);
		FriendAPI friendAPI = new FriendAPI(account);
		friendAPI.addFriend(context, "json", openID, null, callback, null, 4);
	}

	/**
	 * Returns true when a token exists and the local expiry check passes, before the server reply
	 * arrives; an empty or locally expired token gives false without any request.
	 */
	public boolean isTokenValid() {
		boolean result = false;
		if (!TextUtils.isEmpty(accessToken)) {
			AccountModel account = new AccountModel(accessToken);
			WeiboAPI weiboAPI = new WeiboAPI(account);
			if (!weiboAPI.isAuthorizeExpired(context)) {
				UserAPI userAPI = new UserAPI(account);
				// Verify the stored token with the server; on failure it is cleared
				userAPI.getUserInfo(context, "json", new HttpCallback() {
					public void onResult(Object obj) {
						ModelResult model = (ModelResult) obj;
						// An unsuccessful lookup clears the in-memory token and the persisted
						// values, so the next constructor starts unauthorized.
						if (!model.isSuccess()) {
							accessToken = null;
							TencentWeiboUtils.clearSharePersistent(context);
							new MessageDialog(context).setTitle("提示").setMessage("微博授权已经失效").setOnButtonClickListener(new OnButtonClickListener() {
								@Override
								public void onClick(MessageDialog dialog) {
									((Activity)context).onBackPressed();
								}
							}).show();
						}
					}
				}, null, 4);
				result = true;
			}
		}
		return result;
	}
}
