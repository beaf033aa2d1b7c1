/*
 * Routes a row button click to the rank list dialog: the dialogbut1 id toggles the like of the
 * row's item, and any other id opens its download prompt. The position is fixed when the adapter
 * binds the row.
 */
package com.dorreza.paintmandalas;

import android.view.View;

/** click listener for the like or download button of an item. */
class ItemButtonClickListener implements View.OnClickListener {
    final RankListAdapter adapter;
    final int buttonResId;
    final int position;

    ItemButtonClickListener(RankListAdapter owner,int buttonId,int pos){
        adapter=owner;
        buttonResId=buttonId;
        position=pos;
    }

    @Override
    public void onClick(View view) {
        if (buttonResId==R.id.dialogbut1)
            adapter.dialog.toggleLike(position);
        else
            adapter.dialog.showDownloadDialog(position);
    }
}
