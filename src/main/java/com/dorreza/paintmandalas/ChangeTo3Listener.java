/*
 * Click handler that switches the rank list to category 3 by calling setCategory(3) on the
 * RankListDialog given at construction.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class ChangeTo3Listener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    ChangeTo3Listener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.setCategory(3);
    }

}
