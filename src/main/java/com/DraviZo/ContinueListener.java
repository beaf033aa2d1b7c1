/*
 * Stores consent through owner.markFirstRunDone before telling the listener, so the record is
 * written even when no listener is set.
 */
package com.DraviZo;

import android.content.DialogInterface;

/**
 * Continue button of CookiesConsentDialog: the consent is stored, so the dialog is not shown
 * again, and the listener, if any, is told true.
 */
class ContinueListener implements DialogInterface.OnClickListener {
	final CookiesConsentDialog owner;

	ContinueListener(CookiesConsentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.markFirstRunDone();
		if (owner.listener != null) owner.listener.onResult(true);
	}
}
