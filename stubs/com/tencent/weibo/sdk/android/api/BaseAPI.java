// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// the base of the API calls: checks the token against the account and answers on the main Looper.
package com.tencent.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public abstract class BaseAPI {
	protected final AccountModel account;

	public BaseAPI(AccountModel account) {
		this.account = account;
	}

	// The account, when the token is the account's; else null.
	protected AuthHelper.Account signedInAccount() {
		AuthHelper.Account signedIn = AuthHelper.getAccount();
		if (signedIn != null && account != null && signedIn.accessToken.equals(account.getAccessToken())) {
			return signedIn;
		}
		return null;
	}

	protected static void answer(final HttpCallback callback, final ModelResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}

	protected static void invalidToken(HttpCallback callback) {
		answer(callback, new ModelResult(false, "invalid access token", null));
	}
}
