/*
 * Vote request task: the constructor stores the activity, the image key and the vote,
 * doInBackground runs ServerApi.submitVote, and onPostExecute hands its result to
 * CommunityDialog.asyncVoteAck.
 */
package com.dorreza.paintmandalas;

import com.DraviZo.ProgressTask;
import com.dorreza.paintmandalas.support.ServerApi;

/** async request to submit a vote/like to server. */
class VoteTask extends ProgressTask {
    MainActivity mainActivity;
    String imageId;
    boolean vote;

    VoteTask(MainActivity activity, String imageId, boolean vote) {
        this.mainActivity=activity;
        this.imageId = imageId;
        this.vote=vote;
    }

    @Override
    public int doInBackground() {
        // Sends the vote, and the returned error code becomes the result.
        return ServerApi.submitVote(mainActivity,imageId,vote);
    }

    @Override
    public void onPostExecute(int result) {
        // The community dialog receives the raw error code as the acknowledgement.
        CommunityDialog.asyncVoteAck(mainActivity,result);
    }
}
