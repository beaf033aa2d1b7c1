/*
 * Fetches one ranking list in the background. ServerApi.fetchRanking fills items for the given
 * rank type, category and period key, and on success the first thumbnail is loaded before the list
 * is shown. onPostExecute hands the error code and the list to the owning dialog's onResult.
 */
package com.dorreza.paintmandalas;

import com.DraviZo.ProgressTask;
import com.dorreza.paintmandalas.support.ServerApi;

/** loads an item list from ranking server */
class RankListTask extends ProgressTask {
    ItemList items = new ItemList();
    final RankListDialog dialog;
    final CommunityDialog host;
    final int category;
    final int periodKey;
    final int rankType;

    RankListTask(CommunityDialog host,RankListDialog owner,int type,int categ,int periodKey) {
        this.host=host;
        dialog=owner;
        rankType=type;
        category=categ;
        this.periodKey=periodKey;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public int doInBackground() {

        int errCode = ServerApi.fetchRanking((MainActivity) activity, rankType, category, periodKey, items);

        if (errCode == 0) {
            // Raising this preloads more thumbnails during the request. Math.min keeps the loop
            // inside shorter lists, and an empty list loads none.
            final int maxThumbNails = 1;
            // preload the first thumbnails
            int i;
            for (i = 0; i < Math.min(maxThumbNails,items.entries.size()); i++) {
                ((MainActivity)activity).activityHelper.loadImage(((RankItem) items.entries.get(i)).name,false);
            }
        }

        return errCode;
    }

    @Override
    public void onPostExecute(int result) {
        // The result is the fetch's error code, so onResult treats 0 as success.
        dialog.onResult(result,items);
    }
}
