/*
 * Callback that delivers a finished inventory query's result together with the owned items.
 */
package com.dorreza.paintmandalas.billing;

/**
 * Told when BillingHelper.queryInventory has finished; inventory holds what the user owns.
 */
public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
