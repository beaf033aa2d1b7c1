/*
 * Lazily renders one preview bitmap per mandala set, a titled rounded card holding four sample
 * templates, and keeps the fixed lists of template ids that make up each set. getBitmap and size
 * trigger loadThumbnails the first time or after invalidate. Later passes redraw into the existing
 * bitmaps rather than adding new ones. Set numbers are 1-based throughout: getBitmap(1) and
 * getIds(1) both refer to the first set. All public methods synchronize on the instance, so a
 * reload cannot interleave with a read.
 */
package com.dorreza.paintmandalas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.DraviZo.graphics.TextFitter;

import java.util.ArrayList;

public class ImageSetCache {
	/**
	 * False until loadThumbnails completes and again after invalidate; every reader checks it.
	 */
	private boolean loaded = false;
	/**
	 * A raw list of Bitmap in which index 0 holds set 1; it is created on the first load and
	 * reused afterwards.
	 */
	private ArrayList bitmaps = null;
	private final MainActivity activity;
	
	public ImageSetCache(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only clears the flag; the next read redraws every card into the same bitmaps.
	 */
	public synchronized void invalidate() {
		this.loaded = false;
	}
	
	public synchronized Bitmap getBitmap(int pos) {
		if (!loaded) loadThumbnails();
		// Numbers out of range, including 0, give null, which the grid adapter shows as a
		// placeholder icon.
		if (pos < 1 || pos > bitmaps.size()) return null; 
		return (Bitmap) bitmaps.get(pos-1); // selection is 1-based
	}
	
	public synchronized int size() {
		if (!loaded) loadThumbnails();
		return bitmaps.size();
	}

	public synchronized String[] getIds(int set) {
		// Any number outside 1 to 10 returns null.
		String[] array = null;
		if (set == 1) array = easyIds;
		else if (set == 2) array = difficultIds;
		else if (set == 3) array = geometricIds;
		else if (set == 4) array = zenIds;
		else if (set == 5) array = natureIds;
		else if (set == 6) array = heartsIds;
		else if (set == 7) array = seaworldIds;
		else if (set == 8) array = childrenIds;
		else if (set == 9) array = easterIds;
		else if (set == 10) array = christmasIds;
		return array;
	}
	
	/** Builds the thumbnail of every set */
	public synchronized void loadThumbnails() {
		// Create ArrayList if it doesn't exist
		if (bitmaps == null) bitmaps = new ArrayList();
		
		// This call order fixes the set numbers, since each call takes the next index; getIds must
		// follow the same order, from 1 for easy to 10 for christmas.
		int pos = 0;
		drawSetCell(pos++, activity.getString(R.string.set_man_easy), PaletteColors.defaultPalette[0], "man001,man004,man021,man203");
		drawSetCell(pos++, activity.getString(R.string.set_man_dif), PaletteColors.defaultPalette[1], "man049,man061,man180,man187");
		drawSetCell(pos++, activity.getString(R.string.set_geometric), PaletteColors.defaultPalette[2], "man009,man010,man174,man201");
		drawSetCell(pos++, activity.getString(R.string.set_zen), PaletteColors.defaultPalette[3], "man062,man098,man101,man208");
		drawSetCell(pos++, activity.getString(R.string.set_nature), PaletteColors.defaultPalette[4], "man030,man052,man050,man170");
		drawSetCell(pos++, activity.getString(R.string.set_hearts), PaletteColors.defaultPalette[5], "man007,man042,man043,man080");
		drawSetCell(pos++, activity.getString(R.string.set_seaworld), PaletteColors.defaultPalette[6], "man151,man157,man160,man165");
		drawSetCell(pos++, activity.getString(R.string.set_children), PaletteColors.defaultPalette[7], "man116,man139,man129,man133");
		// String.split drops trailing empty strings, so the trailing comma still yields four ids.
		drawSetCell(pos++, activity.getString(R.string.set_easter), PaletteColors.defaultPalette[8], "man188,man190,man193,man198,");
		drawSetCell(pos++, activity.getString(R.string.set_christmas), PaletteColors.defaultPalette[9], "man181,man166,man169,man183,");
		
		// The total number of ids across all sets, logged only in debug mode.
		if (MainActivity.debugMode) {
			int length = 0;
			length += easyIds.length;
			length += difficultIds.length;
			length += geometricIds.length;
			length += zenIds.length;
			length += natureIds.length;
			length += heartsIds.length;
			length += seaworldIds.length;
			length += childrenIds.length;
			length += easterIds.length;
			length += christmasIds.length;
			Log.d(MainActivity.logTag, "LENGTH="+length);
		}
		
		// Flag that loading was successful
		loaded = true;
	}
	
	/** Creates a sample image for a category */
	public synchronized void drawSetCell(int pos, String title, int color, String imageIds) {
		// p1 draws the title and is also the paint for the sample images; p2 fills the card and p3
		// outlines it in the set colour.
		Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p1.setDither(true);
		p1.setStyle(Paint.Style.FILL_AND_STROKE);
		p1.setStrokeWidth(1);
		p1.setTextSize(40);
		p1.setTextAlign(Paint.Align.CENTER);
		p1.setColor(color);
		
		Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p2.setDither(true);
		p2.setStyle(Paint.Style.FILL);
		p2.setColor(0xfff9e8db);
		
		Paint p3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p3.setDither(true);
		p3.setStyle(Paint.Style.STROKE);
		p3.setStrokeWidth(3);
		p3.setColor(color);
		
		int CELL_WIDTH = 130;
		int CELL_HEIGHT = 130;
		int MARGIN = 22;
		int TITLE_PLACE = 42; // + MARGIN then added
		
		// Four 130-pixel samples with 22-pixel gaps on both sides give 4*130 + 5*22 = 630 wide.
		// The height 130 + 3*22 + 42 = 238 holds margin, title, margin, samples, margin.
		int cellWidth = CELL_WIDTH*4 + MARGIN*5;
		int cellHeight = CELL_HEIGHT + MARGIN*3 + TITLE_PLACE;
		
		// Automatically set title size with autofit
		float textSize = TextFitter.fitTextSize(p1, cellWidth, TITLE_PLACE, "ABCDEFHG ijkl");
		p1.setTextSize(textSize);
		
		// A position not yet in the list means a first load, so a new bitmap is made and later
		// appended. Otherwise the existing bitmap is cleared and redrawn in place.
		boolean first = pos < 0 || pos >= bitmaps.size();
		Bitmap bg = first ? MainActivity.createBitmapSafe(cellWidth, cellHeight, Bitmap.Config.ARGB_8888) : (Bitmap) bitmaps.get(pos);
		bg.eraseColor(Color.TRANSPARENT);
		
		Canvas c = new Canvas(bg);
		
		RectF dest = new RectF(2, 2, cellWidth-2, cellHeight-2);
		// Fills and then strokes the same rounded rectangle, inset 2 pixels so the 3-pixel border
		// stays inside the bitmap.
		c.drawRoundRect(dest, 9, 9, p2);
		c.drawRoundRect(dest, 9, 9, p3);
		
		// Write name
		c.drawText(title, c.getWidth()/2, MARGIN + TITLE_PLACE, p1);
		
		// Add images
		String[] match = imageIds.split(",");
		// Sample i sits at x = 22 + i*152, y = 86, just below the title baseline at 64: the second
		// sample spans x 174 to 304.
		for(int i=0; i < match.length; i++) {
			Bitmap mand = activity.templateLoader.getBitmap(match[i]+".png");
			// A template the loader cannot supply leaves its slot empty.
			if (mand != null) {
				dest = new RectF(MARGIN + i*(MARGIN+CELL_WIDTH), MARGIN + TITLE_PLACE + MARGIN, 0, 0);
				dest.right = dest.left + CELL_WIDTH;
				dest.bottom = dest.top + CELL_HEIGHT;
				c.drawBitmap(mand, null, dest, p1);
			}
		}
		
		// Appended only when the bitmap is new, so the index matches pos when sets are loaded in
		// order from 0.
		if (first) bitmaps.add(bg);
	}
	
	
	/**
	 * Template ids for each set; getIds returns these arrays themselves, so callers share them.
	 */
	final private static String[] easyIds = {"man001","man003","man004","man006","man008",
		"man012", "man013","man014","man017","man018",
		"man021","man024","man027","man028","man029",
		"man034","man035", "man038","man040","man047",
		"man048","man059", "man074","man075","man076",
		"man087","man089", "man104","man110","man114",
		"man115", "man176","man177","man178","man179",
		"man184","man186", "man202","man203","man204",
		"man205","man206"};
	final private static String[] difficultIds = {"man002","man011","man016","man020","man026",
		"man039", "man049","man061","man063","man064",
		"man067","man068", "man069","man070","man180", "man187"};
	final private static String[] geometricIds = {"man005","man009","man010","man025","man036",
		"man094", "man037","man041","man071","man072",
		"man073","man078", "man079","man107","man108",
		"man086", "man109","man056","man057","man058",
		"man081","man082", "man083","man084","man085",
		"man172", "man173","man174","man185","man200","man201"};
	final private static String[] zenIds = {"man023","man033","man044","man045","man046",
		"man054","man055", "man062","man065","man096",
		"man098", "man099", "man100", "man101","man112",
		"man207", "man208"};
	final private static String[] natureIds = {"man022", "man077","man097","man060","man030",
		"man031","man032", "man051","man052","man053",
		"man131","man050", "man095","man102","man103",
		"man105", "man106", "man111","man113","man170",
		"man171"};
	final private static String[] heartsIds = {"man007","man019","man042","man043","man066",
		"man080", "man088","man015","man175"};
	final private static String[] seaworldIds = {"man151","man152","man153","man154","man155",
		"man156","man157", "man158","man159","man160",
		"man161","man162", "man163","man164","man165"};
	final private static String[] childrenIds = {"man116","man117","man118","man119","man120",
		"man121","man122", "man126","man128","man129",
		"man130","man132", "man133","man134","man139",
		"man140","man142", "man143","man144","man145",
		"man147","man148", "man149","man141","man146",
		"man127","man150", "man123","man124","man125",
		"man135","man136", "man137","man138"};
	final private static String[] easterIds = {"man188","man189","man190","man191","man192",
		"man193","man194", "man195","man196","man197",
		"man198","man199"};
	final private static String[] christmasIds = {"man090","man091","man092","man093","man166",
		"man167", "man168","man169","man181","man182","man183"};
}
