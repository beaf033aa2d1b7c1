/*
 * Negative-button handler for the download prompt. Its onClick does nothing, so the alert's own
 * button handling just closes it.
 */
package com.dorreza.paintmandalas;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RankListDialog dialog;
    CancelClickListener(RankListDialog dlg){
        this.dialog=dlg;
    }

    public void onClick(DialogInterface alert, int which){
    }
}
