/*
 * Click listener for the drawing menu buttons, dispatching on view id. The palette button advances
 * to the next palette, and the dropper button turns on dropper mode. The texture and color buttons
 * each open a newly built picker. Any other id is ignored.
 */
package com.dorreza.paintmandalas;

import android.view.View;

class MenuClickListener implements View.OnClickListener
{
	final MainActivity activity;
	
	MenuClickListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
    //if it is a click on a menu button
    public void onClick(View v)
    {
        if (v.getId() == R.id.ButPalId)
        {
        	activity.nextPalette();
        }
        
        else if (v.getId() == R.id.ButTextureId)
        {
        	TexturePicker texturePicker = new TexturePicker(activity);
        	texturePicker.show();
        }
        
        else if (v.getId() == R.id.ButDropperId)
        {
        	activity.setDropperMode(true);
        }
        
        else if (v.getId() == R.id.ButColorsId)
        {
        	ColorPickerLauncher colorPickerLauncher = new ColorPickerLauncher(activity);
        	colorPickerLauncher.show();
        }

    }

}
