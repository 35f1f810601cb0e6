// Stand-in for the Tencent Weibo SDK (not available; see component/sso/AuthHelper for the account hook):
// the result of an API call: success with its data, or an error message.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean success;
	private final String error_message;
	private final Object obj;

	public ModelResult(boolean success, String error_message, Object obj) {
		this.success = success;
		this.error_message = error_message;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getError_message() {
		return error_message;
	}

	public Object getObj() {
		return obj;
	}
}
