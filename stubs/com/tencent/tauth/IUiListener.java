// Stand-in for the QQ SDK (not available; see tauth/Tencent for the account hook):
// the listener of a sign-in. The SDK calls onComplete(Object); a JSONObject response
// is handed on to onComplete(JSONObject). Override either.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	default void onComplete(Object response) {
		if (response instanceof JSONObject) {
			onComplete((JSONObject) response);
		}
	}

	default void onComplete(JSONObject response) {
	}

	void onError(UiError e);

	void onCancel();
}
