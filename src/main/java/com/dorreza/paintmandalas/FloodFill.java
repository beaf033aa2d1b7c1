/*
 * Flood-fills one region of a page in place. The constructor binds the bitmap and the caller's
 * work buffers, applyTexture and fillAt configure the fill, and runFill copies the pixels into the
 * buffer, paints the region span by span and writes them back. The static colour tests are shared
 * with other classes such as SignatureValidator.
 */
package com.dorreza.paintmandalas;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * One scanline flood-fill over a page bitmap, plus the colour rules the app shares.
 * The fill paints the pixels connected to the seed whose colour is within TOLERANCE of the
 * sampled colour on every channel. Border pixels (the dark line art) and the page edge stop it
 * and are never painted.
 * A colour value with alpha 0 whose low bits hold 1..TextureCache.COUNT names a texture; with
 * applyTexture the region is painted with that texture tiled over the page instead of one colour.
 */
public class FloodFill {
    /** Highest difference per channel (alpha, red, green, blue) for a pixel to join the region. */
    static final int TOLERANCE = 0x80;
    /** Pixels whose brightest channel is below this, with the channels nearly equal, are black. */
    static final int DARK_LIMIT = 0x80;
    /** Highest spread between the channels of a black (grey) pixel. */
    static final int GREY_SPREAD = 0x10;

    private final Bitmap bitmap;
    private final int sampledColor;
    private final int newColor;
    private final int[] pixels;
    private final boolean[] visited;
    private final int width;
    private final int height;
    private int[] texture = null;
    private int textureSide = 0;
    private int seed = -1;
    private int fillColor = 0;
    /** Stack of span seeds (pixel indexes); grows by doubling, so nothing is allocated per point. */
    private int[] stack = new int[256];
    private int stackSize = 0;

