/*
 * Handles the end of asynchronous billing setup. On failure it shows a toast with the result and
 * stops; on success it starts an inventory query.
 */
package com.dorreza.paintmandalas;

import android.util.Log;

import com.DraviZo.AppUtil;

class SetupFinishedListener implements com.dorreza.paintmandalas.billing.OnSetupFinishedListener {
   final InAppBillingManager owner;

   SetupFinishedListener(InAppBillingManager owner) {
      this.owner = owner;
   }
   
   @Override
   public void onSetupFinished(com.dorreza.paintmandalas.billing.BillingResult result) {
      if (MainActivity.debugMode) Log.d(MainActivity.logTag, "IAB: Setup finished.");

      if (!result.isSuccess()) {
          // Oh no, there was a problem.
    	  AppUtil.showToast(owner.activity, "Problem setting up in-app billing: " + result);
          return;
      }

      // Have we been disposed of in the meantime? If so, quit.
      if (owner.helper == null) return;

      // IAB is fully set up. Now, let's get an inventory of stuff we own.
      if (MainActivity.debugMode) Log.d(MainActivity.logTag, "IAB: Setup successful. Querying inventory.");
      // The inventory result goes to the InventoryQueryListener that the manager created with
      // itself as owner.
      owner.helper.queryInventory(owner.purchaseListener);
   }
}
