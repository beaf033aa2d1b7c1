package com.dorreza.paintmandalas;

import android.app.Dialog;

/**
 * Dialog that keeps a typed reference to the MainActivity that opened it.
 */
public class ActivityDialog2 extends Dialog {
	public final MainActivity activity; 
	public ActivityDialog2(MainActivity activity) {
	   super(activity);
	   this.activity = activity;
	}
}
