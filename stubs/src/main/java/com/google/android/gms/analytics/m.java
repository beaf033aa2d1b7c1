// Stand-in for Google Analytics' event hit builder (com.google.android.gms.analytics.m).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builds an event hit from its category and action. */
public class m {
	private final Map<String, String> hit = new HashMap<String, String>();

	public m() {
		hit.put("&t", "event");
	}

	/** Sets the event category. */
	public m a(String category) {
		hit.put("&ec", category);
		return this;
	}

	/** Sets the event action. */
	public m b(String action) {
		hit.put("&ea", action);
		return this;
	}

	/** The hit's parameters. */
	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
