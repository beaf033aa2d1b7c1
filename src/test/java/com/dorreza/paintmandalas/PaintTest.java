/*
 * Painting and colour tests, first through MainActivity on the first template and then directly on
 * FloodFill and ColorViewPicker. Touching a ColorViewPicker cell sets the pen, and a page tap then
 * flood fills the region under it. The field a is set by launch and read by px, tap and pen, so
 * launch must come first. The picker grid is 16 columns of square cells; with the header row on,
 * row 0 holds the recent colours and the palette rows start at row 1. The last tests check the
 * fill bounds, the texture tiling and the colour classification rules with small hand-made bitmaps
 * and measure specs.
 */
package com.dorreza.paintmandalas;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Painting and colours (jobs 2-4) driven through MainActivity on the first template
 * (mandalas/man001.png: a ring of three sectors around an inner circle), then the fill and palette rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintTest {
    // page points: left sector, top-right sector, the line between them on row 100, background
    static final int AX = 60, AY = 160, BX = 220, BY = 100, LINE_X = 125, LINE_Y = 100;
    static final int WHITE = 0xffffffff;

    /**
     * The activity under test, replaced by every launch call.
     */
    MainActivity a;

    private MainActivity launch() throws InterruptedException {
        return a = AppDriver.launch().get();
    }

    private int px(int x, int y) {
        return a.bitmap.getPixel(x, y);
    }

    private void tap(int x, int y) throws InterruptedException {
        AppDriver.tapPage(a, x, y);
    }

    private void click(int id) throws InterruptedException {
        a.findViewById(id).performClick();
        AppDriver.settle(a);
    }

    /** Touches cell (col, row) of a laid-out picker as a finger would. */
    static void touch(ColorViewPicker p, int col, int row) {
        // Cells are square at a sixteenth of the width, and the touch lands at the cell centre.
        // For example, width 320 gives side 20, so cell (3, 2) is touched at (70, 50). Only
        // ACTION_DOWN is sent, and the picker acts on it.
        float side = p.getWidth() / 16f;
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (col + 0.5f) * side, (row + 0.5f) * side, 0));
    }

    /** Touches a palette cell of the main screen and returns the pen it set. */
    private int pen(int col, int row) {
        touch((ColorViewPicker) a.findViewById(R.id.Color_picker), col, row);
        return a.settings.color;
    }

    /**
     * Walks the tree depth first and collects v and every descendant of class c into out, in
     * layout order.
     */
    static <T extends View> List<T> views(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    @Test
    public void tapFillsTheRegionUnderItLineTapMovesOffTheLineOutsideTapFillsBackground() throws Exception {
        launch();
        assertEquals(WHITE, px(AX, AY));
        int c1 = pen(3, 2);
        tap(AX, AY);
        assertEquals(c1, px(AX, AY));
        assertEquals(c1, px(20, 160)); // the whole sector
        assertEquals(WHITE, px(BX, BY));
        assertEquals(WHITE, px(160, 260)); // bottom sector
        assertEquals(WHITE, px(1, 1));
        // The point on the line between the sectors reads as line art before any tap there.
        assertTrue(FloodFill.isBorder(px(LINE_X, LINE_Y)));
        int c2 = pen(9, 4);
        tap(BX, BY);
        assertEquals(c2, px(BX, BY));
        assertEquals(c1, px(AX, AY));
        // on the line: the fill starts from a nearby region pixel, the line stays
        int c3 = pen(12, 5);
        tap(LINE_X, LINE_Y);
        assertTrue(FloodFill.isBorder(px(LINE_X, LINE_Y)));
        // Exactly one of the two sectors takes c3; the test does not fix which nearby region pixel
        // the fill starts from.
        assertTrue((px(AX, AY) == c3) != (px(BX, BY) == c3));
        // outside the page: the (1,1) background region, all round the ring
        tap(-10, 100);
        assertEquals(c3, px(1, 1));
        assertEquals(c3, px(318, 318));
        assertEquals(c3, px(5, 160));
        // The bottom sector stays white, which shows the background fill stopped at the ring.
        assertEquals(WHITE, px(160, 260));
    }

    @Test
    public void undoRestoresTheRegionAndRedoRepaintsIt() throws Exception {
        launch();
        int c1 = pen(3, 2);
        tap(AX, AY);
        int c2 = pen(9, 4);
        tap(BX, BY);
        // menuId03 undoes and menuId04 redoes, in last-in-first-out order: B is undone before A
        // and redone after it.
        click(R.id.menuId03);
        assertEquals(WHITE, px(BX, BY));
        assertEquals(c1, px(AX, AY));
        click(R.id.menuId03);
        assertEquals(WHITE, px(AX, AY));
        click(R.id.menuId04);
        assertEquals(c1, px(AX, AY));
        assertEquals(WHITE, px(BX, BY));
        click(R.id.menuId04);
        assertEquals(c2, px(BX, BY));
    }

    @Test
    public void aTapMadeWhileTheLastFillRunsIsPaintedWithoutAnotherTap() throws Exception {
        launch();
        int c1 = pen(3, 2);
        int c2;
        // Holding undoStack blocks the render thread after it takes the first point, so the second
        // touch is queued while that fill is still running.
        synchronized (a.undoStack) { // the render thread records each fill under this lock, so it waits here
            AppDriver.touchPage(a, AX, AY);
            // Polls up to about 10 s for the queue to empty; otherwise the second touch could be
            // taken together with the first.
            for (int i = 0; i < 1000 && !taken(); i++) Thread.sleep(10);
            assertTrue(taken());
            c2 = pen(9, 4);
            AppDriver.touchPage(a, BX, BY);
        }
        AppDriver.settle(a);
        assertEquals(c1, px(AX, AY));
        assertEquals(c2, px(BX, BY));
    }

    /** Whether the render thread has taken every queued point. */
    private boolean taken() {
        // Reads the queue under strokeLock, the same lock that guards pendingFills.
        synchronized (a.strokeLock) {
            return a.pendingFills.points.isEmpty();
        }
    }

    @Test
    public void paletteCellSetsThePenAndThePaletteButtonCyclesAndSurvivesARestart() throws Exception {
        ActivityController<MainActivity> first = AppDriver.launch();
        a = first.get();
        // grid row 0 is the recent row, so palette row 1 sits on grid row 2
        assertEquals(PaletteColors.getPalette(1)[16 + 5], pen(5, 2));
        // Starting from palette 1, the button goes 2 to 6 and wraps to 1; eight clicks end on 3.
        for (int p : new int[]{2, 3, 4, 5, 6, 1, 2, 3}) {
            click(R.id.ButPalId);
            assertEquals(p, a.settings.palette);
            assertEquals(PaletteColors.getPalette(p)[16 + 5], pen(5, 2));
        }
        // A full pause, stop and destroy is what stores the palette choice for the next launch to
        // read.
        first.pause().stop().destroy();
        launch();
        assertEquals(3, a.settings.palette);
        // Grid row 1 is palette row 0, so the index is just the column, 7.
        assertEquals(PaletteColors.getPalette(3)[7], pen(7, 1));
    }

    @Test
    public void dropperTakesTheTappedColourRefusesBlackAndSwitchesOff() throws Exception {
        launch();
        int c1 = pen(3, 2);
        tap(AX, AY);
        int c2 = pen(9, 4);
        click(R.id.ButDropperId);
        assertTrue(a.dropperMode);
        // Tapping the black line leaves the dropper on and the pen unchanged.
        tap(LINE_X, LINE_Y);
        assertTrue(a.dropperMode);
        assertEquals(c2, a.settings.color);
        tap(AX, AY);
        assertFalse(a.dropperMode);
        assertEquals(c1, a.settings.color);
        assertEquals(WHITE, px(BX, BY)); // the dropper painted nothing
        tap(BX, BY);
        assertEquals(c1, px(BX, BY));
    }

    @Test
    public void textureFillTilesTheTextureOverTheRegion() throws Exception {
        launch();
        click(R.id.ButTextureId);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<ImageView> cells = new ArrayList<>();
        for (ImageView v : views(d.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()))
            if (v.hasOnClickListeners()) cells.add(v);
        // One clickable cell per texture.
        assertEquals(TextureCache.COUNT, cells.size());
        cells.get(2).performClick();
        AppDriver.idle();
        assertFalse(d.isShowing());
        // The third cell sets pen value 3, since texture numbers start at 1; the value also goes
        // to the front of the recent row.
        assertEquals(3, a.settings.color);
        assertEquals(3, a.settings.recentColors[0]);
        tap(AX, AY);
        int[] tex = new TextureCache().getTexturePixels(a, 2);
        // Texture pixels form a square, so the side is the square root of their count.
        int side = (int) Math.sqrt(tex.length);
        for (int y = 150; y <= 170; y++) // a block of the sector wider than a tile
            for (int x = 20; x < 100; x++) assertEquals(tex[(y % side) * side + x % side], px(x, y));
        assertEquals(WHITE, px(BX, BY));
    }

    @Test
    public void rgbPickerStartsAtTheDefaultColourAndPaintsOpaque() throws Exception {
        launch(); // the pen is white, so the picker starts at the first recent colour
        click(R.id.ButColorsId);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = views(d.getWindow().getDecorView(), SeekBar.class, new ArrayList<SeekBar>());
        int c1 = AppSettings.defaultColors[0];
        // With a white pen, pickDefaultColor gives the first default colour, which the three bars
        // start from.
        assertEquals(c1, a.pickDefaultColor());
        assertEquals(Color.red(c1), bars.get(0).getProgress());
        assertEquals(Color.green(c1), bars.get(1).getProgress());
        assertEquals(Color.blue(c1), bars.get(2).getProgress());
        bars.get(0).setProgress(10);
        bars.get(1).setProgress(200);
        bars.get(2).setProgress(30);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Red 10, green 200 and blue 30 are 0x0a, 0xc8 and 0x1e, with alpha forced to 0xff.
        assertEquals(0xff0ac81e, a.settings.color);
        tap(AX, AY);
        assertEquals(0xff0ac81e, px(AX, AY));
    }

    @Test
    public void recentRowShowsTheLastColoursNewestFirst() throws Exception {
        launch();
        int c1 = pen(3, 2);
        tap(AX, AY);
        int c2 = pen(9, 4);
        tap(BX, BY);
        assertEquals(c2, a.settings.recentColors[0]);
        assertEquals(c1, a.settings.recentColors[1]);
        // Two fills push the starting first default colour down to the third slot.
        assertEquals(AppSettings.defaultColors[0], a.settings.recentColors[2]);
        // the picker's header row shows them
        assertEquals(c2, pen(0, 0));
        assertEquals(c1, pen(1, 0));
        assertEquals(AppSettings.defaultColors[0], pen(2, 0));
    }

    @Test
    public void fillStopsAtBordersWithinToleranceTilesTexturesAndReportsTheOldColour() {
        // 8x4: a black column at x=3 with a dark grey (antialiased) pixel, a near-white and a blue pixel left of it
        Bitmap b = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(WHITE);
        for (int y = 0; y < 4; y++) b.setPixel(3, y, 0xff000000);
        b.setPixel(3, 2, 0xff404040);
        b.setPixel(1, 1, 0xffc0c0c0); // within tolerance of white
        b.setPixel(0, 3, 0xff0000ff); // too far from white
        // Here the second argument is the colour being replaced, which getFillColor reports after
        // a fill.
        FloodFill f = new FloodFill(b, WHITE, 0xffff0000, new int[32], new boolean[32]);
        f.fillAt(0, 0);
        assertSame(b, f.runFill());
        assertEquals(WHITE, f.getFillColor());
        assertEquals(0xffff0000, b.getPixel(2, 3));
        assertEquals(0xffff0000, b.getPixel(1, 1));
        assertEquals(0xff0000ff, b.getPixel(0, 3));
        // The dark grey pixel counts as border, so nothing on the column leaks through and x of 4
        // and above stays white.
        assertEquals(0xff404040, b.getPixel(3, 2));
        assertEquals(0xff000000, b.getPixel(3, 0));
        assertEquals(WHITE, b.getPixel(4, 0));
        // right half with a 2x2 texture tiled from the page's corner
        int[] tile = {0xff111188, 0xff228822, 0xff883333, 0xff444444};
        // Pen value 5 is a texture number; applyTexture supplies the tile that the fill writes
        // instead of a flat colour.
        f = new FloodFill(b, WHITE, 5, new int[32], new boolean[32]);
        f.applyTexture(tile);
        f.fillAt(6, 1);
        f.runFill();
        for (int y = 0; y < 4; y++)
            for (int x = 4; x < 8; x++) assertEquals(tile[(y % 2) * 2 + x % 2], b.getPixel(x, y));
        // a seed on the line art or off the page fills nothing
        f = new FloodFill(b, 0xff000000, 0xff00ff00, new int[32], new boolean[32]);
        f.fillAt(3, 0);
        f.runFill();
        // A seed on line art fills nothing and getFillColor reports 0; so does a seed at x 8, just
        // off the 8-wide page.
        assertEquals(0, f.getFillColor());
        assertEquals(0xff000000, b.getPixel(3, 0));
        f = new FloodFill(b, WHITE, 0xff00ff00, new int[32], new boolean[32]);
        f.fillAt(8, 0);
        f.runFill();
        assertEquals(0, f.getFillColor());
    }

    @Test
    public void colourRules() {
        assertTrue(FloodFill.isBorder(0xff000000));
        assertTrue(FloodFill.isBorder(0xff3a3c3b)); // antialiased edge
        assertFalse(FloodFill.isBorder(0x40000000)); // mostly transparent
        assertFalse(FloodFill.isBorder(0xff600000)); // dark red is a colour
        assertFalse(FloodFill.isBorder(0xff909090));
        // isBlackColor ignores alpha, as the zero alpha here shows.
        assertTrue(FloodFill.isBlackColor(0x00101010));
        assertTrue(FloodFill.isWhiteColor(0xfff4f8f2));
        assertFalse(FloodFill.isWhiteColor(0xffe0ffff));
        assertEquals(0xff123456, FloodFill.toOpaque(0x00123456));
        // Texture numbers run from 1 to COUNT; an opaque colour such as 0xff000003 is never a
        // texture, even though its low bits are small.
        assertTrue(FloodFill.isTexture(1) && FloodFill.isTexture(TextureCache.COUNT));
        assertFalse(FloodFill.isTexture(0) || FloodFill.isTexture(TextureCache.COUNT + 1) || FloodFill.isTexture(0xff000003));
        assertEquals(4, FloodFill.textureIndex(4));
    }

    @Test
    public void pickerCellsMapToHeaderAndPaletteColours() {
        Activity act = Robolectric.buildActivity(Activity.class).create().get();
        final int[] got = {0};
        ColorViewPicker p = new ColorViewPicker(act);
        p.setOnColorChangedListener(new IndexCallback() {
            public void onColorChanged(int color) {
                got[0] = color;
            }
        });
        int[] header = new int[16];
        // Gives each header cell a distinct colour, e.g. header[7] is 0x7fff0700 (with int
        // overflow).
        for (int i = 0; i < 16; i++) header[i] = 0xff000100 * i;
        p.setHeaderColors(header);
        // A header array that is not 16 long is ignored, so the first header stays in place.
        p.setHeaderColors(new int[15]); // not 16 long: ignored
        p.setPalette(4);
        int[] pal = PaletteColors.getPalette(4);
        // Exact width 320 and an unspecified height give 20-pixel cells over seven rows.
        p.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        p.layout(0, 0, p.getMeasuredWidth(), p.getMeasuredHeight());
        touch(p, 7, 0);
        assertEquals(header[7], got[0]);
        // Grid row 6 with the header is palette row 5, index 5 * 16 + 15.
        touch(p, 15, 6);
        assertEquals(pal[5 * 16 + 15], got[0]);
        touch(p, 2, 7); // below the grid: ignored
        assertEquals(pal[5 * 16 + 15], got[0]);
        // without the header the palette starts on row 0 and there are six rows
        p.setHeaderRow(false);
        p.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        p.layout(0, 0, p.getMeasuredWidth(), p.getMeasuredHeight());
        touch(p, 7, 0);
        assertEquals(pal[7], got[0]);
        touch(p, 3, 5);
        assertEquals(pal[5 * 16 + 3], got[0]);
        touch(p, 4, 6);
        assertEquals(pal[5 * 16 + 3], got[0]);
    }

    @Test
    public void pickerOfFixedSizeKeepsWithinItsParentAndMeasuresAtAnyWidth() {
        ColorViewPicker p = new ColorViewPicker(Robolectric.buildActivity(Activity.class).create().get());
        int wrap = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        p.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), wrap);
        assertEquals(320, p.getMeasuredWidth());
        // 320 * 7 / 16 is 140; square cells over seven rows.
        assertEquals(320 * 7 / 16, p.getMeasuredHeight(), 1); // square cells, seven rows
        // A 70-pixel height cap gives 10-pixel cells, so the width shrinks to 16 * 10 = 160.
        p.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.AT_MOST));
        assertEquals(70, p.getMeasuredHeight());
        assertEquals(160, p.getMeasuredWidth(), 1);
        // A zero exact width measures to zero width.
        p.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), wrap); // a first layout pass
        assertEquals(0, p.getMeasuredWidth());
    }
}
