/*
 * Click listener for a row in the saved-mandala option dialog. It always dismisses the dialog
 * first. Code 20 hands the stored position back to the picker's onGridItemClick. Code 21 opens a
 * yes/no confirmation for removing the file. Any other code, such as 17 for back, stops after the
 * dismiss.
 */
package com.dorreza.paintmandalas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class MyMandalaOptionsClickListener implements View.OnClickListener
 {
	final MyMandalaOptions owner;
	final Dialog dialog;
	final int option;
	
	MyMandalaOptionsClickListener(MyMandalaOptions owner, Dialog dialog, int option)
	{
		this.owner=owner;
		this.dialog=dialog;
		this.option=option;
	}
	
	public void onClick(View v) 
	{
        dialog.dismiss();
        
        //action
        if (option==20) owner.listener.onGridItemClick(owner.position);
        else if (option==21)
        {
	        // One listener receives both the yes and no buttons. The title is savedFiles's name for
	        // the stored position.
	        ConfirmClickListener deleteListener = new ConfirmClickListener(this);
	        String titleName = owner.activity.savedFiles.getName(owner.position);
	        new AlertDialog.Builder(owner.activity)
	            .setTitle(titleName)
	            .setMessage(R.string.file_remove_msg)
	            .setPositiveButton(android.R.string.yes, deleteListener)
	            .setNegativeButton(android.R.string.no, deleteListener)
	            .show();
        }
     } 
}
