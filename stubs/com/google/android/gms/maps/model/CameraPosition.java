// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/**
		 * A missing target gives null here, unlike Play services, which throws.
		 */
		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
