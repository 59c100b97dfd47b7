// Stand-in for Google Play services (the 2014 maps/location API is not served by any package registry).
// Only passed to onConnectionFailed, which the stand-in LocationClient never calls.
package com.google.android.gms.common;

public class ConnectionResult {
}
