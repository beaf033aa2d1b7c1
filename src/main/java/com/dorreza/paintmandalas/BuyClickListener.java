/*
 * Sends a click on the buy view to the purchase flow of the activity's billing manager.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
   final JDPInApp.JDPInAppBuyActivity activity;

   BuyClickListener(JDPInApp.JDPInAppBuyActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onClick(View v) {
      activity.billing.launchPurchase();
   }
}
