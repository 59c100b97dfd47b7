// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
