/*
 * Identifies a page's template. prepare decodes every template asset once into a static signature
 * table; validate reduces a page to the same bit mask and picks the template with the highest
 * match score, as long as that score reaches MIN_MATCH. report logs how far apart the templates in
 * the table are.
 */
package com.dorreza.paintmandalas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.DraviZo.AppUtil;

import java.io.InputStream;

/**
 * Tells which template a page was painted on. A signature is the page's line art (the pixels
 * FloodFill counts as border) reduced to a GRID x GRID bit mask, one bit a cell holding any border
 * pixel, so pages of any size compare and painted regions do not change it.
 */
public class SignatureValidator {
	static final int TEMPLATES = 208;
	static final int GRID = 40;
	/** least share of cells two signatures must have in common (of the cells either has) */
	static final float MIN_MATCH = 0.6f;

	/** signatures of templates 1..TEMPLATES, index 0 unused; null until prepare */
	private static long[][] table = null;

	/** builds the template table once (needed before validate) */
	public static synchronized void prepare(Context context) {
		if (table != null) return;
		// Filled into a local array and published at the end, so validate sees either null or the
		// complete table. A template that fails to load keeps a null entry, which match scores 0.
		long[][] t = new long[TEMPLATES + 1][];
		for (int i = 1; i <= TEMPLATES; i++) {
			try {
				InputStream in = context.getAssets().open(AppUtil.formatWith("mandalas/man%03d.png", i));
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				if (bm != null) {
					t[i] = signature(bm);
					bm.recycle();
				}
			} catch (Exception e) {
				Log.e(MainActivity.logTag, "template " + i + ": " + e);
			}
		}
		table = t;
	}

	/** logs each template's marked cells and its closest other template */
	public static void report(Context context) {
		prepare(context);
		for (int i = 1; i <= TEMPLATES; i++) {
			int nearest = 0;
			float best = 0;
			for (int j = 1; j <= TEMPLATES; j++) {
				float m = match(table[i], table[j]);
				if (j != i && m >= best) {
					best = m;
					nearest = j;
				}
			}
			Log.d(MainActivity.logTag, "SIG " + i + " cells=" + count(table[i]) + " nearest=" + nearest + " match=" + best);
		}
	}

	/** number (1..TEMPLATES) of the template whose line art the page carries, or 0 */
	public static int validate(Bitmap page) {
		long[][] t = table;
		if (page == null || t == null) return 0;
		long[] sig = signature(page);
		int found = 0;
		float best = MIN_MATCH;
		for (int i = 1; i < t.length; i++) {
			float m = match(t[i], sig);
			// Ties go to the later template. Because best starts at MIN_MATCH, a page that scores
			// below 0.6 against every template returns 0.
			if (m >= best) {
				best = m;
				found = i;
			}
		}
		return found;
	}

	/** bit (row * GRID + column) set when that cell of the bitmap holds a border pixel */
	static long[] signature(Bitmap bm) {
		final int w = bm.getWidth(), h = bm.getHeight();
		// GRID*GRID = 1600 bits need 25 longs; adding 63 rounds the division up.
		long[] sig = new long[(GRID * GRID + 63) / 64];
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			bm.getPixels(row, 0, w, 0, y, w, 1);
			// Cells scale with the bitmap: with h = 800, row 799 maps to cell row 799*40/800 = 39,
			// the last one.
			final int base = (y * GRID / h) * GRID;
			for (int x = 0; x < w; x++) {
				if (FloodFill.isBorder(row[x])) {
					final int bit = base + x * GRID / w;
					sig[bit >> 6] |= 1L << (bit & 63);
				}
			}
		}
		return sig;
	}

	/** cells both signatures mark, over the cells either marks (0 for a missing one) */
	static float match(long[] a, long[] b) {
		if (a == null || b == null) return 0;
		int both = 0, any = 0;
		for (int k = 0; k < a.length; k++) {
			both += Long.bitCount(a[k] & b[k]);
			any += Long.bitCount(a[k] | b[k]);
		}
		// For example, 30 shared cells out of 50 marked in either gives 0.6, just enough for
		// MIN_MATCH; two empty signatures give 0.
		return any == 0 ? 0 : (float) both / any;
	}

	private static int count(long[] sig) {
		int n = 0;
		if (sig != null) for (long v : sig) n += Long.bitCount(v);
		return n;
	}
}
