/*
 * Dialog button listener that, for any button, builds and shows the full changelog dialog. It uses
 * the raw changelog resource and the changelog title, OK-button and show-full strings.
 */
package com.dorreza.paintmandalas;

import android.content.DialogInterface;

class ChangelogClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	ChangelogClickListener(MainActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{	
		(new com.DraviZo.ChangelogDialog(activity,R.raw.changelog,R.string.changelog_full_title,R.string.changelog_title,R.string.changelog_ok_button,R.string.changelog_show_full)).buildDialog().show();
	}
}
