// Stand-in for the AMap location SDK (not available): hands on the host's location.
// requestLocationUpdates reads Android's LocationManager last known location (the newer of the
// GPS and network providers; a run or a test sets it, e.g. with Robolectric's ShadowLocationManager)
// and calls onLocationChanged with it (error code 0), or, when there is none, with an AMapLocation
// whose getAMapException().getErrorCode() is 1. The first call is posted at once on the main Looper,
// then one every minTime ms until removeUpdates(listener). The provider name and minDistance are not used.
// One instance per process, so removeUpdates on any getInstance() result stops the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void requestLocationUpdates(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(this, minTime);
				listener.onLocationChanged(currentLocation());
			}
		};
		updates.put(listener, update);
		handler.post(update);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	private AMapLocation currentLocation() {
		Location gps = lastKnown(LocationManager.GPS_PROVIDER);
		Location network = lastKnown(LocationManager.NETWORK_PROVIDER);
		Location best = gps;
		if (best == null || (network != null && network.getTime() > best.getTime())) {
			best = network;
		}
		if (best == null) {
			return new AMapLocation("lbs", new AMapLocException(AMapLocException.ERROR_CODE_NO_LOCATION, "no location"));
		}
		return new AMapLocation(best);
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
