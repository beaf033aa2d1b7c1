/*
 * Answers a delete confirmation: only the positive button deletes the saved image at the owner's
 * position, and any other button does nothing.
 */
package com.dorreza.paintmandalas;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
final MyMandalaOptionsClickListener owner;

ConfirmClickListener(MyMandalaOptionsClickListener owner) {
	this.owner = owner;
}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        	owner.owner.listener.deleteSavedImage(owner.owner.position);
            break;
        default:
            break;
		}
	}

}
