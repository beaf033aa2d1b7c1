/*
 * Builds and shows the more-options menu as a title-less dialog. The menu has nine rows: open,
 * save, save as, share, rate, premium, help, settings and back. bindOption fills each row's icon,
 * label and typeface. It attaches a listener that dismisses the dialog and sends the row's action
 * code to the activity's onMenuAction.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

 public class MoreOptionsDialog
 {
	 MainActivity activity;
	
	 public MoreOptionsDialog(MainActivity activity)
	 {
		 this.activity=activity;
	 }
	 
	 /**
	  * A row id missing from the layout is skipped without error. An imageId of 0 clears the icon,
	  * and a textId of 0 keeps the layout's own label. The activity's typeface is applied in every
	  * case.
	  */
	 private void bindOption(Dialog d, int mainId, int imageId, int textId, int action)
	 {
		 View main = d.findViewById(mainId);
		 if (main!=null)
		 {
		    ImageView imageView = (ImageView) main.findViewById(R.id.ImageId);
	        Drawable image = imageId==0 ? null : activity.getResources().getDrawable(imageId);
		    imageView.setImageDrawable(image);
		    if (textId!=0) ((TextView)main.findViewById(R.id.TextId)).setText(activity.getResources().getString(textId));
		    ((TextView)main.findViewById(R.id.TextId)).setTypeface(activity.typeface);

		    //set links
		 	main.setOnClickListener(new MoreOptionsClickListener(this,d,action));
		 }
	}
	 
	public void show()
	{
		ActivityDialog d = new ActivityDialog(activity);
		// The no-title feature has to be requested before setContentView; Android rejects
		// requestWindowFeature once content is set.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_more_options);

		// These codes are what onMenuAction receives. The back row uses 17 and has no icon, as its
		// image id is 0.
		bindOption(d, R.id.dialogbut1, R.drawable.butopen,R.string.moreoptions_but1,	11);
		bindOption(d, R.id.dialogbut2,R.drawable.butsave,R.string.moreoptions_but2a,2);
		bindOption(d, R.id.dialogbut3,R.drawable.butsaveas,R.string.moreoptions_but2b,12);
		bindOption(d, R.id.dialogbut4,R.drawable.butshare,R.string.moreoptions_but3,13);
		bindOption(d, R.id.dialogbut5,R.drawable.butrate,R.string.moreoptions_but4,14);
		bindOption(d, R.id.dialogbut6,R.drawable.butpremium,R.string.moreoptions_but5,15);
		bindOption(d, R.id.dialogbut7,R.drawable.buthelp,R.string.moreoptions_but6,16);
		bindOption(d, R.id.dialogbut8,R.drawable.butsettings,R.string.moreoptions_but7,10);
		bindOption(d, R.id.dialogbut9,0,R.string.moreoptions_but_back,17);
		
		d.show();
	}
}
