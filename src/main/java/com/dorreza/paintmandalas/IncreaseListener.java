/*
 * Click handler that calls shiftPeriod(1) on the RankListDialog given at construction;
 * DecreaseListener is its counterpart with -1.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class IncreaseListener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    IncreaseListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.shiftPeriod(1);
    }

}
