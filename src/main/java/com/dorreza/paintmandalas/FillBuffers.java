/*
 * Holds the canvas and result bitmaps plus the pixel and visited arrays that FloodFill reuses
 * across fills, so repeated fills on a bitmap of the same size allocate nothing new. Each getter
 * reallocates only when the array length no longer equals width times height; for example, a
 * 1000x800 bitmap needs 800000 entries.
 */
package com.dorreza.paintmandalas;

import android.graphics.Bitmap;

/** reusable bitmaps and work buffers for flood-fills. */
public class FillBuffers {
    final FloodFiller filler;
    public Bitmap canvasBitmap=null;
    public Bitmap resultBitmap=null;// latest fill output
    private int [] pixelBuffer=null;
    private boolean [] visitedBuffer=null;

    public FillBuffers(FloodFiller floodfiller){
        filler=floodfiller;
        canvasBitmap=null;
        resultBitmap=null;
        pixelBuffer=null;
        visitedBuffer=null;
    }

    /**
     * When memory runs short, allocation is tried up to ten times. Between tries it runs the
     * garbage collector and sleeps 10 + 50*r ms (10, 60, 110 and so on). An interrupt during the
     * sleep restores the thread's interrupt flag, so callers can still see cancellation.
     */
    public int[] getPixelBuffer(Bitmap bitmap){
        final int size_x=bitmap.getWidth();
        final int size_y=bitmap.getHeight();

        if (pixelBuffer==null || (pixelBuffer.length!=(size_x*size_y))) {
            int memRetries = 10;
            for (int r = 0; r < memRetries; r++) {
                try {
                    pixelBuffer = new int[size_x * size_y];
                    break;
                } catch (OutOfMemoryError oom) {
                    System.gc();
                    final int msdelay = 10 + (r * 50);
                    try {
                        Thread.sleep(msdelay);
                    }catch(Exception err){Thread.currentThread().interrupt();}
                    System.gc();
                }
            }
        }
        return pixelBuffer;
    }
    /**
     * Follows the same sizing and retry rules as getPixelBuffer. It is kept separate because a
     * fill needs both arrays at once.
     */
    public boolean [] getVisitedBuffer(Bitmap bitmap){
        final int size_x=bitmap.getWidth();
        final int size_y=bitmap.getHeight();
        if (visitedBuffer==null || (visitedBuffer.length!=(size_x*size_y))) {
            int memRetries = 10;
            for (int r = 0; r < memRetries; r++) {
                try {
                    visitedBuffer = new boolean[size_x * size_y];
                    break;
                } catch (OutOfMemoryError oom) {
                    System.gc();
                    final int msdelay = 10 + (r * 50);
                    try {
                        Thread.sleep(msdelay);
                    }catch(Exception err){Thread.currentThread().interrupt();}
                    System.gc();
                }
            }
        }
        return visitedBuffer;
    }
}
