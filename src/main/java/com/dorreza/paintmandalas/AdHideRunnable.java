/*
 * Runnable that takes down the activity's ad banner. It disables, hides and destroys the view,
 * then clears the field. The null check makes any later run do nothing.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class AdHideRunnable implements Runnable
{
	final MainActivity activity;
	
	AdHideRunnable(MainActivity activity)
	{
		this.activity=activity;
	}

    public void run() 
    {
        if (activity.adView != null) { 
        	activity.adView.setEnabled(false);
        	activity.adView.setVisibility(View.GONE);
            activity.adView.destroy(); 
            activity.adView = null; 
        }
    }
}
