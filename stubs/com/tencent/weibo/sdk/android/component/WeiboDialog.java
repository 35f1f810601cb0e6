// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// the web sign-in shown when the Weibo client is missing: here the person closes it, so show() sends
// the cancel message (what 1) to the handler.
package com.tencent.weibo.sdk.android.component;

import android.content.Context;
import android.os.Handler;

public class WeiboDialog {
	private final Context context;
	private final Handler handler;

	public WeiboDialog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void show() {
		handler.sendEmptyMessage(1);
	}
}
