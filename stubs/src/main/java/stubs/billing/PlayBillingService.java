// Stand-in for the Google Play in-app billing service that BillingHelper talks to. Nobody can pay
// here: billing is supported, the inventory owns nothing and every purchase ends unpaid. Only a
// test's own call to ownForTest(sku) makes it own an item; reset() forgets every owned item.
package stubs.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The billing service, shared by the whole process. */
public final class PlayBillingService {
	/** Response codes, numbered as the Play billing service numbers them. */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final TreeSet<String> owned = new TreeSet<String>();

	private PlayBillingService() {
	}

	/** For tests only: the service owns sku from now on. */
	public static synchronized void ownForTest(String sku) {
		owned.add(sku);
	}

	/** For tests only: the service owns nothing again. */
	public static synchronized void reset() {
		owned.clear();
	}

	/** In-app billing is available. */
	public static int isBillingSupported() {
		return RESULT_OK;
	}

	/** The skus the user owns. */
	public static synchronized List<String> getPurchases() {
		return new ArrayList<String>(owned);
	}

	/** Whether the user owns sku. */
	public static synchronized boolean owns(String sku) {
		return owned.contains(sku);
	}

	/**
	 * The purchase flow for sku. No payment can be made here, so the buyer leaves unpaid;
	 * an item already owned can't be bought again.
	 */
	public static synchronized int buy(String sku) {
		return owned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
	}
}
