// Stand-in for Crashlytics (a crash-report service, not available from any package registry).
// start does nothing: no crash reports are sent.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}
}
