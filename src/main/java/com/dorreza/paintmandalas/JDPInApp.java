/*
 * Hosts the in-app purchase dialog as a nested activity. onCreate shows a buy button and a close
 * button, and swaps the message text when the launching intent sets the publishmsg extra. It then
 * either disables buying or starts the billing helper. The helper is disposed in onDestroy, and
 * activity results are passed to it in onActivityResult.
 */
package com.dorreza.paintmandalas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class JDPInApp {
// In App billing
public static class JDPInAppBuyActivity extends Activity	{
	Context hostActivity;
	InAppBillingManager billing = new InAppBillingManager();
	
	// Buy dialog for the in-app purchase
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity=this;
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // dialog style	
		if (Build.VERSION.SDK_INT >= 14) 
			setTheme(R.style.My_Theme_HoloDialog);
	
		//page set up
		setContentView(R.layout.inappbuy);
		Button btn1 = (Button) findViewById(R.id.But1Id);
		// The listener fields are set when the activity is constructed, before onCreate runs, so
		// they are ready here.
		btn1.setOnClickListener(this.buyListener);
		Button btn2 = (Button) findViewById(R.id.But2Id);
		btn2.setOnClickListener(this.closeListener);
		
		//show the publish message when asked
		if (getIntent() != null 
				&& getIntent().getExtras() != null
				&& getIntent().getExtras().getBoolean("publishmsg")) {
			TextView text = (TextView) findViewById(R.id.Text1Id);
			text.setText(getString(R.string.buy_premium_text1pub));
		}
		//start up billing code, unless buying is turned off
		if (com.DraviZo.VersionInfo.hasDebugOrMarket(this) && !MainActivity.debugMode) {
			btn1.setEnabled(false);
			TextView text = (TextView) findViewById(R.id.Text1Id);
			text.setText(getString(R.string.buy_premium_text2));
		} else {
			billing.init(this, null, false);
		}
	}

	@Override
	public void onDestroy() {
		billing.dispose();
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestcode, int resultCode, Intent data) {
	    super.onActivityResult(requestcode, resultCode, data);
	    if (billing.handleActivityResult(requestcode, resultCode, data)) {
	      // handled by the billing helper
	    }
	}

   //button listeners
	private View.OnClickListener buyListener
	= new BuyClickListener(this);

	private View.OnClickListener closeListener
	= new CloseClickListener(this);


	 
}
}
