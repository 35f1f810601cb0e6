// Stand-in for the AMap location SDK (not available): a location fix with its error (code 0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private AMapLocException exception;

	// A fix copied from the host's location.
	public AMapLocation(Location location) {
		super(location);
		exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE, "success");
	}

	// No fix: only the error.
	public AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
