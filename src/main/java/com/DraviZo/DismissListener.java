/*
 * Closes whichever dialog sent the click, using the DialogInterface passed in rather than the
 * owner.
 */
package com.DraviZo;

import android.content.DialogInterface;

/**
 * Positive button of PrivacyPolicyDialog: closes the dialog.
 */
class DismissListener implements DialogInterface.OnClickListener {
	final PrivacyPolicyDialog owner;

	DismissListener(PrivacyPolicyDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
