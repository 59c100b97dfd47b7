// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept unclamped here, unlike Play services, which clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
