/*
 * Decides from a versionCode stored in the AppState preferences whether the changelog is due, and
 * builds both dialogs from PrivacyPolicyDialog. isFirstRun compares the stored value with
 * AppUtil.getVersionCode. createDialog writes that value while it builds, so callers check first
 * and create second. The show-full button routes back through onClick, which builds and shows the
 * full dialog.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Shows the raw changelog (in PrivacyPolicyDialog's markup) once per versionCode, with a button
 * that opens the full changelog.
 */
public class ChangelogDialog implements DialogInterface.OnClickListener {
	final Activity activity;
	final int rawResId;
	final int fullTitleResId;
	final int titleResId;
	final int okResId;
	final int showFullResId;

	public ChangelogDialog(Activity activity, int rawId, int fullTitleId, int titleId, int okId, int showFullId) {
		this.activity = activity;
		rawResId = rawId;
		fullTitleResId = fullTitleId;
		titleResId = titleId;
		okResId = okId;
		showFullResId = showFullId;
	}

	/**
	 * True until createDialog has run for the installed versionCode.
	 */
	public boolean isFirstRun() {
		SharedPreferences prefs = activity.getSharedPreferences("AppState", Context.MODE_PRIVATE);
		// With nothing stored, -1 is compared. Any stored code that differs, older or newer,
		// counts as first run.
		return prefs.getInt("changelog_version", -1) != AppUtil.getVersionCode(activity);
	}

	/**
	 * The changelog with OK and show-full buttons; marks this version as shown.
	 */
	public AlertDialog createDialog() {
		SharedPreferences prefs = activity.getSharedPreferences("AppState", Context.MODE_PRIVATE);
		// commit writes synchronously before the dialog is built, so this version counts as shown
		// even if the dialog is never displayed.
		prefs.edit().putInt("changelog_version", AppUtil.getVersionCode(activity)).commit();

		PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, rawResId, titleResId, okResId);
		dialog.hideTitle = true;
		// This object is the listener, so pressing the button ends in onClick.
		dialog.setNegativeButton(showFullResId, this);
		return dialog.create();
	}

	/**
	 * The full changelog with an OK button.
	 */
	public AlertDialog buildDialog() {
		// Uses the same raw resource as createDialog and differs only in its title and in having
		// no show-full button.
		PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, rawResId, fullTitleResId, okResId);
		dialog.hideTitle = true;
		return dialog.create();
	}

	/**
	 * Show-full button of createDialog's dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		buildDialog().show();
	}
}
