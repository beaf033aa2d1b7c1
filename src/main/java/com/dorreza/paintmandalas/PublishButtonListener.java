/*
 * Connects a view click to RankListDialog.publishAndDismiss. CommunityDialog.show creates one per
 * dialog and passes both references, the same constructor shape as the other community listeners.
 */
package com.dorreza.paintmandalas;

import android.view.View;

/**
 * Routes the publish button to the presenter, which publishes the page and dismisses the dialog; the stored dialog
 * reference is never read here.
 */
class PublishButtonListener implements View.OnClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;
    
    PublishButtonListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.publishAndDismiss();
    }

}
