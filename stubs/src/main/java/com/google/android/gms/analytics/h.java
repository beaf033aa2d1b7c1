// Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.h, its
// GoogleAnalytics instance): hands out trackers that send nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

/** The analytics instance of the app. */
public class h {
	private static h instance;

	private h() {
	}

	/** The one analytics instance. */
	public static synchronized h a(Context context) {
		if (instance == null)
			instance = new h();
		return instance;
	}

	/** Sets the dispatch period in seconds; nothing is ever dispatched here. */
	public void a(int seconds) {
	}

	/** A tracker for the given property id. */
	public r a(String trackingId) {
		return new r();
	}
}
