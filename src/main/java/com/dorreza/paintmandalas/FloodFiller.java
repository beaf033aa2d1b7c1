package com.dorreza.paintmandalas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/** flood-fill module that uses multiple points as input, one fill per point. */
public class FloodFiller {
    private String logTag = "@@@@ PaintMandalas";

    public Uri sourceUri = null;

    /** list of input points that will trigger N exclusive fills, internally. */
    public ArrayList points = new ArrayList();

    private final float baseSize = 10;
    private final float minSize = 5;
    private Paint fillPaint = null;
    private Paint strokePaint = null;

    FloodFiller() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setDither(true);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Locks only this filler while appending. The other filler's points are not locked.
     */
    public synchronized void addAll(FloodFiller otherFiller) {
        points.addAll(otherFiller.points);
    }

    /**
     * True while the other filler still holds queued points, so they get another pass.
     */
    public synchronized boolean accepts(FloodFiller otherFiller) {
        return !otherFiller.points.isEmpty();
    }

    /** approximate ARGB memory size in MB for the given dimensions (no bitmap loading here). */
    public float megabytes(PointF size) {
        float bytesPerPixel = 4;// integer, RGBA
        return (size.x * size.y * bytesPerPixel / (1024 * 1024));
    }

    /**
     * Eight directions, anticlockwise from right, with y growing downward. findNonBorderPixel scales
     * them by the search distance.
     */
    private final Point[] neighborOffsets = new Point[]{

            new Point(+1, 0), // right
            new Point(+1, -1), // right-top
            new Point(0, -1), // top
            new Point(-1, -1), // left/top
            new Point(-1, 0), // left
            new Point(-1, +1), // left/bottom
            new Point(0, +1), // bottom
            new Point(+1, +1), // right/bottom

    };

    /**
     * searches the neighbors of pt at growing distances (up to maxScale) for the first non-border pixel.
     * on success pt is moved there and that pixel is returned, else the last sampled pixel is returned.
     */
    private synchronized int findNonBorderPixel(Bitmap dst, Point pt, int maxScale) {
        // At maxScale 3, up to 24 pixels are checked, ring by ring. Pixels outside the bitmap are
        // skipped. The moved position is written into the caller's Point.
        int pixelColor=dst.getPixel(pt.x, pt.y);
        for (int nscale = 1; nscale <= maxScale; nscale++) {
            for (int i = 0; i < neighborOffsets.length; i++) {
                final int offs_x = neighborOffsets[i].x * (nscale);
                final int offs_y = neighborOffsets[i].y * (nscale);

                final int x_near = offs_x + pt.x;
                final int y_near = offs_y + pt.y;

                if (x_near < 0 || y_near < 0 || x_near >= dst.getWidth() || y_near >= dst.getHeight())
                    continue;

                pixelColor = dst.getPixel(x_near, y_near);
                if (!FloodFill.isBorder(pixelColor)){
                    pt.set(x_near, y_near);
                    return pixelColor;
                }
            }
        }
        // This pixel is a border pixel, or the start pixel if no neighbour was inside the bitmap,
        // so the caller's border check still rejects it.
        return pixelColor;
    }

