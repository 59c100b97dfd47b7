// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// Nothing reads the bounds, so the builder keeps nothing.
package com.google.android.gms.maps.model;

public class LatLngBounds {
	public static class Builder {
		public Builder include(LatLng point) {
			return this;
		}
	}
}
