/*
 * Holds the user's app settings in public fields, read from and written to the "appsets"
 * SharedPreferences store. load fills every field through one loader per key, and reloadKey reruns
 * the matching loader when a single key changes. Setters update the field first and then commit
 * the new value under its key. addRecentColor keeps a 16-entry, most-recent-first color list,
 * stored as a semicolon-joined string. A loader that fails keeps the field's previous value,
 * except the recent list, which falls back to defaultColors.
 */
package com.dorreza.paintmandalas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

public class AppSettings {
public boolean musicOn = true;
public int palette = 1;
public int color = Color.WHITE;
public String filePath = "";
/**
 * Sixteen slots with index 0 the most recent; until loadRecent runs it holds zeros, not
 * defaultColors.
 */
public int[] recentColors = new int[16];
public boolean fullscreen = false;
public boolean showRecent = true;
/**
 * Layout and palette choices are stored as strings and parsed to int by their loaders; 100 is used
 * when nothing is stored.
 */
public int layout = 100;
public int paletteSetting = 100;

/**
 * Fallback for each recent-color slot, matched by index; loadRecent reads it for indexes 0 to 15,
 * so it needs all 16 entries.
 */
public final static int[] defaultColors = {
	-596922, -283328, -957884, -2087883, -5366193, -1019993, -8761954, -12483900,
	-14328406, -15262136, -14533072, -10580137, -7354273, -9451843, -1335445, -4691871
};
	
public AppSettings() {
}

/**
 * A Throwable escaping getSharedPreferences or a loader is logged, and the loaders after it do not
 * run.
 */
public void load(Context ctx) {
	try {
	SharedPreferences settings = ctx.getSharedPreferences("appsets", 0);
	loadMusic(settings);
	loadPalette(settings);
	loadColor(settings);
	loadFilePath(settings);
	loadRecent(settings);
	loadFullscreen(settings);
	loadShowRecent(settings);
	loadLayout(settings);
	loadPaletteSetting(settings);
	} catch (Throwable e) { Log.d("@@@@ APP @@@@", " ***** EXC120521114." + e.toString()); }
}

/**
 * Each single-key loader swallows exceptions, such as a value stored with another type, and the
 * field keeps its prior value.
 */
public void loadMusic(SharedPreferences settings) {
	try {
		musicOn = settings.getBoolean("music", true);
	} catch (Exception e) {}
}

public void loadPalette(SharedPreferences settings) {
	try {
		palette = settings.getInt("palette", 1);
	} catch (Exception e) {}
}

public void loadColor(SharedPreferences settings) {
	try {
		color = settings.getInt("color", Color.WHITE);
	} catch (Exception e) {}
}

public void loadFilePath(SharedPreferences settings) {
	try {
		filePath = settings.getString("file", "");
	} catch (Exception e) {}
}

public void loadRecent(SharedPreferences settings) {
int i;
try {
	String s = settings.getString("recent", "");
	if(!TextUtils.isEmpty(s)) {
		// The list is accepted only when it splits into exactly 16 parts; any other count falls
		// through to the defaults below.
		String[] sr = s.split(";");
		if(sr != null && sr.length == 16) {
			recentColors = new int[16];
			for(i = 0; i < sr.length; i++) {
				// An entry that fails to parse, including an empty one between two separators,
				// takes the default color for its slot.
				int c = defaultColors[i];
				try {
					c = Integer.parseInt(sr[i]);
				} catch (Exception e) {}
				recentColors[i] = c;
			}
			return;
		}
	}
	// Reached when nothing is stored or the part count is not 16.
	recentColors = new int[16];
	for(i = 0; i < recentColors.length; i++) {
		recentColors[i] = defaultColors[i];
	}
} catch (Exception e) {
	recentColors = new int[16];
	for(i = 0; i < recentColors.length; i++) {
		recentColors[i] = defaultColors[i];
	}
}
}

public void loadFullscreen(SharedPreferences settings) {
	try {
		fullscreen = settings.getBoolean("set_fullscreen", false);
	} catch (Exception e) {}
}

public void loadShowRecent(SharedPreferences settings) {
	try {
		showRecent = settings.getBoolean("set_showrecent", true);
	} catch (Exception e) {}
}

public void loadLayout(SharedPreferences settings) {
	try {
		String s = settings.getString("set_layout", "100");
		// A non-numeric string makes parseInt throw, leaving layout unchanged.
		layout = Integer.parseInt(s);
	} catch (Exception e) {}
}

public void loadPaletteSetting(SharedPreferences settings) {
	try {
		String s = settings.getString("set_palette", "100");
		paletteSetting = Integer.parseInt(s);
	} catch (Exception e) {}
}

/**
 * Tests key against each stored key in turn; a key that matches none changes no field, and a null
 * key throws and is logged.
 */
public void reloadKey(Context ctx, SharedPreferences sharedPreferences, String key) {
	try {
	if(key.equals("music")) {
		loadMusic(sharedPreferences);
	}
	if(key.equals("palette")) {
		loadPalette(sharedPreferences);
	}
	if(key.equals("color")) {
		loadColor(sharedPreferences);
	}
	if(key.equals("file")) {
		loadFilePath(sharedPreferences);
	}
	if(key.equals("set_fullscreen")) {
		loadFullscreen(sharedPreferences);
	}
	if(key.equals("set_showrecent")) {
		loadShowRecent(sharedPreferences);
	}
	if(key.equals("set_layout")) {
		loadLayout(sharedPreferences);
	}
	if(key.equals("set_palette")) {
		loadPaletteSetting(sharedPreferences);
	}
	
	} catch (Throwable e) { Log.d("@@@@ APP @@@@", " ***** EXC120521115." + e.toString()); }
}

public void toggleMusic(Context ctx) {
	// The field is flipped before saving, so the in-memory value and the stored one agree once the
	// commit returns.
	musicOn = !musicOn;
	saveBoolean(ctx, "music", musicOn);
}

public void setPalette(Context ctx, int palette) {
	this.palette = palette;
	saveInt(ctx, "palette", this.palette);
}

public void setColor(Context ctx, int color) {
	this.color = color;
	saveInt(ctx, "color", this.color);
}

public void setFilePath(Context ctx, String filePath) {
	this.filePath = filePath;
	saveString(ctx, "file", this.filePath);
}

// Moves the color to the front of the recent list; returns true if the list changed
public boolean addRecentColor(Context ctx, int color) {
boolean res = false;
int i;
int found = -1;
// Linear search for the first slot already holding the color; found stays -1 if it is absent.
for(i = 0; i < recentColors.length; i++) {
	if(recentColors[i] == color) {
		found = i;
		break;
	}
}

// A color already at the front changes nothing, writes nothing and returns false.
if(found != 0) {
	if(found == -1) {
		// New color: copy from the end backwards so every slot moves right by one, dropping the
		// oldest at index 15.
		for(i = 0; i < (recentColors.length - 1); i++) {
			recentColors[(recentColors.length - i - 1)] = recentColors[(recentColors.length - i - 2)];
		}
	} else {
		// Known color at found: only slots 0 to found-1 move right, overwriting its old slot, e.g.
		// [A,B,C,...] with C gives [C,A,B,...] and the tail is untouched.
		for(i = 0; i < found; i++) {
			recentColors[(found - i)] = recentColors[(found - i - 1)];
		}
	}
	recentColors[0] = color;
	
	// Serialises the 16 ints joined by ';', the format loadRecent reads back.
	StringBuilder sb = new StringBuilder();
	for(i = 0; i < recentColors.length; i++) {
		if(i > 0) {
			sb.append(';');
		}
		sb.append(recentColors[i]);
	}
	saveString(ctx, "recent", sb.toString());
	res = true;
}
return res;
}

/**
 * The save helpers are synchronized on this object and use commit, which writes before returning,
 * so a setter's change is stored when it returns.
 */
private synchronized void saveBoolean(Context ctx, String key, boolean value) {
	SharedPreferences settings = ctx.getSharedPreferences("appsets", 0);
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean(key, value);
	editor.commit();
}

private synchronized void saveString(Context ctx, String key, String value) {
	SharedPreferences settings = ctx.getSharedPreferences("appsets", 0);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString(key, value);
	editor.commit();
}

private synchronized void saveInt(Context ctx, String key, int value) {
	SharedPreferences settings = ctx.getSharedPreferences("appsets", 0);
	SharedPreferences.Editor editor = settings.edit();
	editor.putInt(key, value);
	editor.commit();
}

}
