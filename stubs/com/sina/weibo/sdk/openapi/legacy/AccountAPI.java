// Stand-in for the Sina Weibo SDK (not available; see auth/sso/SsoHandler for the account hook):
// account/get_uid.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

public class AccountAPI extends AbsOpenAPI {
	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void getUid(RequestListener listener) {
		SsoHandler.Account account = signedInAccount();
		if (account == null) {
			invalidToken(listener, "/2/account/get_uid.json");
			return;
		}
		complete(listener, json("uid", Long.parseLong(account.uid)));
	}
}
