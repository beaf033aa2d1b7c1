/*
 * Result callback that starts the activity's music when the result is true and does nothing
 * otherwise.
 */
package com.dorreza.paintmandalas;

class ReadyListener implements com.DraviZo.ResultListener
{
	final MainActivity activity;
	
	ReadyListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onResult(boolean ready) 
	{
		if (ready) activity.startMusic(); 
	}
}
