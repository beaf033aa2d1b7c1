/*
 * Positive-button handler for the download prompt. It starts an asynchronous load of the chosen
 * item by its key through CommunityDialog, then dismisses the rank list dialog.
 */
package com.dorreza.paintmandalas;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final RankListDialog dialog;
    final String downloadKey;
    DownloadClickListener(RankListDialog dlg,String key){
        dialog=dlg;
        downloadKey=key;
    }

    public void onClick(DialogInterface alert, int which){
        CommunityDialog.asyncLoad(dialog.host.activity, downloadKey);
        dialog.dismiss();
    }
}
