// Stand-in for the QQ SDK (not available): the QQ client, and the account the stand-in answers with.
// Hook for a run or a test: Tencent.setAccount(openId, accessToken, nickname, figureurlQq2, gender)
// (gender "男"/"女"); a null openId removes the account.
// login(activity, scope, listener): with an account, this instance gets its session and
// onComplete(Object) gets {ret 0, openid, access_token, expires_in, pay_token, msg}; with none, onCancel().
// Both are posted on the main Looper. requestAsync("user/get_simple_userinfo", ...) answers with
// {ret 0, msg, nickname, figureurl_qq_1, figureurl_qq_2 (both the account's figure url), gender} when the
// session is valid and its token is the account's, else {ret 100016, msg "access token check failed"};
// any other graph path gets onHttpStatusException (404).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.open.HttpStatusException;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final long EXPIRES_IN_SECONDS = 7776000L;

	private static String accountOpenId;
	private static String accountAccessToken;
	private static String accountNickname;
	private static String accountFigureUrl;
	private static String accountGender;

	private final String appId;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String openId;
	private String accessToken;
	private long expiresTime;

	public static void setAccount(String openId, String accessToken, String nickname, String figureurlQq2, String gender) {
		accountOpenId = openId;
		accountAccessToken = openId == null ? null : accessToken;
		accountNickname = nickname;
		accountFigureUrl = figureurlQq2;
		accountGender = gender;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	/**
	 * Unlike the QQ SDK, which opens a sign-in screen, this stub shows none and answers from
	 * setAccount's static account.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		if (accountOpenId == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel();
				}
			});
			return 0;
		}
		setOpenId(accountOpenId);
		setAccessToken(accountAccessToken, String.valueOf(EXPIRES_IN_SECONDS));
		final JSONObject response = json("ret", 0, "openid", accountOpenId, "access_token", accountAccessToken,
				"expires_in", EXPIRES_IN_SECONDS, "pay_token", "", "msg", "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete((Object) response);
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	// expiresIn: seconds from now
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresTime = TextUtils.isEmpty(expiresIn) ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/**
	 * No request is sent, unlike the QQ SDK; params and httpMethod are ignored.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, final IRequestListener listener, final Object state) {
		if (!"user/get_simple_userinfo".equals(graphPath)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onHttpStatusException(new HttpStatusException("http status code error:404"), state);
				}
			});
			return;
		}
		final JSONObject response;
		if (isSessionValid() && accessToken.equals(accountAccessToken)) {
			response = json("ret", 0, "msg", "", "nickname", accountNickname, "figureurl_qq_1", accountFigureUrl,
					"figureurl_qq_2", accountFigureUrl, "gender", accountGender);
		} else {
			response = json("ret", 100016, "msg", "access token check failed");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response, state);
			}
		});
	}

	private static JSONObject json(Object... namesAndValues) {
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
}
