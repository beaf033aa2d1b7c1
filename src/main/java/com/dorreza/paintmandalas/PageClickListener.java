package com.dorreza.paintmandalas;

import android.view.View;

class PageClickListener implements View.OnClickListener
{
	final MainActivity activity;
	final int action;
	
	PageClickListener(MainActivity activity, int action)
	{
		this.activity=activity;
		this.action=action;
	}
	
	/**
	 * Forwards the action captured at construction and ignores which view was clicked.
	 */
	public void onClick(View v) 
	{
    	activity.onMenuAction(action);
    }
}
