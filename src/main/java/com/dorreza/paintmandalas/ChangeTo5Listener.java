/*
 * Click handler that switches the rank list to category 5 by calling setCategory(5) on the
 * RankListDialog given at construction.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class ChangeTo5Listener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    ChangeTo5Listener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.setCategory(5);
    }

}
