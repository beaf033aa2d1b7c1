/*
 * Callback that hands back a purchase flow's result and any bought item.
 */
package com.dorreza.paintmandalas.billing;

/**
 * Told when a purchase flow has ended; purchase is null unless it was bought.
 */
public interface PurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
