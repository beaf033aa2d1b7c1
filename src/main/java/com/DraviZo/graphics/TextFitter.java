/*
 * Finds a text size by estimating from the font metrics and then shrinking until the measured
 * width fits.
 */
package com.DraviZo.graphics;

import android.graphics.Paint;

/** Text sizing for drawing into a box. */
public class TextFitter {
    /**
     * The largest text size at which text, drawn with paint's typeface, fits width by height
     * pixels. The paint itself is left unchanged.
     */
    public static float fitTextSize(Paint paint, float width, float height, String text) {
        Paint probe = new Paint(paint);
        probe.setTextSize(height);
        Paint.FontMetrics metrics = probe.getFontMetrics();
        // Scales so that the descent-to-ascent span equals height. Example: height 100 spanning
        // 125 pixels at size 100 gives 100*100/125 = 80.
        float size = height * height / (metrics.descent - metrics.ascent);
        probe.setTextSize(size);
        // Measured widths are not quite proportional to the size, so shrink until the text fits.
        while (size > 1f && probe.measureText(text) > width) {
            // Each step shrinks by at least half a unit, or more when the width ratio asks for it.
            // The loop stops at size 1 even if the text is still too wide.
            size = Math.min(size - 0.5f, size * width / probe.measureText(text));
            probe.setTextSize(size);
        }
        return size;
    }
}
