package com.dorreza.paintmandalas;

import android.graphics.Bitmap;
import android.os.Message;

/**
 * Polls every 20 ms. While renderRequested is set, it flood-fills pending fills and posts the
 * result bitmap with what 1.
 */
class RenderThread extends Thread
{
	final MainActivity owner;
	public int frameCount=0;
	private MainActivity activity = null;
	
	RenderThread(MainActivity owner, MainActivity activity)
	{
		super();
		this.owner=owner;
		this.activity=activity;
	}
	
	public void run()
    {
    	FillBuffers fillBuffers=null;
    	
        //main loop : check and update every 20ms
        while (!isInterrupted())
        {
            try{Thread.sleep(20);} catch (InterruptedException e) {interrupt();}
            
            //if we're interrupted while waiting, go to end
            if (!activity.renderRequested || isInterrupted()) continue;
            
            //copy data in thread-safe mode
            FloodFiller filler = new FloodFiller();
            // Strokes are copied and cleared under strokeLock, so the fill works on a snapshot
            // while new strokes keep arriving.
            synchronized (activity.strokeLock)
            {
	        	filler.addAll(activity.pendingFills);
	        	activity.pendingFills.points.clear();
            }
            
            //fill the bitmap
            fillBuffers=filler.floodFill(owner,activity.bitmap,fillBuffers,owner.undoStack);
            
            // fillBuffers is reused on the next pass. A null result posts a null bitmap.
            Bitmap bitmap = null;
            if (fillBuffers!=null) bitmap=fillBuffers.resultBitmap;

            Message msg = new Message();
            msg.what = 1;
            msg.obj = bitmap;
            owner.messageHandler.sendMessage(msg);
            frameCount++;
            
            synchronized (activity.strokeLock)
            {
            	// The request is cleared only when no strokes were queued during this pass.
            	// The check holds the lock so it sees a consistent list.
            	if (!filler.accepts(activity.pendingFills)) activity.renderRequested=false;
            }
        }
    }
}
