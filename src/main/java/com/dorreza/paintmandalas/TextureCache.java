/*
 * Process-wide texture store. preload decodes each asset once into static tile bitmaps and their
 * pixel arrays, the two getters trigger it lazily and index both, and load is an instance entry to
 * the same work. The pixel arrays are in the row-by-row layout that FloodFill.applyTexture reads.
 */
package com.dorreza.paintmandalas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

/**
 * The fill textures: square tiles read from assets/textures/tex01.png and on. They are read once
 * per process and shared by every instance; index i (0-based) is texture value i+1.
 */
public class TextureCache {
    /** Number of textures in assets/textures. */
    public static final int COUNT = 6;

    private static Bitmap[] tiles = null;
    private static int[][] tilePixels = null;

    /** Reads the textures, unless an earlier call already did. */
    public void load(Activity activity) {
        preload(activity);
    }

    /** Reads every texture into the shared cache, unless it is already there. */
    public static synchronized void preload(Activity activity) {
        if (tiles != null) return;
        Bitmap[] bitmaps = new Bitmap[COUNT];
        int[][] pixels = new int[COUNT][];
        for (int i = 0; i < COUNT; i++) {
            try {
                // A texture that fails to open or decode is logged and left as null in both
                // arrays, and the loop carries on with the rest.
                InputStream in = activity.getAssets().open(String.format("textures/tex%02d.png", i + 1));
                try {
                    bitmaps[i] = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                int w = bitmaps[i].getWidth();
                pixels[i] = new int[w * bitmaps[i].getHeight()];
                bitmaps[i].getPixels(pixels[i], 0, w, 0, 0, w, bitmaps[i].getHeight());
            } catch (Exception e) {
                Log.d(MainActivity.logTag, "texture " + (i + 1) + ": " + e);
            }
        }
        tilePixels = pixels;
        // tiles is assigned last and is the field the early return checks, so once tiles is set,
        // tilePixels is set too.
        tiles = bitmaps;
    }

    /** Pixels of texture i (0-based), row by row, or null if it could not be read. */
    public int[] getTexturePixels(Activity activity, int i) {
        preload(activity);
        // An out-of-range index gives null rather than an exception.
        return (i >= 0 && i < COUNT) ? tilePixels[i] : null;
    }

    /** The tile of texture i (0-based) as a small bitmap, or null if it could not be read. */
    public Bitmap getThumbnail(Activity activity, int i) {
        preload(activity);
        return (i >= 0 && i < COUNT) ? tiles[i] : null;
    }
}
