// Stand-in for Google Analytics' tracker (com.google.android.gms.analytics.r): takes settings,
// screen names and hits, and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

/** An analytics tracker. */
public class r {
	r() {
	}

	/** A tracker switch; nothing is tracked here. */
	public void a(boolean enabled) {
	}

	/** A tracker switch; nothing is tracked here. */
	public void b(boolean enabled) {
	}

	/** A tracker switch; nothing is tracked here. */
	public void c(boolean enabled) {
	}

	/** Sets the screen name that later hits carry. */
	public void a(String screenName) {
	}

	/** Sends a hit built by l or m; here it goes nowhere. */
	public void a(Map<String, String> hit) {
	}
}
