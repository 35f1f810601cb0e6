// Stand-in for the Sina Weibo SDK (not available; see auth/sso/SsoHandler for the account hook):
// an error; an API error's message is the JSON error body (with its error_code).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
