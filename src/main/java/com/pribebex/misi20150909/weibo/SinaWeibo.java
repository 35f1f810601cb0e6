/*
 * Wraps Sina Weibo login and a few account calls around one OAuth token that is loaded from
 * persistent storage at construction and then replaced or cleared as authorization and server
 * checks run. authorize starts single sign-on and reports its outcome to a Handler as a message
 * code, and the hosting activity must pass its activity results to authorizeCallBack for that flow
 * to finish. getAccountInfo checks the token first and authorizes before the lookup when it is not
 * valid, while followUser and showUser use whatever token is held. isTokenValid answers from the
 * local token at once and verifies it with the server in the background.
 */
package com.pribebex.misi20150909.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pribebex.library.JNI;
import com.pribebex.library.widget.MessageDialog;
import com.pribebex.library.widget.OnButtonClickListener;
import com.pribebex.misi20150909.Global;
import com.pribebex.misi20150909.MXActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.SinaWeiboUtils;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SinaWeibo {
	private final static String logTag = SinaWeibo.class.getSimpleName();

	Context context;
	/**
	 * Used by every API call here; replaced when authorize completes and set to null by
	 * clearAccessToken.
	 */
	Oauth2AccessToken accessToken;
	/**
	 * Kept so authorizeCallBack can hand activity results to the same SSO flow that authorize
	 * started; null until authorize has run.
	 */
	SsoHandler ssoHandler;

	/**
	 * Removes the token from memory and from persistent storage, so a later constructor does not
	 * load it again.
	 */
	final void clearAccessToken() {
		accessToken = null;
		SinaWeiboUtils.clear(context);
	}

	public SinaWeibo(Context context)  {
		// The cast means the context must be an MXActivity or a ClassCastException is thrown;
		// authorize and the expiry dialog also treat it as an Activity.
		this.context = (MXActivity) context;
		accessToken = SinaWeiboUtils.readAccessToken(context);
	}

	/**
	 * A uid takes priority over screenName; if both are empty no request is sent and the listener
	 * is never called, and a non-numeric uid makes Long.parseLong throw.
	 */
	void followUser(String uid, String screenName, RequestListener requestListener) {
		FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
		if (!TextUtils.isEmpty(uid)) {
			friendshipsAPI.create(Long.parseLong(uid), null, requestListener);
		} else if (!TextUtils.isEmpty(screenName)) {
			friendshipsAPI.create(screenName, requestListener);
		}
	}

	// Reports to the handler: 0 = error, 1 = cancelled, 2 = completed
	public void authorize(final Handler handler)	{	    
		String appKey = JNI.getSinaWeiboAppKey();
		String redirectUrl = JNI.getSinaWeiboRedirectUri();
		Log.d(logTag, "appKey=" + appKey);
		Log.d(logTag, "redirectUrl=" + redirectUrl);

		String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
		WeiboAuth authInfo = new WeiboAuth(context, appKey, redirectUrl, scope);
		ssoHandler = new SsoHandler((Activity)context, authInfo);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
			@Override
			public void onComplete(Bundle bundle) {
				accessToken = Oauth2AccessToken.parseAccessToken(bundle);
				// An invalid session can still carry an authorization code, which is only shown in
				// a toast and not exchanged for a token.
				if (accessToken.isSessionValid()) {
					SinaWeiboUtils.writeAccessToken(context, accessToken);
					Global.put("weibo_sina_token", accessToken.getToken());
					Global.put("weibo_sina_myid", accessToken.getUid());
				} else {
					String code = bundle.getString("code");
					if (!TextUtils.isEmpty(code)) {
						String message = "Obtained the code: " + code;
						Toast.makeText(context,message,Toast.LENGTH_LONG).show();
					}
				}
				if (handler != null) {
					Message m = new Message();
					// A completed flow without a valid session is reported as 0, the same as an
					// error.
					m.what = accessToken.isSessionValid() ? 2 : 0;
					handler.sendMessage(m);
				}
			}
			@Override
			public void onCancel() {
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		});
		
	}
	
	/**
	 * Must be called from the activity's onActivityResult for SSO to finish; calls made before
	 * authorize are ignored.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if(ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data); 
		}
	}

	public void getAccountInfo(final RequestListener requestListener)	{
		getAccountInfo(null, null, requestListener);
	}

	/**
	 * Both names empty means the token owner's own profile. Without a valid token the lookup runs
	 * only when authorization reports 2, so on error or cancel the listener is never called.
	 */
	public void getAccountInfo(final String uid, final String screenName, final RequestListener requestListener)	{
		if (!isTokenValid()) {
			authorize(new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					if (msg.what == 2) {
						showUser(uid, screenName, requestListener);
					}
				}
			});
		} else {
			showUser(uid, screenName, requestListener);
		}
	}

	void showUser(String uid, String screenName, RequestListener requestListener) {
		UsersAPI usersAPI = new UsersAPI(accessToken);
		if (!TextUtils.isEmpty(uid)) {
			usersAPI.show(Long.parseLong(uid), requestListener);
		} else if (!TextUtils.isEmpty(screenName)) {
			usersAPI.show(screenName, requestListener);
		} else {
			// Falls back to the uid held in the token, so this branch needs a token whose uid is
			// numeric.
			usersAPI.show(Long.parseLong(accessToken.getUid()), requestListener);
		}
	}

	public boolean isTokenValid()	{
		// True is returned at once from local data; the server check below can later still clear
		// the token and show the expiry dialog, whose button calls onBackPressed.
		boolean valid = accessToken != null && accessToken.isSessionValid();
		if (valid) {
			final Handler handler = new Handler() {
				@Override
				public void dispatchMessage(Message message) {
					clearAccessToken();
					new MessageDialog(context).setTitle("提示").setMessage("微博授权已经失效").setOnButtonClickListener(new OnButtonClickListener() {
						@Override
						public void onClick(MessageDialog dialog) {
							((Activity)context).onBackPressed();
						}
					}).show();
				}
			};
			// Verify the stored token with the server; on failure it is cleared
			AccountAPI accountAPI = new AccountAPI(accessToken);
			accountAPI.getUid(new RequestListener() {
				@Override
				public void onComplete4binary(ByteArrayOutputStream arg0) {
				}
				@Override
				public void onError(WeiboException arg0) {
					// Only a WeiboException triggers clearing; IO failures and successful replies
					// leave the token as it is.
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onComplete(String arg0) {
				}
				@Override
				public void onIOException(IOException arg0) {
				}
			});
		}
		return valid;
	}
}
