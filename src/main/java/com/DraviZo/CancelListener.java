/*
 * Relays a dialog cancel to the owning ProgressTask's onCancelled, then calls cancel(false) on its
 * task.
 */
package com.DraviZo;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final ProgressTask owner;
	final ProgressAsyncTask task;
	
	CancelListener(ProgressTask owner, ProgressAsyncTask task) {
		this.owner = owner;
		this.task = task;
	}	
	
	@Override
	public void onCancel(DialogInterface dialog) {
		owner.onCancelled();
		task.cancel(false);
	}
}
