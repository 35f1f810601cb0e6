// Stand-in for the Sina Weibo SDK (not available; see auth/sso/SsoHandler for the account hook):
// users/show: answers for the account's own user (id, screen_name, avatar_hd, gender, location).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI extends AbsOpenAPI {
	private static final String REQUEST = "/2/users/show.json";

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		SsoHandler.Account account = signedInAccount();
		if (account == null) {
			invalidToken(listener, REQUEST);
		} else if (Long.parseLong(account.uid) == uid) {
			complete(listener, user(account));
		} else {
			// In this stub any uid other than the signed-in account's gets error 20003, whereas
			// Weibo's users/show API also answers for other users.
			error(listener, REQUEST, 20003, "User does not exists!");
		}
	}

	public void show(String screenName, RequestListener listener) {
		SsoHandler.Account account = signedInAccount();
		if (account == null) {
			invalidToken(listener, REQUEST);
		} else if (screenName.equals(account.screenName)) {
			complete(listener, user(account));
		} else {
			error(listener, REQUEST, 20003, "User does not exists!");
		}
	}

	private static org.json.JSONObject user(SsoHandler.Account account) {
		return json("id", Long.parseLong(account.uid), "screen_name", account.screenName, "avatar_hd", account.avatarHd,
				"gender", account.gender, "location", account.location);
	}
}
