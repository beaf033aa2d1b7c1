/*
 * Maps the dialog's button constants to action codes saved through owner.saveAction; the positive
 * button also opens the store listing for this package. The action is saved before any activity
 * starts, so it is recorded even if the store page cannot be opened. Any other button value does
 * nothing.
 */
package com.DraviZo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buttons of the RatePrompt dialog: rate now opens the store page and stops the prompt (action 1),
 * no thanks stops it (action 2), later offers it again after the wait (action 3).
 */
class RateClickListener implements DialogInterface.OnClickListener {
	final RatePrompt owner;
	final Activity activity;

	RateClickListener(RatePrompt owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			owner.saveAction(activity, 1);
			final String appPackageName = activity.getPackageName();
			try {
				// The market scheme targets an installed store app; when no activity handles it,
				// the web listing is opened instead.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			owner.saveAction(activity, 2);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			owner.saveAction(activity, 3);
			break;
		default:
			break;
		}
	}
}
