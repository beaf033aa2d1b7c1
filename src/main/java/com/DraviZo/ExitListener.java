/*
 * The listener is notified before finish(), so the callback runs ahead of the activity's teardown;
 * finish() runs even when no listener is set.
 */
package com.DraviZo;

import android.content.DialogInterface;

/**
 * Exit button of CookiesConsentDialog: nothing is stored, the listener, if any, is told false and
 * the activity finishes.
 */
class ExitListener implements DialogInterface.OnClickListener {
	final CookiesConsentDialog owner;

	ExitListener(CookiesConsentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.listener != null) owner.listener.onResult(false);
		owner.activity.finish();
	}
}
