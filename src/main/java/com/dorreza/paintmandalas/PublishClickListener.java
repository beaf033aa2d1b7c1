/*
 * Handles the two buttons of the publish dialog, chosen by action. Action 1 validates and stores
 * the user name, then opens the purchase screen or starts the upload; action 2 closes the dialog;
 * any other value does nothing.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

class PublishClickListener implements View.OnClickListener {
final PublishHelper owner;
final Dialog dialog;
final int action;

PublishClickListener(PublishHelper owner, int action, Dialog dialog) {
	this.owner = owner;
	this.action = action;
	this.dialog = dialog;
}

	@Override
	public void onClick(View v) {
		
		
		if(action == 1) {	// UPLOAD
			if(owner.validateUserName(dialog)) {
				EditText ed = (EditText)dialog.findViewById(R.id.UserNameId);
				String username = ed.getText().toString();
				// The name is saved under AppState before the premium check, so it is kept even
				// when the purchase screen opens instead.
				SharedPreferences settings = owner.activity.getSharedPreferences("AppState", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("publish_username", username);
				editor.commit();
				// Only the upload path dismisses the dialog; after the purchase screen opens it
				// stays open.
				if(!owner.activity.isPremium() && !MainActivity.debugMode) {
					Intent intent = new Intent(owner.activity, JDPInApp.JDPInAppBuyActivity.class);
					intent.putExtra("publishmsg", true);
					owner.activity.startActivity(intent);
				} else {
					PublishHelper.startUpload(owner.activity, owner.file, owner.templateId, username);
					dialog.dismiss();
				}
			}
		} else if(action == 2) {
			dialog.dismiss();
		}
	
	
	}
	

}
