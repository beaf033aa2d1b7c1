package com.DraviZo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

public abstract class ProgressTask {
    protected Activity activity;

    private boolean dismissBlocked = false;  
    private int themeResId = 0;
    
	public void run() {
	}
	
    /**
     * Any exception from the activity counts as not alive.
     */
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
    
	public void onProgress(int position) {
	}
    
    public int getProgress() {
    	return 0;
    }
    
    public void onCancelled() {
    }

    /**
     * This only takes effect if called before show, which reads it when building the dialog.
     */
    public void disableCancel() {
    	dismissBlocked = true;
    }
    
    public void setThemeResId(int themeResId) {
    	this.themeResId = themeResId;
    }                

	/**
	 * Each call builds a new dialog and sets cancelable back to true.
	 */
	public void show(final Activity activity, String title,	String message, int iconResId) {
		cancelable = true;
		this.activity = activity;
		progressDialog = null;
		if (themeResId != 0 && Build.VERSION.SDK_INT >= 11)
			progressDialog = new ProgressDialog(activity, themeResId);
		else
			progressDialog = new ProgressDialog(activity);
		
		ProgressTask2 progressBar = new ProgressTask2(this, progressDialog);
		if (progressDialog != null) {
			if (iconResId != 0) progressDialog.setIcon(iconResId);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(dismissBlocked ? false : true);
			progressDialog.setOnCancelListener(new CancelListener(this, progressBar));

		}
		progressBar.execute();
	}

	/**
	 * Reuses the dialog from the last show and clears cancelable. Before any show, progressDialog
	 * is null.
	 */
	public void restart()
	{
		cancelable = false;
		new ProgressTask2(this, progressDialog).execute();
	}
	
	protected ProgressDialog progressDialog = null;	
	protected boolean cancelable = true;
}
