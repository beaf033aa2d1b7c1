/*
 * Pins small helpers to exact results on fixed inputs: yyyymmdd integer date keys,
 * semicolon-separated key=value records, a recent colour list kept through the app's context, a
 * point history with undo and redo, a rate prompt counting toward a threshold, error text lookup
 * and an int-keyed map kept sorted. The settings and rate prompt tests save through the
 * Robolectric application or activity and then build a second object to read the state back, so
 * they prove that the state persists and not only that it lives in memory.
 */
package com.dorreza.paintmandalas;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.util.SparseArrayCompat;

import com.DraviZo.AppUtil;
import com.DraviZo.DateRange;
import com.DraviZo.RatePrompt;
import com.dorreza.paintmandalas.support.ServerErrors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: date keys, params, recent colours, history, rate prompt, errors, sparse map. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void dateKeysOffsetAndWeekRange() {
        // The first offset is days and comes before the month offset: 30 Jan plus 1 day is 31 Jan,
        // and one month on lands on 28 Feb because February 2023 has no 31st.
        assertEquals(20230228, AppUtil.offsetDate(20230130, 1, 1, 0));
        assertEquals(20250101, AppUtil.offsetDate(20241231, 1, 0, 0));
        assertEquals(3, AppUtil.weekdayIndex(20261216)); // a Wednesday
        // The range runs from Monday 14 to Sunday 20 December, so weeks start on Monday, and with
        // 3 for Wednesday, Monday counts as 1.
        DateRange range = new DateRange();
        AppUtil.computeWeekRange(20261216, range);
        assertEquals(20261214, range.startDate);
        assertEquals(20261220, range.endDate);
        AppUtil.computeWeekRange(20250101, range); // the week crosses the year
        // The same DateRange is reused, so computeWeekRange must overwrite both ends rather than
        // keep what the last call left.
        assertEquals(20241230, range.startDate);
        assertEquals(20250105, range.endDate);
    }

    @Test
    public void paramsAndChecksums() {
        String rec = "T=2;IC=abc;VT=12";
        // Keys are passed with their '=', and the last pair has no trailing ';' yet must still be
        // read whole, giving 12.
        assertEquals(12, AppUtil.getIntParam(rec, "VT="));
        assertEquals("abc", AppUtil.getStringParam(rec, "IC="));
        // A missing key and a value that is not a number both give 0, so callers can't tell the
        // two apart.
        assertEquals(0, AppUtil.getIntParam(rec, "NONE="));
        assertEquals(0, AppUtil.getIntParam("IC=xy;", "IC="));
        String signed = AppUtil.withChecksum("SESSION.1");
        assertEquals("SESSION.1", AppUtil.stripChecksum(signed));
        // Any change to the signed text, here one extra leading character, must make stripChecksum
        // return null rather than a wrong payload.
        assertNull(AppUtil.stripChecksum("1" + signed));
    }

    @Test
    public void recentColoursMoveToFrontWithoutDuplicates() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings s = new AppSettings();
        s.load(ctx);
        int[] d = AppSettings.defaultColors;
        // A fresh load starts from defaultColors, so d[2] is already listed: it moves to the
        // front, d[0] and d[1] shift down one, and d[3] onward keep their places, giving d2, d0,
        // d1, d3.
        assertTrue(s.addRecentColor(ctx, d[2]));
        assertEquals(d[2], s.recentColors[0]);
        assertEquals(d[0], s.recentColors[1]);
        assertEquals(d[3], s.recentColors[3]);
        // Re-adding the colour already in front returns false, since nothing moves.
        assertFalse(s.addRecentColor(ctx, d[2]));
        // 9 is not listed, so it goes in front and every entry shifts down one; d[15], last after
        // the earlier move, drops out and d[14] takes index 15.
        assertTrue(s.addRecentColor(ctx, 9));
        assertEquals(d[14], s.recentColors[15]); // the last one fell off
        AppSettings reloaded = new AppSettings();
        reloaded.load(ctx);
        assertArrayEquals(s.recentColors, reloaded.recentColors);
    }

    @Test
    public void historyUndoRedoAndBranching() {
        PathHistory h = new PathHistory();
        assertFalse(h.hasHistory());
        assertNull(h.undo());
        h.push(new Point(1, 1), 10, 11);
        h.push(new Point(2, 2), 20, 21);
        // undo hands back the newest step, the second push, with oldColor 20 to repaint; redo then
        // returns that same step for its newColor 21.
        PointWithValue u = h.undo();
        assertEquals(2, u.position.x);
        assertEquals(20, u.oldColor);
        assertEquals(21, h.redo().newColor);
        // Nothing is left to redo after the only undone step has been replayed.
        assertNull(h.redo());
        h.undo();
        h.push(new Point(3, 3), 30, 31); // a new step drops the redo entry
        assertNull(h.redo());
        assertEquals(3, h.undo().position.x);
        assertEquals(1, h.undo().position.x);
        // Both remaining steps now sit on the redo side, yet hasHistory is false, so it counts
        // only steps that can still be undone.
        assertFalse(h.hasHistory());
    }

    @Test
    public void ratePromptNeedsThresholdAndRespectsDismissal() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RatePrompt p = new RatePrompt(2);
        p.loadState(a);
        p.incrementStatus();
        // One increment is below the threshold of 2 given to the constructor, so nothing shows.
        assertFalse(p.tryShow(a, R.string.offerratetitle, R.drawable.icorate, R.string.offerratequestion, R.string.offerrateyes, R.string.offerrateno, R.string.offerratemaybe));
        p.incrementStatus();
        // The second increment reaches the threshold and the prompt shows.
        assertTrue(p.tryShow(a, R.string.offerratetitle, R.drawable.icorate, R.string.offerratequestion, R.string.offerrateyes, R.string.offerrateno, R.string.offerratemaybe));
        // Once shown, the same object doesn't show again, even with no further increment.
        assertFalse(p.tryShow(a, R.string.offerratetitle, R.drawable.icorate, R.string.offerratequestion, R.string.offerrateyes, R.string.offerrateno, R.string.offerratemaybe));
        p.markDismissed(a, true);
        // A new prompt with threshold 0 reads the dismissal saved through the activity, and that
        // alone keeps it hidden.
        RatePrompt next = new RatePrompt(0);
        next.loadState(a);
        assertFalse(next.tryShow(a, R.string.offerratetitle, R.drawable.icorate, R.string.offerratequestion, R.string.offerrateyes, R.string.offerrateno, R.string.offerratemaybe));
    }

    @Test
    public void serverErrorMessages() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Known codes, negative ones included, give their string, two spaces and the code in
        // brackets; an unknown code gives only ERROR and its number.
        assertEquals(ctx.getString(R.string.ERR_IMA_NOIMAGE) + "  (423)", ServerErrors.getErrorMessage(ctx, 423));
        assertEquals(ctx.getString(R.string.ERROR_STREAMERR) + "  (-11)", ServerErrors.getErrorMessage(ctx, -11));
        assertEquals("ERROR 999", ServerErrors.getErrorMessage(ctx, 999));
    }

    @Test
    public void sparseMapKeepsKeysOrderedThroughRemoveAndGrowth() {
        SparseArrayCompat map = new SparseArrayCompat(0);
        // Keys go in from 40 down to 2, so every put lands before all existing keys and the arrays
        // must grow from capacity 0 while staying sorted.
        for (int k = 40; k > 0; k -= 2) map.put(k, "v" + k);
        map.put(7, "seven");
        // A second put on key 7 replaces its value and adds no entry.
        map.put(7, "SEVEN");
        map.delete(10);
        assertNull(map.get(10));
        assertEquals("dflt", map.get(10, "dflt"));
        assertEquals("SEVEN", map.get(7));
        // The 20 even keys plus 7, less the deleted 10, leave 20 entries.
        assertEquals(20, map.size());
        for (int i = 1; i < map.size(); i++) assertTrue(map.keyAt(i - 1) < map.keyAt(i));
        map.put(10, "back");
        assertEquals("back", map.get(10));
        // The clone keeps its own entries: clearing the original afterwards leaves the copy with
        // all 21.
        SparseArrayCompat copy = map.clone();
        map.clear();
        assertEquals(0, map.size());
        assertEquals("{}", map.toString());
        assertEquals("SEVEN", copy.get(7));
        assertEquals(21, copy.size());
    }
}
