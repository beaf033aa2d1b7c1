/*
 * Builds and shows the full-screen image picker. It clears the saved-file list, computes thumbnail
 * sizes from the screen, and wires the close button, the three tab buttons and the grid listeners
 * to an ImagePickerDialog. It then opens tab 0 and stretches the window. The columnWidth and
 * thumbnailSize fields are shared state read by ImageGridAdapter and ImagePickerDialog, so they
 * must be set before the dialog builds any cell.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.DraviZo.AppUtil;

public class ImageListDialogHelper {
    
    // Dynamic sizing variables
	int columnWidth = 64; // width for thumbnails
	/**
	 * Stays at this default until showImageDialog replaces it with 80% of the shorter screen side;
	 * it is used as the width of the set preview cells.
	 */
	float thumbnailSize = 64;
	
	MainActivity activity;
	
	public ImageListDialogHelper(MainActivity activity) {
		this.activity = activity;
	}
	
   /**
    * Reloads the saved settings each time, so the dialog follows the current fullscreen choice.
    * One flag is added and its opposite cleared, so the two never coexist on the window.
    */
   private void applyWindowFlags(Dialog d) {
        AppSettings settings = new AppSettings();
        settings.load(activity);

        Window window = d.getWindow();

        if (settings.fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
   	
	public void showImageDialog() {
		activity.savedFiles.clear();

		// Column Width
		columnWidth = (int) AppUtil.mmToPixels(activity, 22);

		// Thumbnail size
		// - 80% of smallest screen length
		thumbnailSize = Math.min(AppUtil.getScreenWidth(activity), AppUtil.getScreenHeight(activity)) * 0.80f;
		
		final ImagePickerDialog dialog = new ImagePickerDialog(this, activity);
		// Android requires the title feature to be requested before setContentView, which follows.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        applyWindowFlags(dialog);
		dialog.setContentView(R.layout.dialog_images_list);
		
		// BUT1
		Button but1 = (Button) dialog.findViewById(R.id.But1Id);
		but1.setTypeface(activity.typeface);
		but1.setOnClickListener(new DismissClickListener(this, dialog));
		
		// ------------- Category Buttons ------------------
		
		Button butCat1 = (Button) dialog.findViewById(R.id.catBut0);
		butCat1.setTypeface(activity.typeface);
		butCat1.setOnClickListener(new TabZeroClickListener(this, dialog));
		
		Button butCat2 = (Button) dialog.findViewById(R.id.catBut1);
		butCat2.setTypeface(activity.typeface);
		butCat2.setOnClickListener(new TabOneClickListener(this, dialog));
		
		Button butCat3 = (Button) dialog.findViewById(R.id.catBut2);
		butCat3.setTypeface(activity.typeface);
		butCat3.setOnClickListener(new TabTwoClickListener(this, dialog));
		
		// ------------- GridView ------------------
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Starts from the dialog window's current attributes so that only the width and height
		// change.
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		GridView gridview = (GridView) dialog.findViewById(R.id.GridViewId);
		// Adds 20 pixels around each thumbnail column; setTab sets this again for every tab.
		gridview.setColumnWidth(columnWidth + 20);
		gridview.setOnItemClickListener(new GridItemClickListener(this, dialog));
		gridview.setOnItemLongClickListener(new GridItemLongClickListener(this, dialog));
		
		// Set initial tab and show
		dialog.setTab(0);
		dialog.show();
		// The full-size attributes are applied only after show.
		dialog.getWindow().setAttributes(lp);
	}
}
