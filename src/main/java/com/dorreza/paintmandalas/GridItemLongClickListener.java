/*
 * Sends a long press on a grid cell to the dialog's saved-image options, which open a popup only
 * while the saved tab is showing.
 */
package com.dorreza.paintmandalas;

import android.view.View;
import android.widget.AdapterView;

class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
   final ImageListDialogHelper owner;
   final ImagePickerDialog dialog;

   GridItemLongClickListener(ImageListDialogHelper owner, ImagePickerDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
   
   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
      dialog.showSavedImageOptions(position);
      // Returning true marks the long press as consumed, so no ordinary item click follows it.
      return true;
   }
}
