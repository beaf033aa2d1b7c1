package com.dorreza.paintmandalas;

import android.graphics.Bitmap;

import com.DraviZo.ProgressTask;
import com.DraviZo.image.ImageResult;
import com.dorreza.paintmandalas.support.ServerApi;

/** async image fetch from web server request task */
class ImageLoadTask extends ProgressTask {
    String imageId;
    Bitmap bitmap=null;
    MainActivity mainActivity;

    ImageLoadTask(MainActivity activity, String imageId) {
        this.mainActivity=activity;
        this.imageId = imageId;
    }

    @Override
    public void onPreExecute() {
    }

    /**
     * Runs the fetch and returns its error code, which onPostExecute then receives. The bitmap is
     * kept only when the code is 0 and a bitmap came back; otherwise it stays null.
     */
    @Override
    public int doInBackground() {
        final ImageResult outParam=new ImageResult();
        final int errCode= ServerApi.fetchImage(mainActivity,imageId,false,outParam);
        if (errCode==0 && outParam.bitmap!=null) bitmap=outParam.bitmap;
        return errCode;
    }

    @Override
    public void onPostExecute(int result) {
        // The community dialog receives both the error code and the bitmap, which may be null.
        CommunityDialog.asyncDraw(mainActivity,result,bitmap);
    }
}
