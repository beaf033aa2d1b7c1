package com.dorreza.paintmandalas;

import android.view.View;

class PageClickListener implements View.OnClickListener
{
	final MainActivity activity;
	final int position;
	
	PageClickListener(MainActivity activity, int position)
	{
		this.activity=activity;
		this.position=position;
	}
	
	/**
	 * Forwards the position captured at construction and ignores which view was clicked.
	 */
	public void onClick(View v) 
	{
    	activity.onMenuAction(position);
    }
}
