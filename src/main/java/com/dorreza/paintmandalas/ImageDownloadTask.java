/*
 * Loads one image by id through the activity helper off the UI thread, then redraws the dialog's
 * list on the UI thread. The id passes from doInBackground to onPostExecute as the task's result.
 */
package com.dorreza.paintmandalas;

import android.os.AsyncTask;
import android.util.Log;

class ImageDownloadTask extends AsyncTask<String, Void, String> {
    
    final CommunityDialog dialog;
    
    ImageDownloadTask(CommunityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        return downloadFile(params);
    }

    // onPostExecute displays the results of the AsyncTask.
    @Override
    protected void onPostExecute(String result) {
        refreshGrid(result);
    }

    protected String downloadFile(String... imageIds) {
        dialog.activity.activityHelper.loadImage(imageIds[0], false);
        // Only the first id is used, and running the task with no arguments makes imageIds[0]
        // throw.
        return imageIds[0];
    }
    
    protected void refreshGrid(String imageId) {
        if (MainActivity.debugMode) Log.d(MainActivity.logTag, "Finish DL."+imageId);
        // invalidateViews makes every visible row draw again once the load has finished.
        dialog.listView.invalidateViews();
    }    


}
