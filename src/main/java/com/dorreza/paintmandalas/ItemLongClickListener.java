/*
 * Forwards a long press on a list row to the RankListDialog's onItemDetails, passing the row's
 * position.
 */
package com.dorreza.paintmandalas;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final CommunityDialog dialog;
    final RankListDialog presenter;

    ItemLongClickListener(CommunityDialog dialog, RankListDialog presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }
      
    @Override 
    public boolean onItemLongClick(AdapterView<?> parent,  View view, int position, long id) {
        presenter.onItemDetails(position);
        // Returning true consumes the long press, so the list does not also handle it as an
        // ordinary click.
        return true;
    }
    
}
