/*
 * Switches the picker dialog to tab 2, the saved images, where a long press offers options for an
 * image.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
   final ImageListDialogHelper owner;
   final ImagePickerDialog dialog;

   TabTwoClickListener(ImageListDialogHelper owner, ImagePickerDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(View v) {
      dialog.setTab(2);
   }
}
