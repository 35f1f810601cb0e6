// Stand-in for the QQ SDK (not available; see tauth/Tencent for the account hook):
// no network for an API call.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	public NetworkUnavailableException(String message) {
		super(message);
	}
}
