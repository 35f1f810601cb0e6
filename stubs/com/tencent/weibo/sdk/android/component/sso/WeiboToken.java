// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// the token of a passed sign-in.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public String openID;
	public long expiresIn;
}
