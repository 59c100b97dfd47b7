// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// A marker holds what its MarkerOptions gave it. showInfoWindow only asks the map's info-window
// adapter for its views, as there is no window to show them in.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
	private final GoogleMap map;
	public final LatLng position;
	public final String title;
	public final String snippet;
	public final BitmapDescriptor icon;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void remove() {
		map.markers.remove(this);
	}

	public void showInfoWindow() {
		if (map.infoWindowAdapter != null && map.infoWindowAdapter.getInfoWindow(this) == null)
			map.infoWindowAdapter.getInfoContents(this);
	}
}
