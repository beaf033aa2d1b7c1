/*
 * Zoom-view point callback that paints at the touched bitmap coordinate.
 */
package com.dorreza.paintmandalas;

import android.graphics.Point;
import android.util.Log;

class ZoomPointListener implements it.sephiroth.android.library.imagezoom.c
{
	final MainActivity activity;
	
	ZoomPointListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void a(Point point) 
	{
	    // Bounds are exclusive at width and height, so x equal to the width is outside. Any point
	    // outside the bitmap is moved to (1, 1); x=-5 therefore paints at (1, 1).
	    if (point.x<0 || point.y<0 || point.x>=activity.getBitmapWidth() || point.y>=activity.getBitmapHeight()) {point.x=1;point.y=1;}
	    if (MainActivity.debugMode) Log.d(MainActivity.logTag,"x="+point.x+";y="+point.y);
	    
	    activity.paintAtPoint(point);
	}
}
