/*
 * Billing wrapper driven by a main-thread Handler. startSetup answers from a posted runnable and
 * sets setupDone; queryInventory and launchPurchase require it and throw IllegalStateException
 * without it. A purchase stores its request code and listener, calls PlayBillingService.buy at
 * once and posts the outcome to handleResult, which matches the code, clears the pending listener
 * and reports once. dispose clears the flags, so work that is already posted finds nothing to
 * tell.
 */
package com.dorreza.paintmandalas.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import stubs.billing.PlayBillingService;

/**
 * Talks to the in-app billing service (PlayBillingService): setup, the inventory query and the
 * purchase flow. Setup and the purchase flow answer later, on the main thread, as the service's
 * connection and purchase screen would.
 */
public class BillingHelper {
	/** Extra of the purchase screen's result: the service's response code. */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	/** Extra of the purchase screen's result: the sku it was opened for. */
	static final String PURCHASE_SKU = "PURCHASE_SKU";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLogging = false;
	private boolean setupDone = false;
	private boolean disposed = false;
	private int purchaseRequestCode = -1;
	private PurchaseFinishedListener purchaseListener = null;

	/**
	 * @param context the app
	 * @param publicKey the app's key for checking signed purchases; the stand-in service signs
	 *            nothing, so there is nothing to check it against
	 */
	public BillingHelper(Context context, String publicKey) {
	}

	public void setDebugLogging(boolean enabled) {
		debugLogging = enabled;
	}

	/** Connects to the billing service; the listener hears of it on the main thread. */
	public void startSetup(final OnSetupFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, not when it is posted, so a dispose in between
				// silences setup.
				if (disposed)
					return;
				BillingResult result = new BillingResult(PlayBillingService.isBillingSupported());
				setupDone = result.isSuccess();
				log("Setup: " + result);
				listener.onSetupFinished(result);
			}
		});
	}

	/** Lists the items the user owns. */
	public void queryInventory(InventoryListener listener) {
		checkSetup();
		Inventory inventory = new Inventory();
		for (String sku : PlayBillingService.getPurchases())
			inventory.add(new Purchase(sku));
		log("Inventory: " + PlayBillingService.getPurchases());
		// The inventory is built and reported synchronously, always with RESULT_OK.
		listener.onQueryInventoryFinished(new BillingResult(PlayBillingService.RESULT_OK), inventory);
	}

	/**
	 * Opens the service's purchase screen for sku; its result comes back through handleResult
	 * with requestCode, and then goes to the listener.
	 */
	public void launchPurchase(Activity activity, String sku, final int requestCode,
			PurchaseFinishedListener listener, String payload) {
		checkSetup();
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		// buy is called now, and its response code travels with the sku in the Intent that
		// handleResult reads.
		final Intent data = new Intent().putExtra(RESPONSE_CODE, PlayBillingService.buy(sku))
				.putExtra(PURCHASE_SKU, sku);
		log("Purchase of " + sku + " started.");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Posted rather than called, so the listener always hears of the purchase after
				// launchPurchase has returned.
				handleResult(requestCode, Activity.RESULT_OK, data);
			}
		});
	}

	/** Ends the purchase flow with its screen's result; false when it isn't that result. */
	public boolean handleResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code, or one arriving after the listener was used up or
		// disposed, is left for other handlers.
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		// Cleared before the callback, so a second delivery of the same result returns false and
		// the listener is told only once.
		purchaseListener = null;
		// A cancelled screen or a missing Intent counts as RESULT_USER_CANCELED.
		int response = resultCode == Activity.RESULT_OK && data != null
				? data.getIntExtra(RESPONSE_CODE, PlayBillingService.RESULT_USER_CANCELED)
				: PlayBillingService.RESULT_USER_CANCELED;
		BillingResult result = new BillingResult(response);
		log("Purchase finished: " + result);
		listener.onPurchaseFinished(result, result.isSuccess() ? new Purchase(data.getStringExtra(PURCHASE_SKU)) : null);
		return true;
	}

	/** Lets the service go; no listener is told of anything afterwards. */
	public void dispose() {
		disposed = true;
		setupDone = false;
		// With the listener gone, a purchase result that is already posted makes handleResult
		// return false.
		purchaseListener = null;
	}

	private void checkSetup() {
		if (!setupDone)
			throw new IllegalStateException("Billing is not set up.");
	}

	private void log(String message) {
		if (debugLogging)
			Log.d("BillingHelper", message);
	}
}