    /** fills the buffer with multiple flood-fills, one per each point. returns null if the thread was interrupted. */
    public synchronized FillBuffers floodFill(final MainActivity activity, Bitmap baseBitmap, FillBuffers prealloc, final PathHistory history) {
        // A prealloc buffer set lets repeated calls reuse the canvas and work arrays.
        final FillBuffers result = (prealloc == null ? new FillBuffers(this) : prealloc);
        final Thread thread = Thread.currentThread();
        final PointF size = new PointF();
        Bitmap dstBmp;

        // supports cancellation during the drawing job
        if (thread.isInterrupted()) return null;

        size.x = baseBitmap.getWidth();
        size.y = baseBitmap.getHeight();

        // The canvas is reused only when its size matches exactly. Otherwise a new bitmap replaces
        // it.
        if (result.canvasBitmap != null && result.canvasBitmap.getWidth() == (int) size.x && result.canvasBitmap.getHeight() == (int) size.y) {// reuse the dst bitmap (canvas)
            dstBmp = result.canvasBitmap;
        } else {
            if (MainActivity.debugMode)
                Log.d(logTag, "Create1 BMP " + (int) size.x + "," + (int) size.y + " mb=" + megabytes(size));
            dstBmp = MainActivity.createBitmapSafe((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);// bitmap for canvas
            // If allocation fails, the result comes back without filling, and resultBitmap keeps
            // its previous value.
            if (dstBmp == null) return result;
            result.canvasBitmap = dstBmp;
        }

        // Each interruption check returns null, so a cancelled job never publishes a partly drawn
        // result.
        if (thread.isInterrupted()) return null;

        Canvas canvas = new Canvas(dstBmp);
        if (baseBitmap != null && baseBitmap.getWidth() == dstBmp.getWidth() && baseBitmap.getHeight() == dstBmp.getHeight()) {
            canvas.drawBitmap(baseBitmap, 0, 0, fillPaint);
        }

        if (thread.isInterrupted()) return null;

        if (MainActivity.debugMode) Log.d(logTag, "FloodFill begin :" + points.size());

        int newColor;

        // Points are filled in list order, and each fill sees the colors left by the earlier ones.
        for (Object obj : points) {// process all points (1 point = 1 fill)
            int x = ((FillPoint) obj).position.x;
            int y = ((FillPoint) obj).position.y;
            newColor = ((FillPoint) obj).color;

            // Points outside the bitmap are ignored.
            if (x < 0 || y < 0 || x >= dstBmp.getWidth() || y >= dstBmp.getHeight()) continue;

            int sampledColor = dstBmp.getPixel(x, y);
            boolean isBorder=FloodFill.isBorder(sampledColor);

            // a point on a border is moved to a nearby non-border pixel
            if (isBorder) {
                final int maxScale = 3;
                // This moves the FillPoint's own position. A point recorded later in the history
                // carries the moved coordinates.
                sampledColor = findNonBorderPixel(dstBmp, ((FillPoint) obj).position, maxScale);
                x = ((FillPoint) obj).position.x;
                y = ((FillPoint) obj).position.y;
                isBorder=FloodFill.isBorder(sampledColor);
            }
            if (MainActivity.debugMode) {
                String s1= Integer.toHexString(sampledColor).toUpperCase();
                String s2= Integer.toHexString(newColor).toUpperCase();
                Log.d(MainActivity.logTag, "POINT x="+x +"y="+y+" c1="+s1+" c2="+s2);
            }

            // Points still on a border after the search are skipped, as are points whose color
            // already matches.
            if (isBorder ||
                    // skip points that already have the requested color
                    FloodFill.toOpaque(sampledColor) == FloodFill.toOpaque(newColor)) continue;

            // The same pixel and visited arrays are reused for every point in this run.
            final FloodFill fill = new FloodFill(dstBmp, sampledColor, newColor, result.getPixelBuffer(dstBmp), result.getVisitedBuffer(dstBmp));

            if (FloodFill.isTexture(newColor)) {
                final int textureNumber = FloodFill.textureIndex(newColor); // 1-based
                // The texture cache expects a 0-based index.
                final int[] texturePixels = activity.textureCache.getTexturePixels(activity, textureNumber - 1);
                fill.applyTexture(texturePixels);
            }

            fill.fillAt(x, y);
            // The fill may hand back a different bitmap, and later points draw into it.
            dstBmp = fill.runFill();
            if (history != null && ((FillPoint) obj).recordStep) {
                int oldColor = fill.getFillColor();
                // A fill color of 0 falls back to the color that was replaced.
                if (oldColor == 0) oldColor = sampledColor;
                // The history object is locked for each push because other code may use it at the
                // same time.
                synchronized (history) {
                    history.push(((FillPoint) obj).position, oldColor, newColor);
                }
            }

        }
        if (MainActivity.debugMode) Log.d(logTag, "FloodFill end");
        // resultBitmap is set only when every point was processed without an interruption.
        result.resultBitmap = dstBmp;

        return result;
    }
}
