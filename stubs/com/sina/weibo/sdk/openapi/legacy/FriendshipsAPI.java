// Stand-in for the Sina Weibo SDK (not available; see auth/sso/SsoHandler for the account hook):
// friendships/create: follows a user once; a second follow gets error 20506.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI extends AbsOpenAPI {
	private static final String REQUEST = "/2/friendships/create.json";

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void create(long uid, String screenName, RequestListener listener) {
		follow("uid:" + uid, listener, "id", uid, "screen_name", screenName, "following", true);
	}

	public void create(String screenName, RequestListener listener) {
		follow("screen_name:" + screenName, listener, "screen_name", screenName, "following", true);
	}

	private void follow(String key, RequestListener listener, Object... user) {
		SsoHandler.Account account = signedInAccount();
		if (account == null) {
			invalidToken(listener, REQUEST);
		} else if (!account.followed.add(key)) {
			error(listener, REQUEST, 20506, "Already followed");
		} else {
			complete(listener, json(user));
		}
	}
}
