// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// The map's view is an empty FrameLayout (nothing is drawn); getMap() returns its one GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * Never null here, unlike Play services before the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
