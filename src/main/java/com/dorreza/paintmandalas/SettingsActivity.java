/*
 * Shows the app's preference screen, stored in the shared preference file named appsets, and keeps
 * the window's fullscreen state in step with the set_fullscreen setting. onCreate applies the
 * saved fullscreen state and picks a theme before super.onCreate. It then loads the preference
 * layout, registers this activity as a change listener and wires up the privacy button. Each
 * change to set_fullscreen reloads the settings and reapplies the window flags. The listener is
 * removed in onDestroy.
 */
package com.dorreza.paintmandalas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * -1 means the state is not yet known; after the first check it holds 1 or 0, so the package
	 * check runs at most once per instance.
	 */
	public int premiumState=-1;
	public boolean isPremium() {
		if (this.premiumState==-1) {
	        premiumState= (com.DraviZo.AppUtil.isPackageInstalled(this,MainActivity.whatsappPackage))?1:0;
		}
        return (this.premiumState==1)? true:false;
	}

    // Switch the window between fullscreen and not fullscreen
	private void applyFullscreen(boolean fullscreen) {
		final Window window = getWindow();
        // Each branch adds one flag and clears its opposite, so this method never leaves both set
        // at once.
        if (fullscreen)	 {
        	window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else{
        	window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Window window=getWindow();
		Context ctx = window.getContext();
		AppSettings ps = new AppSettings();
		ps.load(ctx);
		applyFullscreen(ps.fullscreen);

        // holo theme from API 14 on
        if (Build.VERSION.SDK_INT >= 14) 
        	setTheme(R.style.My_Theme_Preferences1H);
        else
        	setTheme(R.style.My_Theme_Preferences1);

		// The window flags and the theme are set before super.onCreate so that they apply when the
		// screen is built.
		super.onCreate(savedInstanceState);

		// Use a shared preference file the other components can use
		getPreferenceManager().setSharedPreferencesName("appsets");
		// The file name is set before the resource is loaded, so these preferences are stored in
		// appsets, the same file the listener below watches.
		addPreferencesFromResource(R.xml.settings);

		isPremium(); // caches the premium state
		
		//get prefs and set onchange handler
		SharedPreferences settings = getSharedPreferences("appsets", 0);
		settings.registerOnSharedPreferenceChangeListener(this);

		//privacy button
		Preference pref=this.findPreference("button_privacy");
		pref.setOnPreferenceClickListener(new PrivacyClickListener(this));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		final Window window = getWindow();
		if (key.equals("set_fullscreen")) {
			AppSettings appSettings = new AppSettings();
			appSettings.load(window.getContext());
			applyFullscreen(appSettings.fullscreen);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SharedPreferences sp = getSharedPreferences("appsets", 0);
		// This undoes the registration made in onCreate, so the preference store no longer calls
		// back into a destroyed activity.
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
