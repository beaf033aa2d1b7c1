/*
 * A Dialog that keeps a typed reference to its creating MainActivity.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;

public class PublishDialog extends Dialog {
	public final MainActivity activity; 
	public PublishDialog(MainActivity activity) {
	   super(activity);
	   this.activity = activity;
	}
}
