// Stand-in for the tap callback of the ImageViewTouch zoom library
// (it.sephiroth.android.library.imagezoom.c).
package it.sephiroth.android.library.imagezoom;

import android.graphics.Point;

/** Told of a single tap on an ImageViewTouch. */
public interface c {
	/** A single tap at point, in the coordinates of the shown bitmap. */
	void a(Point point);
}
