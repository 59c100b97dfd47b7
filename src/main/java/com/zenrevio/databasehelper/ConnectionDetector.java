/*
 * Reports whether the device has a connected network by asking the connectivity service, reached
 * through the stored context, for the active network.
 */
package com.zenrevio.databasehelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/** True when the platform reports an active, connected network. */
	public boolean isConnectingToInternet() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network comes back as null and counts as offline.
		return info != null && info.isConnected();
	}
}
