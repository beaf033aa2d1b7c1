/*
 * Click handler that calls nextRank on the RankListDialog given at construction;
 * ReloadClickListener makes the same call.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    RefreshClickListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.nextRank();
    }

}
