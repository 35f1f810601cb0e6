// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// user/info: the account's name and openid.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI extends BaseAPI {
	public UserAPI(AccountModel account) {
		super(account);
	}

	public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> targetClass, int resultType) {
		AuthHelper.Account signedIn = signedInAccount();
		if (signedIn == null) {
			invalidToken(callback);
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("name", signedIn.name);
			data.put("openid", signedIn.openId);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		answer(callback, new ModelResult(true, "ok", data));
	}
}
