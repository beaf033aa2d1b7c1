/*
 * Wires up the community screen. show builds a RankListDialog from its layout, gives the list and
 * each button a listener that holds both this object and the dialog, then loads the ranking. The
 * static async methods start server tasks and also receive their results: asyncLoad pairs with
 * asyncDraw and asyncVote with asyncVoteAck, and any error code other than 0 is shown as a toast
 * through ServerErrors. listView and thumbSize are state shared with the dialog's adapter and the
 * downloads.
 */
package com.dorreza.paintmandalas;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.DraviZo.AppUtil;
import com.dorreza.paintmandalas.support.ServerErrors;

/**
 * Community screen: builds the ranking dialog over the shared list view and runs the server
 * tasks whose results come back here (download, like, thumbnails).
 */
public class CommunityDialog {
	final MainActivity activity;
	/** the ranking list, shared by the dialog, its adapter and the thumbnail downloads */
	ListView listView = null;
	/** height of a row's thumbnail */
	int thumbSize;

	public CommunityDialog(MainActivity activity) {
		this.activity = activity;
		// A third of the shorter screen side, e.g. 360 pixels on a 1080 x 1920 screen, so the size
		// is the same in either orientation.
		thumbSize = Math.min(AppUtil.getScreenWidth(activity), AppUtil.getScreenHeight(activity)) / 3;
	}

	public void show() {
		// The publish button validates the page against the template table.
		SignatureValidator.prepare(activity);

		final RankListDialog dialog = new RankListDialog(this, activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_community);

		// Views exist only after setContentView, so these lookups must follow it.
		listView = (ListView) dialog.findViewById(R.id.ListViewId);
		listView.setOnItemClickListener(new ItemClickListener(this, dialog));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this, dialog));

		dialog.findViewById(R.id.butRankId1).setOnClickListener(new ReloadClickListener(this, dialog));
		dialog.findViewById(R.id.butRankId2).setOnClickListener(new RefreshClickListener(this, dialog));
		// Category buttons 1 to 4 are daily, weekly, monthly and yearly.
		dialog.findViewById(R.id.catBut1s).setOnClickListener(new ChangeTo5Listener(this, dialog));
		dialog.findViewById(R.id.catBut2s).setOnClickListener(new ChangeTo4Listener(this, dialog));
		dialog.findViewById(R.id.catBut3s).setOnClickListener(new ChangeTo3Listener(this, dialog));
		dialog.findViewById(R.id.catBut4s).setOnClickListener(new ChangeTo2Listener(this, dialog));
		dialog.findViewById(R.id.butPrevId).setOnClickListener(new DecreaseListener(this, dialog));
		dialog.findViewById(R.id.butNextId).setOnClickListener(new IncreaseListener(this, dialog));
		dialog.findViewById(R.id.butPublishId).setOnClickListener(new PublishButtonListener(this, dialog));

		dialog.show();
		// Set after show so the window fills the screen instead of keeping the dialog's default
		// size.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Loading starts last, once the list view and every listener are in place.
		dialog.reload();
	}

	/** fetches a row's thumbnail into the cache, then redraws the list */
	void asyncLoadImage(String name) {
		new ImageDownloadTask(this).execute(name);
	}

	/** downloads an image behind a progress dialog; asyncDraw gets the result */
	static void asyncLoad(MainActivity activity, String key) {
		ImageLoadTask task = new ImageLoadTask(activity, key);
		task.disableCancel();
		task.setThemeResId(3);
		task.show(activity, activity.getString(R.string.dialog_server_title), activity.getString(R.string.download_title), R.drawable.icodownload);
	}

	/** a downloaded image replaces the current page; an error code is shown instead */
	static void asyncDraw(MainActivity activity, int errCode, Bitmap bitmap) {
		if (errCode != 0) {
			AppUtil.showToast(activity, ServerErrors.getErrorMessage(activity, errCode));
		} else {
			activity.onBitmapLoaded(bitmap);
		}
	}

	/** sends a like (vote true) or its removal in the background, without a progress dialog */
	static void asyncVote(MainActivity activity, String key, boolean vote) {
		new VoteTask(activity, key, vote).restart();
	}

	/** shows the error of a like request; success needs no message */
	static void asyncVoteAck(MainActivity activity, int errCode) {
		if (errCode != 0) {
			AppUtil.showToast(activity, ServerErrors.getErrorMessage(activity, errCode));
		}
	}
}
