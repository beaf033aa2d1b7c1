/*
 * Callback that receives the billing result once setup has ended.
 */
package com.dorreza.paintmandalas.billing;

/**
 * Told when BillingHelper.startSetup has finished.
 */
public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
