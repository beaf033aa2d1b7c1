/*
 * Keeps owned purchases keyed by sku, filled through add within the package. A later add for the
 * same sku replaces the earlier one, so each sku maps to at most one purchase.
 */
package com.dorreza.paintmandalas.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by sku.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void add(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	/** The purchase of sku, or null when the user doesn't own it. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
