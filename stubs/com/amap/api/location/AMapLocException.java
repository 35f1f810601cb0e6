// Stand-in for the AMap location SDK (not available): the error of a location fix; code 0 means success.
package com.amap.api.location;

public class AMapLocException extends Exception {
	public static final int ERROR_CODE_NONE = 0;
	public static final int ERROR_CODE_NO_LOCATION = 1;

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
