// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		// The position is ignored here, unlike Play services.
		return new CameraUpdate();
	}
}
