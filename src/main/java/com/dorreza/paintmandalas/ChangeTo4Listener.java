/*
 * Click handler that switches the rank list to category 4 by calling setCategory(4) on the
 * RankListDialog given at construction.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class ChangeTo4Listener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    ChangeTo4Listener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.setCategory(4);
    }

}
