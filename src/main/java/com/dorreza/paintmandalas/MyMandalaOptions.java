/*
 * Shows the option dialog for one saved mandala, with its thumbnail and file name as the title and
 * rows for edit, remove and back. show stores the position and the picker dialog on this object.
 * The rows' MyMandalaOptionsClickListener later reads them from here to act on the chosen item.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

 public class MyMandalaOptions
 {
	 MainActivity activity;
	 int position;
	 ImagePickerDialog listener;
	 
	 public MyMandalaOptions(MainActivity activity)
	 {
		 this.activity=activity;
	 }

	 /**
	  * Same row binding as in MoreOptionsDialog, except that the listener is
	  * MyMandalaOptionsClickListener, which reads position and listener from this object.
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
		 	main.setOnClickListener(new MyMandalaOptionsClickListener(this,d,action));
		 }
	}
	
	/**
	 * Each call overwrites position and listener, so a click acts on the item from the most recent
	 * call.
	 */
	public void show(ImagePickerDialog listener, int position, Bitmap bmp, String fileName)
	{
		this.position=position;
		this.listener=listener;
		
		MyMandalaOptionsDialog d = new MyMandalaOptionsDialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_mymandalas_options);

		View view = d.findViewById(R.id.TitleImageId);
		if (view!=null && bmp!=null) ((ImageView)view).setImageBitmap(bmp);
		
		view = d.findViewById(R.id.TitleTextId);
		// The file name is set only when a bitmap was given; with a null bmp both the title image
		// and the title text keep their layout defaults.
		if (view!=null && bmp!=null) ((TextView)view).setText(fileName);
		
		// Codes 20 and 21 are handled by MyMandalaOptionsClickListener; 17 matches no branch
		// there, so back only dismisses the dialog.
		bindOption(d, R.id.dialogbut1,R.drawable.butedit,R.string.moreoptions_but9,20);
		bindOption(d, R.id.dialogbut2,R.drawable.butremove,R.string.moreoptions_but10,21);
		bindOption(d, R.id.dialogbut3,0,R.string.moreoptions_but_back,17);
		
		d.show();
	}
}
