/*
 * Shows a long toast with the stored activity and text when run; AppUtil.showToast posts it to the
 * UI thread.
 */
package com.DraviZo;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final Activity activity;
	final String text;

	ToastRunnable(Activity activity, String text) {
        this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.text, Toast.LENGTH_LONG)
            .show();
	}
}
