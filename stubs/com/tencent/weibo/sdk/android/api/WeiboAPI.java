// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// the token's expiry, from the persistent AUTHORIZETIME and EXPIRES_IN (seconds).
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.TencentWeiboUtils;
import com.tencent.weibo.sdk.android.model.AccountModel;

public class WeiboAPI extends BaseAPI {
	public WeiboAPI(AccountModel account) {
		super(account);
	}

	public boolean isAuthorizeExpired(Context context) {
		try {
			long authorizeTime = Long.parseLong(TencentWeiboUtils.getSharePersistent(context, "AUTHORIZETIME"));
			long expiresIn = Long.parseLong(TencentWeiboUtils.getSharePersistent(context, "EXPIRES_IN"));
			return System.currentTimeMillis() / 1000 > authorizeTime + expiresIn;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
