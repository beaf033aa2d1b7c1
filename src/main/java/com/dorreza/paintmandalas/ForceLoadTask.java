package com.dorreza.paintmandalas;

import com.DraviZo.ProgressTask;
import com.dorreza.paintmandalas.support.ServerApi;

/** async request to submit a vote/like to server. */
class ForceLoadTask extends ProgressTask {
    MainActivity activity3;
    String url;
    boolean forceReload;

    ForceLoadTask(MainActivity activity, String url, boolean force) {
        this.activity3=activity;
        this.url = url;
        this.forceReload=force;
    }

    @Override
    public int doInBackground() {
        // Sends the vote, and the returned error code becomes the result.
        final int errCode=ServerApi.submitVote(activity3,url,forceReload);
        return errCode;
    }

    @Override
    public void onPostExecute(int result) {
        // The community dialog receives the raw error code as the acknowledgement.
        CommunityDialog.asyncVoteAck(activity3,result);
    }
}
