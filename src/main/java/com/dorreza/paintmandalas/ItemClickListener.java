/*
 * Forwards a tap on a list row to the RankListDialog's onItemSelected with the row's position. The
 * parent, view and row id are not passed on, so the dialog picks the entry by position alone.
 */
package com.dorreza.paintmandalas;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final CommunityDialog dialog;
    final RankListDialog presenter;

    ItemClickListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }
      
    @Override 
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemSelected(position);
    }
    
}
