package com.dorreza.paintmandalas;

import android.view.View;

/**
 * Routes the clear button to the presenter, which dismisses the dialog; the stored dialog
 * reference is never read here.
 */
class ClearListener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    ClearListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.dismissDialog();
    }

}
