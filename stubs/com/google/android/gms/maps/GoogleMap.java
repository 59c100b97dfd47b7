// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// Draws nothing; it keeps the markers, the info-window adapter and the info-window click listener
// it is given, where the host can read them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public final List<Marker> markers = new ArrayList<Marker>();
	public InfoWindowAdapter infoWindowAdapter;
	public OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap() {
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * The update is ignored here, unlike Play services, which moves the camera.
	 */
	public void animateCamera(CameraUpdate update) {
	}
}
