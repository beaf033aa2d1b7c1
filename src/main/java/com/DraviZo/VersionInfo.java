/*
 * Only the FLAG_DEBUGGABLE bit of the application's flags is tested; nothing else about the build
 * is checked.
 */
package com.DraviZo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Build facts of the running app.
 */
public class VersionInfo {
	/**
	 * True for a debuggable build, where buying is turned off; false otherwise.
	 */
	public static boolean hasDebugOrMarket(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
