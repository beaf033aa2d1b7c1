/*
 * Handler callback that passes a bitmap sent with what 1 to the activity's setBitmap. Returning
 * false lets the Handler's own handleMessage run as well.
 */
package com.dorreza.paintmandalas;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapMessageHandler implements Handler.Callback 
{
	final MainActivity activity;
	
	BitmapMessageHandler(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
        if (msg.what==1) activity.setBitmap((Bitmap)msg.obj);
        return false;
	}
}
