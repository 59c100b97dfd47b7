// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// Keeps the interval and priority that LocationClient hands on to the platform.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	long interval;
	int priority;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/**
	 * The fastest interval is dropped here, unlike Play services, which keeps it.
	 */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
