/*
 * Handler callback that refreshes the activity's ad banner on every message, whatever its what
 * code. Returning true stops the Handler from handling it further.
 */
package com.dorreza.paintmandalas;

import android.os.Handler;
import android.os.Message;

class MessageHandler implements Handler.Callback
{
	final MainActivity activity;
	
	MessageHandler(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
        activity.refreshAdBanner(); return true;
	}
}
