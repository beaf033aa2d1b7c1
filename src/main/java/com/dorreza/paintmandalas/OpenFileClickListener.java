/*
 * Dialog button listener that, on the positive button, opens the activity's last saved file in an
 * external image viewer. The neutral and negative buttons do nothing.
 */
package com.dorreza.paintmandalas;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenFileClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	OpenFileClickListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
            
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);

                //file 
                intent.setDataAndType(Uri.parse("file://" + activity.savedPath),"image/*");
                activity.startActivity(intent);        
                break;
         
            case DialogInterface.BUTTON_NEUTRAL:
               break;
         
            case DialogInterface.BUTTON_NEGATIVE:
               break;
         }
	}
}