    /**
     * @param bitmap page to fill; its pixels are read into pixelBuffer and written back
     * @param sampledColor the colour the region is matched against
     * @param newColor the colour to paint (or a texture value, with applyTexture)
     * @param pixelBuffer work array of width*height ints
     * @param visitedBuffer work array of width*height flags
     */
    public FloodFill(Bitmap bitmap, int sampledColor, int newColor, int[] pixelBuffer, boolean[] visitedBuffer) {
        this.bitmap = bitmap;
        this.sampledColor = sampledColor;
        this.newColor = newColor;
        this.pixels = pixelBuffer;
        this.visited = visitedBuffer;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /** Black or a dark grey, whatever the alpha: line art and its dark antialiased edges. */
    public static boolean isBlackColor(int color) {
        final int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
        final int max = Math.max(r, Math.max(g, b));
        // For example, 0x303835 has its brightest channel at 0x38 < 0x80 and a spread of 0x38 -
        // 0x30 = 8 <= 0x10, so it is black; 0x3050A0 fails on brightness.
        return max < DARK_LIMIT && max - Math.min(r, Math.min(g, b)) <= GREY_SPREAD;
    }

    /** White or nearly white, whatever the alpha. */
    public static boolean isWhiteColor(int color) {
        return ((color >> 16) & 0xff) >= 0xf0 && ((color >> 8) & 0xff) >= 0xf0 && (color & 0xff) >= 0xf0;
    }

    /** A page pixel of the line art: black (see isBlackColor) and mostly opaque. */
    public static boolean isBorder(int color) {
        // Alpha must be at least 0x80, so faint or transparent dark pixels are not taken as line
        // art.
        return (color >>> 24) >= 0x80 && isBlackColor(color);
    }

    /** The colour with its alpha forced to 0xFF. */
    public static int toOpaque(int color) {
        return color | 0xff000000;
    }

    /** True for a texture value: alpha 0 and a 1-based texture number. */
    public static boolean isTexture(int color) {
        // Values 1..COUNT have a zero top byte, while any colour with non-zero alpha is either
        // negative or above COUNT, so it is never taken for a texture.
        return color >= 1 && color <= TextureCache.COUNT;
    }

    /** The 1-based texture number of a texture value. */
    public static int textureIndex(int color) {
        return color & 0x00ffffff;
    }

    /** Paints the region with these square texture pixels, tiled from the page's top left corner. */
    public void applyTexture(int[] texturePixels) {
        texture = texturePixels;
        // The side comes from the array length, so the tile must be square: 4096 pixels give a
        // side of 64. Passing null clears the texture.
        textureSide = texturePixels == null ? 0 : (int) Math.sqrt(texturePixels.length);
    }

    /** Sets the seed pixel; points outside the page are ignored. */
    public void fillAt(int x, int y) {
        // seed stays -1 when the point is off the page, and runFill then paints nothing.
        if (x >= 0 && y >= 0 && x < width && y < height) seed = y * width + x;
    }

    /** The colour the seed pixel held before the fill, 0 when nothing was filled. */
    public int getFillColor() {
        return fillColor;
    }

    private boolean inside(int index) {
        // Painted pixels are rejected first, which is what ends the search even when newColor
        // itself is within tolerance of the sampled colour.
        if (visited[index]) return false;
        final int c = pixels[index];
        if (isBorder(c)) return false;
        // All four channels are compared, alpha included: with a sampled colour of 0xFFFFFFFF,
        // 0xFF7FFFFF joins (red is off by exactly 0x80) and 0xFF7EFFFF does not (off by 0x81).
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((c >>> shift) & 0xff) - ((sampledColor >>> shift) & 0xff)) > TOLERANCE) return false;
        }
        return true;
    }

    private void push(int index) {
        if (stackSize == stack.length) stack = Arrays.copyOf(stack, stackSize * 2);
        stack[stackSize++] = index;
    }

    private void paint(int index) {
        visited[index] = true;
        if (texture == null || textureSide == 0) {
            pixels[index] = newColor;
        } else {
            // Tiling uses page coordinates, so every region shares one texture grid: with a side
            // of 64, pixel (130, 70) takes texel (2, 6).
            final int x = index % width, y = index / width;
            pixels[index] = texture[(y % textureSide) * textureSide + x % textureSide];
        }
    }

    /** Pushes one seed for every run of inside pixels on row y between columns x0 and x1. */
    private void scanRow(int y, int x0, int x1) {
        if (y < 0 || y >= height) return;
        boolean inRun = false;
        // x0 and x1 are inclusive columns. A seed is pushed at the first pixel of each run, so a
        // row that the line art splits into two runs gets two seeds.
        for (int i = y * width + x0, end = y * width + x1; i <= end; i++) {
            final boolean in = inside(i);
            if (in && !inRun) push(i);
            inRun = in;
        }
    }

    /** Fills the region around the seed and returns the bitmap holding the result. */
    public Bitmap runFill() {
        // Both buffers must hold at least width*height entries; they are refilled from the bitmap
        // on every run, so their earlier content does not matter.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Arrays.fill(visited, false);
        // A seed that is unset, on the line art or outside tolerance returns the bitmap untouched
        // and leaves fillColor as it was.
        if (seed < 0 || !inside(seed)) return bitmap;
        fillColor = pixels[seed];
        push(seed);
        while (stackSize > 0) {
            final int index = stack[--stackSize];
            // Popped seeds are checked again, because another span may have painted them after
            // they were pushed.
            if (!inside(index)) continue;
            final int y = index / width, rowStart = y * width;
            int left = index, right = index;
            while (left > rowStart && inside(left - 1)) left--;
            while (right < rowStart + width - 1 && inside(right + 1)) right++;
            // Painting marks the pixels visited, so the rows scanned next never push this span
            // again.
            for (int i = left; i <= right; i++) paint(i);
            scanRow(y - 1, left - rowStart, right - rowStart);
            scanRow(y + 1, left - rowStart, right - rowStart);
        }
        // Written back once, after the whole region is painted.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
