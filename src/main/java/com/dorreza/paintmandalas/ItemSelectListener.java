/*
 * IndexCallback that forwards each color change to the activity as the new drawing color.
 */
package com.dorreza.paintmandalas;

class ItemSelectListener implements IndexCallback
{
	final MainActivity activity;
	
	ItemSelectListener(MainActivity activity)
	{
		this.activity=activity;
	}
	

	public void onColorChanged(int color) 
	{
		activity.setDrawColor(color);
	}
}
