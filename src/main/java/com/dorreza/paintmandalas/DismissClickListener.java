/*
 * Dismisses the image picker dialog when its close button is clicked; ImageListDialogHelper
 * attaches this listener to the button with id But1Id.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
   final ImageListDialogHelper owner;
   final ImagePickerDialog dialog;

   DismissClickListener(ImageListDialogHelper owner, ImagePickerDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(View v) {
      dialog.dismiss();
   }
}
