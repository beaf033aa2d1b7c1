/*
 * A dialog that switches one grid between three tabs, set previews (0), the chosen set's templates
 * (1) and saved images (2), by swapping in one of three prebuilt adapters. The current mode drives
 * everything: setTab sets the layout, the highlights and the adapter. A tap either loads a set's
 * templates and moves to tab 1, or loads a picture and closes. Delete and options act only on tab
 * 2. setTab finds its views by id, so setContentView must run first.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

public class ImagePickerDialog extends Dialog {
   final ImageListDialogHelper owner;
	public MainActivity activity;
	/**
	 * The current tab; it starts at 1, but showImageDialog calls setTab(0) before showing the
	 * dialog.
	 */
	private int mode = 1;
	private ImageGridAdapter presetAdapter;
	private ImageGridAdapter imageAdapter;
	private ImageGridAdapter savedAdapter;
	/**
	 * A 1-based set number, matching ImageSetCache.getIds and the preview cache.
	 */
	private int selectedSet = 1;

	public ImagePickerDialog(ImageListDialogHelper owner, MainActivity activity) {
		super(activity);
		this.owner = owner;
		initAdapters(activity);
	}
	
	private void initAdapters(MainActivity activity) {
		this.activity = activity;
		
		presetAdapter = new ImageGridAdapter(owner, owner.activity, 0);
        imageAdapter = new ImageGridAdapter(owner, owner.activity, 1);
        savedAdapter = new ImageGridAdapter(owner, owner.activity, 2);
	}
	

    public void setTab(int m) {
     // Load Categories
        mode = m;
        final View view0 = this.findViewById(R.id.catBut0s);
        final View view1 = this.findViewById(R.id.catBut1s);
        final View view2 = this.findViewById(R.id.catBut2s);
        final View text = this.findViewById(R.id.TextHelpId);
        
        final GridView gridview= (GridView) this.findViewById(R.id.GridViewId);
        if (mode == 0) {
        	gridview.setNumColumns(1);
        	// One column as wide as the grid minus a 20-pixel margin, so each set preview spans
        	// the grid.
        	gridview.setColumnWidth(gridview.getWidth() - 20);
        } else {
        	gridview.setNumColumns(GridView.AUTO_FIT);
        	gridview.setColumnWidth(owner.columnWidth + 20);
        }
        
   	 // Highlights the marker of the active tab and shows the help text only on the saved tab, the
   	 // only tab where long-press options work.
   	 if (mode == 0) {
   	 	view0.setBackgroundColor(0xff33442f);
   	 	view1.setBackgroundColor(0xffffffff);
   	 	view2.setBackgroundColor(0xffffffff);
   	 	text.setVisibility(View.INVISIBLE);
		
		gridview.setAdapter(presetAdapter);
   	 } else if (mode == 1) {
   	 	view0.setBackgroundColor(0xffffffff);
   	 	view1.setBackgroundColor(0xff33442f);
   	 	view2.setBackgroundColor(0xffffffff);
   	 	text.setVisibility(View.INVISIBLE);
		
		gridview.setAdapter(imageAdapter);
   	 } else if (mode == 2) {
   	 	view0.setBackgroundColor(0xffffffff);
   	 	view1.setBackgroundColor(0xffffffff);
   	 	view2.setBackgroundColor(0xff33442f);
   	 	text.setVisibility(View.VISIBLE);
		
		gridview.setAdapter(savedAdapter);
   	 }
    }
	
	
	public void onGridItemClick(int position) {
	 	if (mode == 0) {
	 		// Set chosen: show its mandalas
	 		this.selectedSet = position+1;
	 		// Grid positions are 0-based and sets 1-based: tapping the third preview loads set 3,
	 		// then tab 1 shows its templates.
	 		owner.activity.templateLoader.loadSection(this.selectedSet);
	 			setTab(1);
	 	} else {
	 		// Normal Image
	 		if (mode == 1) activity.loadTemplate(owner.activity.templateLoader.getName(position), null);
	 		else activity.loadTemplate(null, owner.activity.savedFiles.getName(position));
	 		
	 		// The dialog closes only after a picture is loaded; a set tap keeps it open on the new
	 		// tab.
	 		dismiss();
	 	}
	}
	
	public void deleteSavedImage(int position) {
		if (mode == 2) {
			// Deletes the stored file first, then drops the list entry so that name lookups by
			// position still line up; the adapter is then notified so the grid shrinks.
			FileMandalaStore.deleteFile(owner.activity, owner.activity.savedFiles.getName(position));
			owner.activity.savedFiles.removeAt(position);
			
			final GridView gridview = (GridView) findViewById(R.id.GridViewId);
			savedAdapter.notifyDataSetChanged();
			gridview.invalidateViews();
		}
	}
	
	public void showSavedImageOptions(int position) {
		if (mode == 2) {
			// On any other tab a long press does nothing.
			MyMandalaOptions popup = new MyMandalaOptions(owner.activity);
			popup.show(this, position,
					owner.activity.savedFiles.getBitmap(position),
					owner.activity.savedFiles.getName(position));
		}
	}

}
