// Stand-in for the Sina Weibo SDK (not available; see auth/sso/SsoHandler for the account hook):
// the base of the API calls: checks the token against the account and answers on the main Looper.
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the Weibo SDK, no HTTP request is sent; answers come from SsoHandler's account.
 */
public abstract class AbsOpenAPI {
	protected final Oauth2AccessToken accessToken;

	public AbsOpenAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	// The account, when the token is the account's and not expired; else null.
	protected SsoHandler.Account signedInAccount() {
		SsoHandler.Account account = SsoHandler.getAccount();
		if (account != null && accessToken != null && accessToken.isSessionValid() && account.accessToken.equals(accessToken.getToken())) {
			return account;
		}
		return null;
	}

	protected static JSONObject json(Object... namesAndValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				object.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	protected static void complete(final RequestListener listener, final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response.toString());
			}
		});
	}

	protected static void error(final RequestListener listener, String request, int errorCode, String error) {
		final String body = json("error", error, "error_code", errorCode, "request", request).toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new WeiboException(body));
			}
		});
	}

	protected static void invalidToken(RequestListener listener, String request) {
		error(listener, request, 21332, "invalid_access_token");
	}
}
