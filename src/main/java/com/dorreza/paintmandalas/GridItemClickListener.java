/*
 * Passes a tap on a thumbnail grid cell to the picker dialog, which uses its current tab to decide
 * whether to open a set or load an image.
 */
package com.dorreza.paintmandalas;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
   final ImageListDialogHelper owner;
   final ImagePickerDialog dialog;

   GridItemClickListener(ImageListDialogHelper owner, ImagePickerDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
   
   @Override
   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      // position is the zero-based cell index; the dialog turns it into a set number or a list
      // index depending on the tab.
      dialog.onGridItemClick(position);
   }
}
