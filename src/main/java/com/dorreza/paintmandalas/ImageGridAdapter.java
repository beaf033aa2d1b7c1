package com.dorreza.paintmandalas;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageGridAdapter extends BaseAdapter {
   final ImageListDialogHelper owner;
    private Context context;
    private int mode;

    public ImageGridAdapter(ImageListDialogHelper owner, Context context, int mode) {
      super();
      this.owner = owner;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        if (mode == 0)
            return owner.activity.stateTracker.size();
        else if (mode == 1)
            return owner.activity.templateTracker.getCount();
        else
            return owner.activity.fileNamer.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        ImageView imageView;
        Bitmap img;
        
        // Set preview image
        if (mode == 0)
            img = owner.activity.stateTracker.getBitmap(position+1);
        else if (mode == 1)
            img = owner.activity.templateTracker.getBitmap(position);
        else
            img = owner.activity.fileNamer.getBitmap(owner.activity, position);
        
        if (arg1 == null) { // if it's not recycled, initialize some attributes

        	// Special handling for preset list
            if (mode == 0) {
            	float imgHeight = img != null ? ((float) img.getHeight()) / img.getWidth() : 1f; // proportional height, square for the placeholder
            	float size = owner.thumbnailSize;
            	
            	imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams((int) size, (int) (size * imgHeight)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(6, 6, 6, 6);
             } else { // Regular default
            	imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(owner.columnWidth, owner.columnWidth));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(2, 2, 2, 2);
             }
        } else {
            imageView = (ImageView) arg1;
        }

        if (img != null)
            imageView.setImageBitmap(img);
        else
            imageView.setImageResource(R.drawable.icon); // placeholder icon

        return imageView;
    }

}
