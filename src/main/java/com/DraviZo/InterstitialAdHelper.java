/*
 * Wraps one interstitial ad whose unit ID comes from LicenseManager.decodeString(adUnitIndex).
 * load creates the ad once and requests a fill whenever none is loaded, and showIfLoaded shows a
 * loaded ad and then immediately requests the next one.
 */
package com.DraviZo;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {
	private InterstitialAd ad = null;
	long lastRequestTime = 0;
	Activity activity = null;
	int adUnitIndex = 0;
	
	public InterstitialAdHelper(Activity activity, int adUnitIndex) {
		super();
		this.activity = activity;
		this.adUnitIndex = adUnitIndex;
	}
		
	public void load() {
		if (ad == null) {
			ad = new InterstitialAd(activity);
			ad.setAdUnitId(LicenseManager.decodeString(adUnitIndex));			
		}
				
		if (ad != null && !ad.isLoaded()) {
			AdRequest adRequest = LicenseManager.createAdRequest();			
			if (ad != null && adRequest != null)
				try {
					// Exceptions thrown by the load request are swallowed, and the ad stays
					// unloaded.
					ad.loadAd(adRequest);
				} catch (Exception e) { }
		}
	}
		
	public boolean isLoaded() {
		if (ad == null)
			return false;
		else
			return ad.isLoaded();
	}
	
	public boolean showIfLoaded() {
		if (ad == null) load();
		if (ad != null && ad.isLoaded()) {
			ad.show();
			load();
			return true;
		} else
			return false;
	}

}
