/*
 * A Dialog that keeps the MainActivity it was built with in a public field for callers.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;

public class ActivityDialog extends Dialog
{
	public final MainActivity activity;
    public ActivityDialog(MainActivity activity) 
    {
        super(activity);
        this.activity = activity;
    }    
}
