/*
 * Shows the server ranking of mandalas for one rank type and one time period, and lets the user
 * page through periods, switch category or rank type, like items and download them. Category and
 * rank type changes are saved in the AppState preferences. reload then updates the header buttons,
 * turns timeKey and category into a period key and starts a RankListTask. The task later calls
 * onResult, which copies the fetched items and sets the adapter again on the host's list view. The
 * item list is shared with the adapter and the task callback, so access to it goes through lock.
 */
package com.dorreza.paintmandalas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.DraviZo.AppUtil;
import com.DraviZo.DateRange;
import com.dorreza.paintmandalas.support.ServerErrors;

/** list of rankings in a scrollable list */
public class RankListDialog extends Dialog {
    final CommunityDialog host;

    public RankListDialog(CommunityDialog host,MainActivity activity) { super(activity); this.host=host; loadSettings(activity);}

    public MainActivity activity;
    private RankListAdapter adapter;
    /**
     * Set from AppUtil.todayKey at start; every period is derived from it, and shiftPeriod moves
     * it.
     */
    int timeKey=0;// base day for categories
    ItemList items=new ItemList();
    /**
     * Guards items, and in the setters also rankType and category; the adapter holds it while
     * binding rows.
     */
    Object lock=new Object();
    /**
     * Values 1, 2 and 3 select the ranking that updateRankButton shows. nextRank reaches 3 only
     * for premium users or in debug mode.
     */
    int rankType=1;
    int category=4;// 1=all-time, 2=1year, 3=1month, 4=1week, 5=1day (today)

    private void loadSettings(MainActivity activity){
        this.activity=activity;
        adapter=new RankListAdapter(host,this);
        timeKey= AppUtil.todayKey();
        // The saved rank type and category are restored here, with rank type 1 and the weekly
        // category as defaults.
        SharedPreferences prefs=host.activity.getSharedPreferences("AppState", 0);
        rankType=prefs.getInt("community_whatrank",1);
        category=prefs.getInt("community_category",4);
    }

    /** returns item count, thread-safe. */
    public int getItemCount(){
        synchronized (lock){
            return items.entries.size();}
    }

    /** retrieves the image for an item key. */
    public Bitmap loadBitmap(String imaKey){
        return host.activity.activityHelper.loadImage(imaKey,true);
    }

    /** computes period key or date (based on selected timeKey for YMWD). */
    private int getPeriodKey(){
        // For category 3, a timeKey in year Y with zero-based Time month 2 gives Y*100+3. Category
        // 1 and any unknown category give 0.
        int key=0;
        synchronized (lock) {
            Time tim = AppUtil.toTime(timeKey);

            if (category == 1) key = 0;// all times
            else if (category == 2) key = tim.year;// stats by year
            else if (category == 3) key = (tim.year * 100 + (tim.month + 1));// stats by month
            else if (category == 4) {
                // stats by week
                DateRange range = new DateRange();
                AppUtil.computeWeekRange(timeKey, range);
                key = range.startDate;// a week is keyed by its first day
            } else if (category == 5)
                key = timeKey;// stats by day
            else key = 0;
        }
        return key;
    }

    /** moves the selected day/week/month/year by "direction" and reloads the list. */
    final void shiftPeriod(int direction) {
        // Year and month move by one calendar unit, while a week is seven one-day offsets, so
        // direction -1 moves timeKey back seven days. Category 1 leaves timeKey unchanged but
        // still reloads.
        if (category==2) timeKey = AppUtil.offsetDate(timeKey,0,0, direction);
        else if (category==3) timeKey = AppUtil.offsetDate(timeKey,0, direction,0);
        else if (category==4) for (int i=0;i<7;i++) timeKey = AppUtil.offsetDate(timeKey, direction,0,0);
        else if (category==5) timeKey = AppUtil.offsetDate(timeKey, direction,0,0);
        reload();
    }

