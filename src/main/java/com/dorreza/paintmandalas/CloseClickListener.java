/*
 * Closes the purchase activity when the view this listener is attached to is clicked, by calling
 * finish on it.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
   final JDPInApp.JDPInAppBuyActivity activity;

   CloseClickListener(JDPInApp.JDPInAppBuyActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(View v) {
      activity.finish();
   }
}
