// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an ad request that
// asks for nothing in particular; no ad network is ever contacted.
package com.google.android.gms.ads;

/** A request for an ad. */
public class AdRequest {
	/**
	 * This constructor is public here; the library builds requests only through AdRequest.Builder.
	 */
	public AdRequest() {
	}
}
