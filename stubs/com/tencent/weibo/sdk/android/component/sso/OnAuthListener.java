// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// the listener of a sign-in.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int result, String error);

	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();
}
