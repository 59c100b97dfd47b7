// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// The device's location comes from the platform's LocationManager: connect() reports connected at
// once, updates come from the GPS provider (network for lower priorities), and the last location is
// the last known GPS or network fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final LocationManager lm;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private android.location.LocationListener platformListener;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		callbacks.onConnected(null);
	}

	public void disconnect() {
		if (platformListener != null)
			lm.removeUpdates(platformListener);
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		// Each call replaces the kept listener, so disconnect removes only the last, unlike Play
		// services, which tracks every listener.
		platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		lm.requestLocationUpdates(request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
				request.interval, 0, platformListener);
	}

	public Location getLastLocation() {
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
