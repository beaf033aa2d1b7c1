/*
 * Supplies the thumbnail cells of the picker grid from one of three sources chosen by mode: 0 the
 * set preview cache, 1 the template loader, 2 the saved files. The count and each image are read
 * from the activity's shared stores on every call, so the grid shows their current content
 * whenever it is notified or invalidated. New cells are sized from the helper's thumbnailSize or
 * columnWidth, which showImageDialog sets before the dialog is built.
 */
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
    /**
     * Expected to be 0, 1 or 2; any other value falls through to the saved-files source.
     */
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
            return owner.activity.imageSetCache.size();
        else if (mode == 1)
            return owner.activity.templateLoader.getCount();
        else
            return owner.activity.savedFiles.size();
    }

    @Override
    public Object getItem(int position) {
        // The grid works by position alone; getView reads the images directly, so no item object
        // is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // The set cache is 1-based while the other two sources are 0-based, so mode 0 asks for
        // position+1.
        Bitmap img;
        
        // Set preview image
        if (mode == 0)
            img = owner.activity.imageSetCache.getBitmap(position+1);
        else if (mode == 1)
            img = owner.activity.templateLoader.getBitmap(position);
        else
            img = owner.activity.savedFiles.getBitmap(owner.activity, position);
        
        if (convertView == null) { // if it's not recycled, initialize some attributes

        	// Special handling for preset list
            if (mode == 0) {
            	// Keeps the preview's aspect ratio. A 630 by 238 set card gives a ratio of about
            	// 0.378, so with a thumbnailSize of 800 the view is 800 by 302.
            	float heightRatio = img != null ? ((float) img.getHeight()) / img.getWidth() : 1f; // proportional height, square for the placeholder
            	float size = owner.thumbnailSize;
            	
            	imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams((int) size, (int) (size * heightRatio)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(6, 6, 6, 6);
             } else { // Regular default
            	imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(owner.columnWidth, owner.columnWidth));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(2, 2, 2, 2);
             }
        } else {
            // A recycled view keeps the size and padding it was given when it was created; only
            // its image is replaced below.
            imageView = (ImageView) convertView;
        }

        // A null image, for example a set position outside the cache, shows the app icon instead.
        if (img != null)
            imageView.setImageBitmap(img);
        else
            imageView.setImageResource(R.drawable.icon); // placeholder icon

        return imageView;
    }

}
