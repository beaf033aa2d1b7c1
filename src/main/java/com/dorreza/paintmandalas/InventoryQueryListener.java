/*
 * Handles the result of the in-app billing inventory query. It reports a failure with a toast. If
 * the "noads01" item is owned and passes verification, it sends message 1 to the manager's
 * handler. The helper is then disposed when the manager is enabled.
 */
package com.dorreza.paintmandalas;

import android.util.Log;

class InventoryQueryListener implements com.dorreza.paintmandalas.billing.InventoryListener
{
	final InAppBillingManager helper;
	
	InventoryQueryListener(InAppBillingManager helper)
	{
		this.helper=helper;
	}
	
	@Override
	public void onQueryInventoryFinished(com.dorreza.paintmandalas.billing.BillingResult result, com.dorreza.paintmandalas.billing.Inventory inventory) {
        if (MainActivity.debugMode) Log.d(MainActivity.logTag,"IAB: Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (helper.helper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
        	com.DraviZo.AppUtil.showToast(helper.activity,"IAB: Failed to query inventory: " + result);
            return;
        }

        if (MainActivity.debugMode) Log.d(MainActivity.logTag,"IAB: Query inventory was successful.");

        
        // Owning the item is not enough; the purchase must also pass the manager's verifyPurchase
        // check before the user counts as premium.
        com.dorreza.paintmandalas.billing.Purchase premiumPurchase = inventory.getPurchase("noads01");
        boolean isPremium = (premiumPurchase != null && helper.verifyPurchase(premiumPurchase));
        if (MainActivity.debugMode) Log.d(MainActivity.logTag,"IAB: User is " + ((isPremium) ? "PREMIUM" : "NOT PREMIUM"));

        if (MainActivity.debugMode) Log.d(MainActivity.logTag,"IAB: Initial inventory query finished; enabling main UI.");
        
        if (isPremium)
        {
        	// The handler is optional; with none set, a verified premium purchase only shows the
        	// debug toast.
        	if (helper.handler!=null) helper.handler.sendEmptyMessage(1);
        	if (MainActivity.debugMode) com.DraviZo.AppUtil.showToast(helper.activity,"PREMIUM OK");
        }

        // Disposal needs helper.helper to be non-null, which the check at the top ensures. Once it
        // is nulled, later inventory and purchase callbacks return at their own disposal checks.
        if (helper.enabled)
        {
	        // Destroy iab helper
	        helper.helper.dispose();
	        helper.helper = null;
        }

    }
}
