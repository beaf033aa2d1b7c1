/*
 * Works on packed ARGB ints, splitting the channels with shifts and masks and truncating each
 * scaled channel to an int.
 */
package com.DraviZo.graphics;

/** Shades of a colour for drawing; alpha is kept. */
public class ColorUtils {
    /** Each of red, green and blue scaled by factor (0..1), towards black. */
    public static int darken(int color, float factor) {
        // Example: 0xFF804020 with factor 0.5 gives channels 0x40, 0x20 and 0x10, so 0xFF402010;
        // factor 0 gives black with the same alpha.
        return (color & 0xff000000)
                | ((int) (((color >> 16) & 0xff) * factor) << 16)
                | ((int) (((color >> 8) & 0xff) * factor) << 8)
                | (int) ((color & 0xff) * factor);
    }

    /** Each of red, green and blue moved towards white, keeping factor (0..1) of its distance. */
    public static int lighten(int color, float factor) {
        // Example: red 0x80 with factor 0.5: the distance to white is 127, half truncates to 63,
        // so red becomes 192 (0xC0). Factor 0 gives white and 1 keeps the colour.
        return (color & 0xff000000)
                | ((255 - (int) ((255 - ((color >> 16) & 0xff)) * factor)) << 16)
                | ((255 - (int) ((255 - ((color >> 8) & 0xff)) * factor)) << 8)
                | (255 - (int) ((255 - (color & 0xff)) * factor));
    }
}
