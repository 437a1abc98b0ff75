package com.zaldaren.ad.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the device's latest known location for ad requests, from Android's LocationManager. init
 * takes the last known fix of each enabled provider and listens for updates, where the app holds a
 * location permission.
 */
public class LocationUtil {

	private static LocationManager locationManager;
	private static Location currentLocation;

	private static final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			currentLocation = location;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public static void init(Context context) {
		// A second init is ignored while the manager is set, so listeners are never registered
		// twice. removeAllLocationListeners clears the manager so init can run again.
		if (context == null || locationManager != null) return;
		if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			Log.e(AdUtils.TAG, "Location needs ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
			return;
		}
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Without a granted permission, the location calls throw SecurityException. That stops the
		// loop, and providers already registered keep their listener.
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				// Keeps whichever last fix of the enabled providers has the newest time.
				if (last != null && (currentLocation == null || last.getTime() > currentLocation.getTime())) {
					currentLocation = last;
				}
				// Asks for updates at most every 60000 ms (one minute) or 100 metres, delivered on
				// the main looper, so the calling thread needs no looper.
				locationManager.requestLocationUpdates(provider, 60000, 100, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Log.e(AdUtils.TAG, "Location permission refused", e);
		}
	}

	/** The latest known location, or null while none is known. */
	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static void removeAllLocationListeners() {
		if (locationManager != null) {
			// The one listener serves every provider, so one removeUpdates stops them all.
			locationManager.removeUpdates(listener);
			locationManager = null;
		}
	}
}
