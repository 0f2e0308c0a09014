package com.miroro.tmap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The driver's last known location and its address.
 */
public class LocationInfoManager {

	private final Context mContext;

	public LocationInfoManager(Context context) {
		mContext = context;
	}

	/**
	 * The last fix of GPS, else of the network; null when there is none or no permission.
	 */
	public Location getCurrentLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The first address line of the current location; null when it is unknown. It may block: call
	 * it off the main thread.
	 */
	public String getCurrentAddress() {
		Location location = getCurrentLocation();
		if (location == null) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.KOREA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
		} catch (IOException e) {
			return null;
		}
	}
}
