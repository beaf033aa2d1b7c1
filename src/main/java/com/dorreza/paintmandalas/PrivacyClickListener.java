/*
 * Settings hook: each click builds a new CookiesConsentDialog over the stored activity and shows
 * it.
 */
package com.dorreza.paintmandalas;

import android.app.Activity;
import android.preference.Preference;

import com.DraviZo.CookiesConsentDialog;

/**
 * Privacy button of the settings: shows the cookies consent again, without the exit button.
 */
class PrivacyClickListener implements Preference.OnPreferenceClickListener {
	final Activity activity;

	PrivacyClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new CookiesConsentDialog(activity).setThemeResId(3).show();
		// Returning true marks the click as handled.
		return true;
	}
}
