// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): the size of a banner.
package com.google.android.gms.ads;

/** A banner size in dp; a width of -1 spans the whole width of its parent. */
public final class AdSize {
	/** A banner as wide as its parent and 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * The library's SMART_BANNER reports -2 here, its automatic height; this stub gives a fixed
	 * 50.
	 */
	public int getHeight() {
		return height;
	}
}
