// Stand-in for the QQ SDK (not available; see tauth/Tencent for the account hook):
// an HTTP status error of an API call.
package com.tencent.open;

public class HttpStatusException extends Exception {
	public HttpStatusException(String message) {
		super(message);
	}
}
