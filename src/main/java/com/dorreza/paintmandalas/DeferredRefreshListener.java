/*
 * Dialog button listener that acts only on the positive button. There it posts a message with what
 * 2 to the activity's message handler 100 milliseconds later. The neutral and negative buttons do
 * nothing.
 */
package com.dorreza.paintmandalas;

import android.content.DialogInterface;
import android.os.Message;

class DeferredRefreshListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	DeferredRefreshListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		switch (which)
	       {
			    //on yes
	            case DialogInterface.BUTTON_POSITIVE:
	               {
	            	   // A new Message is used each time, because a Message handed to
	            	   // sendMessageDelayed belongs to the queue until it is delivered.
	            	   Message msg = new Message();
	            	   msg.what = 2;
	            	   activity.messageHandler.sendMessageDelayed(msg, 100);
	            	   break;
	               }
	            case DialogInterface.BUTTON_NEUTRAL:
	               break;
	            //on no
	            case DialogInterface.BUTTON_NEGATIVE:
	            	   break;
	         }
	}
}
