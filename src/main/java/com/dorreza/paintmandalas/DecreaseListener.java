/*
 * Click handler that calls shiftPeriod(-1) on the RankListDialog given at construction;
 * IncreaseListener is its counterpart with +1.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class DecreaseListener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    DecreaseListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.shiftPeriod(-1);
    }

}
