/*
 * Calls callback hooks in AsyncTask's order. onPreExecute shows the dialog and then calls the
 * callback's onPreExecute on the UI thread. doInBackground passes through runTask to the
 * callback's doInBackground on a worker thread. onPostExecute goes through onFinished back on the
 * UI thread. The dialog reference is shared between the start and finish steps.
 */
package com.DraviZo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * AsyncTask that shows an optional dialog, runs the callback's work off the UI thread, then
 * dismisses the dialog and hands the result back to the callback.
 */
class ProgressAsyncTask extends AsyncTask<String, Integer, Integer> {

	ProgressDialog progressDialog;
	final ProgressTask callback;
	
	
	@Override
	protected Integer doInBackground(String... params) {		
		return runTask(params);
	}
	
    @Override
    protected void onPostExecute(Integer result) {
    	onFinished(result);
    }
    
    
    ProgressAsyncTask(ProgressTask callback,
    		ProgressDialog progressDialog) {
		this.callback = callback;
		this.progressDialog = progressDialog;
	}
    
    
    @Override
    protected void onPreExecute() {
    	// The dialog is shown only while the callback reports a live activity. A failing show() is
    	// ignored so the task still runs.
    	if (this.progressDialog != null && this.callback.isActivityAlive() == true) {
        	try {
        		this.progressDialog.show();
    		} catch (Exception e) { }
        }
    	
    	this.callback.onPreExecute();
    }
    
    
    /**
     * The params are ignored; subclasses can override this hook.
     */
    protected Integer runTask(String ... params) {
    	return this.callback.doInBackground();
    }
    
    
    protected void onFinished(Integer result) {
    	if (this.progressDialog != null) {
			try {
				this.progressDialog.dismiss();
				// Cleared after dismissal so a repeated finish does not dismiss again.
				this.progressDialog = null;
			} catch (Exception e) {}
    	}
    	
    	// -6 replaces the result whenever isCancelled() reports true at this point.
    	this.callback.onPostExecute(isCancelled() ? -6 : result);
    }	
}
