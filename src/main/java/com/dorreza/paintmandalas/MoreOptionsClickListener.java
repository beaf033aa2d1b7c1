/*
 * Click listener for one row of the more-options dialog. It dismisses the dialog first and then
 * passes the row's action code to the activity's onMenuAction.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.view.View;

class MoreOptionsClickListener implements View.OnClickListener
 {
	final MoreOptionsDialog owner;
	final Dialog dialog;
	final int option;
	
	MoreOptionsClickListener(MoreOptionsDialog owner, Dialog dialog, int option)
	{
		this.owner=owner;
		this.dialog=dialog;
		this.option=option;
	}
	
	public void onClick(View v) 
	{
         dialog.dismiss();
        //action
        owner.activity.onMenuAction(option);
     } 
}
