/*
 * Keeps the premium flag under key activated in the AppState preferences, the same file
 * ChangelogDialog uses. It also holds static helpers for ad requests and string ids. Nothing here
 * ever clears the flag once it is set.
 */
package com.DraviZo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;

/**
 * Premium activation flag and ad settings.
 */
public class LicenseManager {
	/**
	 * Key handed to AppUtil.decode for the billing public key. The real value is hidden: this is a
	 * placeholder.
	 */
	public static final String keyPrefs = "";

	/**
	 * True once storeActivation has run on this device.
	 */
	public static boolean isActivated(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("AppState", Context.MODE_PRIVATE);
		// Defaults to false when the key was never written.
		return prefs.getBoolean("activated", false);
	}

	public static void storeActivation(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("AppState", Context.MODE_PRIVATE);
		// commit returns after the write, so an isActivated call right after this sees true.
		prefs.edit().putBoolean("activated", true).commit();
	}

	/**
	 * A generic ad request.
	 */
	public static AdRequest createAdRequest() {
		return new AdRequest();
	}

	/**
	 * The app's hidden strings (such as ad unit ids) are not decoded here: a placeholder naming
	 * the id is returned.
	 */
	public static String decodeString(int id) {
		return "placeholder" + id;
	}
}
