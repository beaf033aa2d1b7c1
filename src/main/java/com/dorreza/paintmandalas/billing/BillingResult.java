/*
 * Wraps the numeric response code of a billing request so callers can test it against
 * PlayBillingService.RESULT_OK and log a readable text. The setup, inventory and purchase
 * listeners each receive one when their request finishes.
 */
package com.dorreza.paintmandalas.billing;

import stubs.billing.PlayBillingService;

/**
 * The billing service's answer to a request: its response code, 0 for success.
 */
public class BillingResult {
	final int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == PlayBillingService.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		String text;
		// Only three codes get their own text and every other code reads as a billing error. The
		// raw number is always appended, so two codes that share a text can still be told apart in
		// logs.
		switch (response) {
		case PlayBillingService.RESULT_OK: text = "OK"; break;
		case PlayBillingService.RESULT_USER_CANCELED: text = "Purchase not paid"; break;
		case PlayBillingService.RESULT_ITEM_ALREADY_OWNED: text = "Item already owned"; break;
		default: text = "Billing error"; break;
		}
		return text + " (response: " + response + ")";
	}
}
