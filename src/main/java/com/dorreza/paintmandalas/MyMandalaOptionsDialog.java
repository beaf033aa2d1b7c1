/*
 * A plain Dialog whose only addition is the public activity field, set once in the constructor, so
 * code holding the dialog can reach MainActivity without a cast.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;

/**
 * The options dialog of a saved page; it keeps a typed reference to the MainActivity that opened it.
 */
public class MyMandalaOptionsDialog extends Dialog {
	public final MainActivity activity; 
	public MyMandalaOptionsDialog(MainActivity activity) {
	   super(activity);
	   this.activity = activity;
	}
}