    private void updateRankButton(){
        int resIcon=0,resTitle=0;
        switch (rankType){
            case 2:
                resIcon=R.drawable.butheart1;
                resTitle=R.string.layout_ranks_title2;
                break;
            case 3:
                resIcon=R.drawable.butpublish1;
                resTitle=R.string.layout_ranks_title3;
                break;
            case 1:
                resIcon=R.drawable.butcommunity;
                resTitle=R.string.layout_ranks_title1;
                break;
        }
        final ImageButton but1 = (ImageButton) this.findViewById(R.id.butRankId1);
        but1.setImageDrawable(host.activity.getResources().getDrawable(resIcon));
        ((Button) this.findViewById(R.id.butRankId2)).setText(host.activity.getString(resTitle));
    }

    private void updateCategoryButtons(){
        Time tim=AppUtil.toTime(this.timeKey);

        // The all-times category adds nothing after this prefix.
        String label=host.activity.getString(R.string.layout_gameranks_ranking)+" : ";
        if (category==2) label+=tim.year;
        else if (category==3) label+=AppUtil.formatMonthYear(this.timeKey);
        else if (category==4){
            DateRange range=new DateRange();
            AppUtil.computeWeekRange(this.timeKey,range);
            label+=AppUtil.formatDayMonth(range.startDate)+"-"+AppUtil.formatDayMonth(range.endDate);
        }
        else if (category==5)
            label+=AppUtil.formatDayLong(this.timeKey);

        TextView text=(TextView)findViewById(R.id.TitleText1Id);
        text.setText(label);

        final View button1=findViewById(R.id.catBut1s);
        final View button2=findViewById(R.id.catBut2s);
        final View button3=findViewById(R.id.catBut3s);
        final View button4=findViewById(R.id.catBut4s);
        final int highlight=0xff57007f;// background of the selected category
        // The four buttons stand for daily, weekly, monthly and yearly in that order. Category 1
        // highlights none of them and leaves their backgrounds as they were.
        if (category==5) {
            button1.setBackgroundColor(highlight);
            button2.setBackgroundColor(0);
            button3.setBackgroundColor(0);
            button4.setBackgroundColor(0);
        }
        if (category==4) {
            button1.setBackgroundColor(0);
            button2.setBackgroundColor(highlight);
            button3.setBackgroundColor(0);
            button4.setBackgroundColor(0);
        }
        if (category==3) {
            button1.setBackgroundColor(0);
            button2.setBackgroundColor(0);
            button3.setBackgroundColor(highlight);
            button4.setBackgroundColor(0);
        }
        if (category==2) {
            button1.setBackgroundColor(0);
            button2.setBackgroundColor(0);
            button3.setBackgroundColor(0);
            button4.setBackgroundColor(highlight);
        }
    }

    private void refreshAdapter(){
        synchronized (lock) {
            final ListView listView = host.listView;
            // Setting the adapter again makes the ListView rebuild its rows from the current
            // items.
            listView.setAdapter(adapter);
        }
    }

    /** requests server-side ranking of mandalas, based on selected category, rank type and time key. */
    final void reload(){
        updateRankButton();
        updateCategoryButtons();
        // Computed after the header update, so the request uses the same period the header now
        // shows.
        final int periodKey=getPeriodKey();// base day for categories

        // async request for the ranking list
        final RankListTask task=new RankListTask(host,this,rankType,category,periodKey);
        // RankListTask.onPostExecute later passes the error code and the fetched list back to
        // onResult.
        task.disableCancel();
        task.setThemeResId(3);
        task.show(host.activity, host.activity.getResources().getString(R.string.dialog_server_title), host.activity.getResources().getString(R.string.dialog_server_ranklist), R.drawable.iconinetserver);
    }

