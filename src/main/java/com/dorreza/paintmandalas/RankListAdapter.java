/*
 * Feeds the rank list dialog's items to its ListView. Each row view, new or recycled, is filled
 * from the dialog's shared item list while holding the dialog's lock, since a finished ranking
 * request can replace that list. Thumbnails come from the activity helper's image loader; a
 * missing one shows a placeholder and starts an asynchronous load through the host.
 */
package com.dorreza.paintmandalas;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.AppUtil;

/** list adapter for ranklist dialog. */
public class RankListAdapter extends BaseAdapter{
    final CommunityDialog host;
    RankListDialog dialog;

    public RankListAdapter(CommunityDialog host,RankListDialog dialog) {
        this.host=host;
        this.dialog=dialog;
    }

    @Override
    public int getCount() {
        // The count is read under the dialog's lock, so it matches the list that getView indexes
        // into.
        return dialog.getItemCount();
    }

    @Override
    public Object getItem(int position) { return null; }

    @Override
    public long getItemId(int position) { return 0; }

    /**
     * Finds the button container by id and, if the row layout has it, sets its icon, its label and
     * the activity typeface. It then attaches a fresh listener bound to this row's index, so a
     * recycled row never sends a click to the position of a previous item.
     */
    private void bindItemButton(final View current,int controlResId,int icoId,int txtId,int itemIndex){
        final View butContainer=current.findViewById(controlResId);
        if (butContainer!=null) {
            final ImageView image1 = (ImageView) butContainer.findViewById(R.id.ImageId);
            image1.setImageDrawable(host.activity.getResources().getDrawable(icoId));
            final TextView text1 = (TextView) butContainer.findViewById(R.id.TextId);
            text1.setText(host.activity.getResources().getString(txtId));
            text1.setTypeface(host.activity.typeface);

            final View.OnClickListener listener=new ItemButtonClickListener(this,controlResId,itemIndex);
            butContainer.setOnClickListener(listener);
        }
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        int rowLayoutId = R.layout.mandala_community_item;
        int likeIconId = R.drawable.butheart0;

        final LayoutInflater inflater = (LayoutInflater) dialog.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View current=null;
        if (null == convertView){
            current = inflater.inflate(rowLayoutId, null);
        }
        else{
            current = convertView;
        }

        // Both buttons are bound first with default icons, so they work even if the item lookup
        // below finds nothing. The like button is bound again once its state is known.
        bindItemButton(current,R.id.dialogbut1,R.drawable.butheart0,R.string.but_item_vote,index);
        bindItemButton(current,R.id.dialogbut2,R.drawable.butdownload,R.string.but_item_download,index);

        synchronized (dialog.lock) {
            // The item is fetched and all its fields read inside the lock, so onResult cannot swap
            // the entries partway through binding.
            final RankItem item = (RankItem) dialog.items.entries.get(index);
            if (item != null) {

                try{
                    // highlight the current user's own item
                    if (item.userId == host.activity.activityHelper.getUserId()) {
                        // The reset to background 0 in the else branch is needed because a
                        // recycled view keeps the previous row's highlight.
                        current.findViewById(R.id.HeaderLayoutId3a).setBackgroundColor(0x808ae234);
                    } else {
                        current.findViewById(R.id.HeaderLayoutId3a).setBackgroundColor(0);
                    }
                } catch (Exception err) {
                }

                final ImageView image1 = (ImageView) current.findViewById(R.id.ImageId);
                // The thumbnail height follows the host's thumbSize for every row.
                image1.getLayoutParams().height=host.thumbSize;
                final Bitmap ima=dialog.loadBitmap(item.name);
                if (ima != null) {
                    image1.setImageBitmap(ima);
                } else{
                    image1.setImageResource(R.drawable.noima);// placeholder until the image is loaded
                    host.asyncLoadImage(item.name);
                }

                final TextView text1 = (TextView) current.findViewById(R.id.Text1Id);
                text1.setText("\u2665 " + item.likes+" "+host.activity.getString(R.string.label_likes));

                if (MainActivity.debugMode) {
                    final TextView text21 = (TextView) current.findViewById(R.id.Text21Id);
                    text21.setText("#" + index+ "/"+dialog.items.entries.size()+" : "+ item.name);
                } // development: display layout order

                final TextView text22 = (TextView) current.findViewById(R.id.Text22Id);
                text22.setText(item.userName);

                final TextView text23 = (TextView) current.findViewById(R.id.Text23Id);
                text23.setText(AppUtil.formatDateFull(item.dateKey));

                // modify 'like' button layout according to item like state
                likeIconId = (!item.liked ? R.drawable.butheart0 : R.drawable.butheart1);
                // A liked item shows the filled heart, so after invalidateViews redraws the rows,
                // each row reflects the local change made by toggleLike.
                bindItemButton(current,R.id.dialogbut1,likeIconId,R.string.but_item_vote,index);
            }
        }

        return current;
    }
}
