/*
 * Records one bought sku. verify does not rely on this record; it asks PlayBillingService on every
 * call whether that sku is still owned.
 */
package com.dorreza.paintmandalas.billing;

import stubs.billing.PlayBillingService;

/**
 * An item the user has bought.
 */
public class Purchase {
	final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	/** Asks the billing service whether the user still owns the item. */
	public boolean verify() {
		return PlayBillingService.owns(sku);
	}

	@Override
	public String toString() {
		return "Purchase(" + sku + ")";
	}
}