    /** handles the result of a RankListTask: stores the items or shows the error, then updates the adapter. */
    public void onResult(int lastErrorCode,ItemList result){
    // Only a zero error code replaces the items, and a null result keeps the current list. Any
    // non-zero code shows the server error message as a toast and keeps the old items.
    if (lastErrorCode==0){
        if (result!=null) synchronized (lock){
            this.items.copyFrom(result);
        }
    }
    else
        AppUtil.showToast(host.activity, ServerErrors.getErrorMessage(host.activity,lastErrorCode));

    // Runs in both cases, so the list view is rebuilt either way.
    refreshAdapter();
}

    final void nextRank(){
        int nextType=rankType+1;
        int limit=2;
        if (activity.isPremium()) limit=3;
        if (MainActivity.debugMode) limit=3;

        // Cycles through 1..limit. With limit 2, rankType 2 gives nextType 3, which wraps to 1;
        // with limit 3, 3 gives 4, which wraps to 1.
        if (nextType>=limit+1) nextType=1;

        final SharedPreferences prefs=host.activity.getSharedPreferences("AppState", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("community_whatrank", nextType);
        // commit writes synchronously, so the new type is saved before the request starts.
        edit.commit();
        synchronized (lock) {
            rankType = nextType;
            // reload enters lock again from getPeriodKey, which Java's reentrant monitors allow.
            reload();
        }
    }

    /** change category. valid values are 1=all-times, 2=yearly, 3=monthly, 4=weekly, 5=daily */
    public void setCategory(int categoryValue){
        final SharedPreferences prefs=host.activity.getSharedPreferences("AppState", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("community_category", categoryValue);
        edit.commit();
        synchronized (lock) {
            // A value outside 1..5 gets period key 0 from getPeriodKey and is not moved by
            // shiftPeriod.
            category = categoryValue;
            reload();
        }
    }

    public void onItemSelected(int index){
    }
    public void onItemDetails(int index){

    }
    public void publishAndDismiss(){
        host.activity.publishMandala();
        dismiss();
    }
    public void toggleLike(int index){
        boolean newLiked = false;
        String key = "";
        // The like state and count change locally first, and setLiked adds or removes one like.
        synchronized (lock){
            if (index >= 0 && index < items.entries.size()){
                newLiked = !((RankItem) items.entries.get(index)).liked;
                key=((RankItem) items.entries.get(index)).name;
                ((RankItem) items.entries.get(index)).setLiked(newLiked);
            }
        }
        // An empty key means the index was outside the list, so nothing is redrawn or sent.
        // Otherwise the rows redraw with the new count and the vote goes to the server
        // asynchronously.
        if (!TextUtils.isEmpty(key)){
            host.listView.invalidateViews();
            CommunityDialog.asyncVote(host.activity,key,newLiked);
        }
    }

    public void showDownloadDialog(int index){
        AlertDialog.Builder builder;
        // The constructor that takes the Holo light theme exists only from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(host.activity, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(host.activity);
        }

        int sizeBytes=0;
        String name="";
        synchronized (lock){
            if (index>=0 && index<items.entries.size()) {
                sizeBytes = ((RankItem) items.entries.get(index)).sizeBytes;
                name=((RankItem) items.entries.get(index)).name;
            }
        }

        // Only a valid index yields a name, so an index outside the list shows no prompt.
        if (!TextUtils.isEmpty(name)){
            // The size is shown in kilobytes by integer division; for example, 2500 bytes reads as
            // 2 Kb.
            String extraMsg=host.activity.getString(R.string.download_message)+" "+sizeBytes/1000+" Kb.";
            builder.setTitle(R.string.download_title).setIcon(R.drawable.icodownload).setMessage(extraMsg).setCancelable(true);
            final DialogInterface.OnClickListener listener=new DownloadClickListener(this,name);
            builder.setPositiveButton(host.activity.getString(R.string.but_item_download).toUpperCase(), listener);
            builder.setNegativeButton(R.string.but_cancel, new CancelClickListener(this));
            builder.show();
        }
    }
}
