/*
 * Wraps the billing helper for a single purchasable item. init stores the activity and handler,
 * builds the helper with a public key decoded at runtime, and starts asynchronous setup. When
 * setup succeeds, SetupFinishedListener queries the inventory through purchaseListener.
 * launchPurchase starts the buy flow, whose outcome arrives at purchaseFinishedListener. The host
 * activity must pass onActivityResult through handleActivityResult and call dispose when done;
 * dispose nulls helper, which the setup callback checks before going on.
 */
package com.dorreza.paintmandalas;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.DraviZo.AppUtil;
import com.DraviZo.LicenseManager;

public class InAppBillingManager {
   // Init
   Activity activity = null;
	Handler handler = null;
	
	// Billing
	com.dorreza.paintmandalas.billing.BillingHelper helper = null;
	boolean enabled = false;

	/**
	 * Each listener is built with this manager, so its callbacks can reach helper, activity and
	 * the other listeners; all three exist before init runs.
	 */
	com.dorreza.paintmandalas.billing.OnSetupFinishedListener setupListener 
	   = new SetupFinishedListener(this);
	com.dorreza.paintmandalas.billing.InventoryListener purchaseListener 
	   = new InventoryQueryListener(this);
	com.dorreza.paintmandalas.billing.PurchaseFinishedListener purchaseFinishedListener 
	   = new PurchaseListener(this);

	/* The public key is stored encoded and decoded at runtime. */
	public void init(Activity activity, Handler handler, boolean enabled) {
	   this.activity = activity;
	   this.handler = handler;
	   this.enabled = enabled;
	   
		String base64EncodedPublicKey = 
		      "1D15A87CD111EAFDE8D0A1E11EBE1D20AF103A92EFEC104B117CF145AF12E7A1F42B121CF1FD43C85B95BD13EE3A8D6EFA80A1D03EAD95A1E07B8D4FDB103C79FB117B81C103B95B94A79A115C87EA111AD80B10D5B117A1E13C81A1D0E3A95EA1F0F7B79B14D1DB81FC1ED4F7FC71A105A1D30BFD8E8BD63B1D58B1F3F4A119A96AE142FA8F7C136FFC65A1E2EF2DBD132CF108BD64EDC137A1F2D6BD1E27EEBFD63BF1F4D6B116C111BF5D7BD153C94A124FCE127EB1E5DEDF1A116BEEF151DA10F4B142A99A11FE0C104CF88B65A158B63BE9D2C133FA111C98B1D43A57CFFD1F18BE66BD94B7F9EA147C115C9E4B102DEECD145C1E33C1FD5D2B132B142B12EFEF3C127B96C1EFE44FAF119EEB14FF7A128B121FFB121C140EA96B1D0F4B57C148B69C114BF94DFADF113BD1F23B85B92DA136CEF8F1FBD115C83DC11D1B103BF112A103C1F45FB97C150AE64B13D5A1F35C1F24C97BDF13F9FAFD9D9C11D4DEFB65C110CE83CD1E5D3A6F1AD122FA84EC116CEF65A8E9B63B81CD6DF3B1DD38A9E4ADE117B57EDBE11F3B113B13DFF9EB83C112DA9DD8B1F60C6DE2BD12D8CE80C10DD5DFA82B1FE0D7B122A15F4EBDD13D5B1EDFFFFE50EDC1E25CE8FFFDE5B94CD151BF93EFDBEFF1D42AF84BFD81B1E17A13D5FA67C122C94A126DAF8D4A122B119DFBE104B86B87CFE9F1CEE1F06C92CD146C9F5C8F9AFF11F4EC81B65C126EA61C122C117B8EFDDE5C92C119A132FC1F39AD114B1D26DCE12E4B155CF8EE3BF15E5B96ECFDF1EFF4E6A1D30B108C7EF9C1E14EFC90A142B13E1FB117CF65B8F5BEE91A160B82BF90A12F6B146C13F4EB10E3FAE131CE15E5B13FEED4C1D0FE4FA89A158A11F1BD15E5A81C139ADE6E1A88DFB66A1D56C116ECFEF112CF117AFDF90DBE13F1AFF10E5EC1DDD16ADD1D2F2ECD70EAFE125B7E0CF86DB1E31FC1D57A63DA11D8B69B1FD44EDB70B115EA96A8D6BF134C90A131FEA148EECD1F18DA1F48C6E2EBF15E6EC118C150B130A160C8E1B1E56A123FAFE107FA11F8DA1FE28DA122FC110A127A106AE13E0BD94FA64BF11D0B62B151A70C126B12FD9A103C1D2E9DC108C120AFEE8E8DFFDAE92A10E7CF12D5B8E8C69EA11EE2BE83DAD135B113B1E58B134AEE117B87DFC148CF1FD2E1FB137DC132B1D6D0A1DD2FE4BE1D0D7DC1E2F2A89C113BDF149C119EC112AF130B1DF45C11D6FA109EEDB127A1D07FCF1F04C155B118BF137AD13E3A151BDD131B145DC100C106C88B135BF135AE8D7C131FAFF116C70DEEC14FFEFD3C67EBE1F16AE70B103EA98EB117C123BD105DCE11F3CD136FA104A114C1D03FEB94B68A1F5E7FEDBF130FA144CE1D33A111CD82A103A9F5B103B8F0";
		
		// Create the helper, passing it our context and the public key to verify signatures with
        if (MainActivity.debugMode) Log.d(MainActivity.logTag, "IAB: Creating IAB helper.");
        helper = new com.dorreza.paintmandalas.billing.BillingHelper(activity,
                AppUtil.decode(base64EncodedPublicKey, LicenseManager.keyPrefs));

        // enable debug logging in debug mode
        if (MainActivity.debugMode) helper.setDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
        if (MainActivity.debugMode) Log.d(MainActivity.logTag, "IAB: Starting setup.");
		// init must run before launchPurchase, which otherwise works on a null helper; the
		// resulting exception is caught there and shown as a toast.
		helper.startSetup(setupListener);
	}
	
	/**
	 * A second call does nothing because helper is already null. Nulling it also makes a setup
	 * callback that is still pending stop before querying.
	 */
	public void dispose() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
	}
	
	/**
	 * Returns true only when a helper exists and claims the result; otherwise it returns false and
	 * leaves the result to the caller.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
        if (helper == null || !helper.handleResult(requestCode, resultCode, data)) {
            // not handled by the helper
            return false;
        }
        else {
            if (MainActivity.debugMode) Log.d(MainActivity.logTag, "IAB: onActivityResult handled by IABUtil.");
            return true;
        }
	}
	
	// Starts the purchase flow.
	public void launchPurchase() {
		
		// launch the IAB purchase UI flow.
        // We will be notified of completion via
        // purchaseFinishedListener
		try {
			// Buys item noads01 with request code 10001, the code the result comes back with
			// through handleActivityResult. Any thrown failure is shown as a toast instead of
			// propagating.
			helper.launchPurchase(activity, "noads01", 10001, purchaseFinishedListener, "");
        }
        catch (Exception e) {
        	AppUtil.showToast(activity, e.getLocalizedMessage());
        }
	}
	
    boolean verifyPurchase(com.dorreza.paintmandalas.billing.Purchase purchase) {
    	purchase.verify();
        return true;
    }

}
