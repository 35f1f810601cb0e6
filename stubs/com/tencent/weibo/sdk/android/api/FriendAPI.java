// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// friends/add: follows a user (by name, or openids) once.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class FriendAPI extends BaseAPI {
	public FriendAPI(AccountModel account) {
		super(account);
	}

	public void addFriend(Context context, String format, String name, String fopenids, HttpCallback callback, Class<?> targetClass, int resultType) {
		AuthHelper.Account signedIn = signedInAccount();
		if (signedIn == null) {
			invalidToken(callback);
		} else if (!signedIn.followed.add(name != null ? "name:" + name : "openids:" + fopenids)) {
			answer(callback, new ModelResult(false, "user is in idollist", null));
		} else {
			answer(callback, new ModelResult(true, "ok", null));
		}
	}
}
