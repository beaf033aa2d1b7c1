// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): a full-screen ad
// that "loads" at once and whose show() displays nothing but counts the show in showCount.
// No ad network is ever contacted.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad shown between screens. */
public class InterstitialAd {
	/** How many interstitials have been shown in this process (read by tests). */
	public static int showCount = 0;

	private String adUnitId;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// This loads with no ad unit id set; the library's loadAd throws IllegalStateException in
		// that case.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad once: counted, nothing visible; another load is needed afterwards. */
	public void show() {
		if (loaded) {
			loaded = false;
			showCount++;
		}
	}
}
