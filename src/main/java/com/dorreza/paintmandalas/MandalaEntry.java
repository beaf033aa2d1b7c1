/*
 * One saved file as listed by FileMandalaStore. The first constructor is for a thumbnail that is
 * already available, and marks it loaded with an empty key and no Uri. The second defers the
 * thumbnail, keeping the cache key and Uri that loadBitmap needs.
 */
package com.dorreza.paintmandalas;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Date;

class MandalaEntry
{
	public String name;
	public Bitmap bitmap;
	public Date date;
	public boolean bitmapLoaded=false;
	public String key="";
	public Uri uri=null;
	
	MandalaEntry(String name, Bitmap bitmap, Date date){this.name=name;this.bitmap=bitmap;this.date=date;bitmapLoaded=true;}
	MandalaEntry(String name, Date date,String key, Uri uri){this.name=name;this.bitmap=null;this.date=date;this.bitmapLoaded=false;this.key=key;this.uri=uri;}
}
