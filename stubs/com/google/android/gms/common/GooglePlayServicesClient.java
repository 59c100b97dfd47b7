// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// The callbacks of a client's connection.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
