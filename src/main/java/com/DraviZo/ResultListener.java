/*
 * A single-method callback, so any caller can implement it inline.
 */
package com.DraviZo;

/**
 * Receives the yes/no outcome of a dialog, such as the cookies consent.
 */
public interface ResultListener {
	void onResult(boolean result);
}
