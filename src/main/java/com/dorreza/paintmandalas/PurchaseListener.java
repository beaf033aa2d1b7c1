/*
 * Handles the end of an in-app purchase. It returns if the billing helper was disposed meanwhile.
 * A failed result or a failed verification is reported with a toast. Only a successful "noads01"
 * purchase gets the thank-you toast.
 */
package com.dorreza.paintmandalas;

import android.util.Log;

class PurchaseListener implements com.dorreza.paintmandalas.billing.PurchaseFinishedListener
{
	final InAppBillingManager helper;
	
	PurchaseListener(InAppBillingManager helper)
	{
		this.helper=helper;
	}
	
	public void onPurchaseFinished(com.dorreza.paintmandalas.billing.BillingResult result, com.dorreza.paintmandalas.billing.Purchase purchase) 
	{
        if (MainActivity.debugMode) Log.d(MainActivity.logTag,"IAB: Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (helper.helper == null) return;

        if (result.isFailure()) {
        	com.DraviZo.AppUtil.showToast(helper.activity,"Error purchasing: " + result);
            return;
        }
        // A successful result is not trusted until the manager's verifyPurchase accepts the
        // purchase.
        if (!helper.verifyPurchase(purchase)) {
        	com.DraviZo.AppUtil.showToast(helper.activity,"Error purchasing. Authenticity verification failed.");
            return;
        }

        if (MainActivity.debugMode) Log.d(MainActivity.logTag,"Purchase successful.");

        // Other successful item ids pass through with no message to the user.
        if (purchase.getSku().equals("noads01")) 
        {
            if (MainActivity.debugMode) Log.d(MainActivity.logTag,"Purchase is premium upgrade. Congratulating user.");
            
            com.DraviZo.AppUtil.showToast(helper.activity,R.string.buy_premium_bought);
        }
    }
}
