/*
 * Media-scanner completion callback that only logs the scanned path under the activity's log tag.
 */
package com.dorreza.paintmandalas;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{
	final MainActivity activity;
	
	MediaScanListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	public void onScanCompleted(String path, Uri uri) {
        Log.d(MainActivity.logTag,"scanned : "+path);
    }
}
