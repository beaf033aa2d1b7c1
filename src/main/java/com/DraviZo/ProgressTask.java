/*
 * Base for work run behind a ProgressDialog. Subclasses override onPreExecute, doInBackground,
 * onPostExecute and onCancelled, and show or restart passes this object and the dialog to a new
 * ProgressAsyncTask. show builds an indeterminate dialog, attaches a CancelListener for the same
 * task and starts it. restart starts a fresh task on the existing dialog, so it needs an earlier
 * call to show.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

public abstract class ProgressTask {
    protected Activity activity;

    private boolean cancelDisabled = false;  
    private int themeResId = 0;
    
	public void run() {
	}
	
    public boolean isActivityAlive()
	{
		try {
			return activity != null && !activity.isFinishing();
		} catch (Exception e) {
			return false;
		}    	
	}
    
	protected void onPreExecute() {
	}
    
	public void onPostExecute(int result) {
	}
    
    public int doInBackground() {
    	return 0;
    }
    
    public void onCancelled() {
    }

    /**
     * show reads this flag, so call it before show to make the dialog non-cancelable.
     */
    public void disableCancel() {
    	cancelDisabled = true;
    }
    
    public void setThemeResId(int themeResId) {
    	this.themeResId = themeResId;
    }                

	public void show(final Activity activity, String title,	String message, int iconResId) {
		cancelable = true;
		this.activity = activity;
		if (themeResId != 0 && Build.VERSION.SDK_INT >= 11)
			progressDialog = new ProgressDialog(activity, themeResId);
		else
			progressDialog = new ProgressDialog(activity);
		
		ProgressAsyncTask task = new ProgressAsyncTask(this, progressDialog);
		if (progressDialog != null) {
			if (iconResId != 0) progressDialog.setIcon(iconResId);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(cancelDisabled ? false : true);
			progressDialog.setOnCancelListener(new CancelListener(this, task));

		}
		task.execute();
	}

	public void restart()
	{
		cancelable = false;
		new ProgressAsyncTask(this, progressDialog).execute();
	}
	
	protected ProgressDialog progressDialog = null;	
	protected boolean cancelable = true;
}
