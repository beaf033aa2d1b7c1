/*
 * Robolectric tests that drive MainActivity through AppDriver to check the new page picker's three
 * tabs, opening and deleting saved pages, the premium purchase and inventory paths, and the
 * interstitial gate. Each test launches a fresh activity, clicks menu views, idles the main looper
 * through AppDriver, then reads the newest dialog from ShadowDialog or ShadowAlertDialog. The
 * static state of PlayBillingService and InterstitialAd.showCount is shared across tests, so
 * resetStandIns clears it around every test. The ad timer's age is set directly by reflection
 * instead of waiting real time.
 */
package com.dorreza.paintmandalas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.DraviZo.DelayTimer;
import com.DraviZo.LicenseManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import stubs.billing.PlayBillingService;

/** New page dialog (sets, templates, my mandalas), premium purchase and inventory, interstitial ads. */
@RunWith(RobolectricTestRunner.class)
public class PagesPremiumTest {
    /**
     * Maps tab index 0, 1 and 2 (sets, templates, my mandalas) to the category buttons, so openTab
     * only accepts indices 0 to 2.
     */
    private static final int[] TABS = {R.id.catBut0, R.id.catBut1, R.id.catBut2};

    /**
     * Runs both before and after each test, so static billing ownership and the show count never
     * carry from one test into the next. For example, an ownForTest call would otherwise make
     * every later launch premium.
     */
    @Before
    @After
    public void resetStandIns() {
        PlayBillingService.reset();
        InterstitialAd.showCount = 0;
        // Community requests go to a closed local port and are refused at once, never to the coded host.
        System.setProperty("paintmandalas.server", "http://127.0.0.1:1");
    }

    @Test
    public void newPageDialogTabsSetsAndTemplates() throws Exception {
        // The first launch shows man001, which is how the later showsPage checks tell a switch of
        // page from no change.
        MainActivity a = AppDriver.launch().get();
        assertTrue(showsPage(a, "mandalas/man001.png"));
        String oldName = a.settings.filePath;
        ImagePickerDialog d = openPicker(a, 0);
        assertEquals(10, grid(d).getAdapter().getCount()); // one row a set
        assertEquals(208, openTab(d, 1).getAdapter().getCount()); // every template
        assertEquals(0, openTab(d, 2).getAdapter().getCount()); // nothing saved yet
        assertEquals(View.VISIBLE, d.findViewById(R.id.TextHelpId).getVisibility());
        GridView g = openTab(d, 0);
        // Clicking a set row swaps the same grid's adapter to that set's templates, so g is still
        // the grid that the click at position 2 then uses.
        g.performItemClick(null, 1, 0); // the second set: its 16 templates
        AppDriver.idle();
        assertEquals(16, g.getAdapter().getCount());
        assertEquals("man016.png", a.templateLoader.getName(2));
        Bitmap unmarked = a.templateLoader.getBitmap("man016.png");
        // Before the page is picked the template is not marked used; the pick below marks it and
        // redraws its thumbnail.
        assertFalse(a.isFeatureUsed("man016.png"));

        g.performItemClick(null, 2, 0);
        AppDriver.settle(a);
        assertFalse(d.isShowing());
        assertTrue(showsPage(a, "mandalas/man016.png"));
        // Picking a template gives the page a new file name but writes nothing to disk yet, as the
        // next assertion shows.
        assertNotEquals(oldName, a.settings.filePath);
        assertFalse(FileMandalaStore.fileExists(a, a.settings.filePath));
        assertTrue(a.isFeatureUsed("man016.png"));
        assertFalse(unmarked.sameAs(a.templateLoader.getBitmap("man016.png"))); // thumbnail now carries the tick
    }

    @Test
    public void myMandalasOpenAndDeleteAfterConfirmation() throws Exception {
        ActivityController<MainActivity> app = AppDriver.launch();
        MainActivity a = app.get();
        String saved = a.settings.filePath;
        // Saves through the more options dialog, then dismisses the alert that follows with its
        // negative button.
        moreOptions(a, R.id.dialogbut2); // save
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        File file = BitmapIO.fileFor(a, saved, 2, false);
        assertTrue(file.isFile());
        // Counts every stream opened and closed for the saved file's URI, so the test can tell
        // that thumbnail loading closes each stream it opens.
        final int[] streams = {0, 0}; // the saved page's thumbnail streams: opened, closed
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(file), () -> {
            try {
                streams[0]++;
                return new FileInputStream(file) {
                    @Override
                    public void close() throws IOException {
                        streams[1]++;
                        super.close();
                    }
                };
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });

        GridView g = grid(openPicker(a, 1));
        // In the templates tab position 4 is man005, which becomes the second saved name.
        g.performItemClick(null, 4, 0); // man005
        AppDriver.settle(a);
        String second = a.settings.filePath;
        g = grid(openPicker(a, 2));
        // Only the first save is listed, because picking a template does not write its file.
        assertEquals(1, g.getAdapter().getCount());
        assertEquals(saved, a.savedFiles.getName(0));
        assertTrue(streams[0] > 0);
        assertEquals(streams[0], streams[1]); // each thumbnail read closes its stream
        g.performItemClick(null, 0, 0); // opens the saved page; the template page is autosaved
        AppDriver.settle(a);
        assertEquals(saved, a.settings.filePath);
        assertTrue(showsPage(a, "mandalas/man001.png"));

        Dialog options = longPress(a, openPicker(a, 2), second);
        // The first row of the options dialog carries the moreoptions_but9 label and opens the
        // page.
        assertEquals(a.getString(R.string.moreoptions_but9), ((TextView) options.findViewById(R.id.dialogbut1).findViewById(R.id.TextId)).getText().toString());
        options.findViewById(R.id.dialogbut1).performClick(); // open
        AppDriver.settle(a);
        assertEquals(second, a.settings.filePath);
        assertTrue(showsPage(a, "mandalas/man005.png"));

        // Choosing no in the confirmation must leave the file on disk.
        longPress(a, openPicker(a, 2), saved).findViewById(R.id.dialogbut2).performClick(); // delete, then "no"
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(file.isFile());
        ImagePickerDialog picker = openPicker(a, 2);
        longPress(a, picker, saved).findViewById(R.id.dialogbut2).performClick(); // delete, then "yes"
        AppDriver.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog is titled with the file name, so the user sees which page goes.
        assertEquals(saved, shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse(file.exists());
        assertEquals(a.getString(R.string.file_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.savedFiles.size()); // the grid's list dropped it too
        assertEquals(second, a.savedFiles.getName(0));
        assertTrue(picker.isShowing()); // the long press did not also open the page
        assertEquals(second, a.settings.filePath);
        // Pausing triggers the autosave; the deleted file must not be written back.
        app.pause(); // autosave writes the open page, not the deleted one
        assertFalse(file.exists());
    }

    @Test
    public void buyingEndsUnpaidAndPremiumStaysOff() throws Exception {
        MainActivity a = AppDriver.launch().get();
        moreOptions(a, R.id.dialogbut6); // premium
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(JDPInApp.JDPInAppBuyActivity.class.getName(), buy.getComponent().getClassName());
        JDPInApp.JDPInAppBuyActivity shop = Robolectric.buildActivity(JDPInApp.JDPInAppBuyActivity.class, buy).setup().get();
        AppDriver.idle();
        View button = shop.findViewById(R.id.But1Id);
        assertTrue(button.isEnabled());
        button.performClick();
        AppDriver.idle();
        // The toast text is passed as the failure message, so an unexpected toast is shown in the
        // report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
        assertFalse(LicenseManager.isActivated(a));
        assertNotNull(a.adView);
        assertEquals(View.VISIBLE, banner(a).getVisibility());
    }

    @Test
    public void ownedPremiumHidesBannerStoresActivationAndStopsInterstitials() throws Exception {
        // Makes the billing inventory report the noads01 product as owned when the activity asks
        // for it.
        PlayBillingService.ownForTest("noads01");
        MainActivity a = AppDriver.launch().get();
        assertTrue(LicenseManager.isActivated(a));
        assertNull(a.adView);
        assertEquals(View.GONE, banner(a).getVisibility());
        // Ten minutes is far past the one-minute first delay, so only premium can be what keeps
        // the interstitial off.
        ageAdTimer(a, 600000); // the timer ran from the start, before the inventory came
        for (int i = 0; i < 2; i++) a.findViewById(R.id.menuId01).performClick();
        AppDriver.idle();
        assertNull(a.interstitial);
        assertEquals(0, InterstitialAd.showCount);

        // Ownership is cleared, so premium on the next launch can only come from the activation
        // LicenseManager stored.
        PlayBillingService.reset(); // the stored activation alone keeps the next start premium
        MainActivity next = AppDriver.launch().get();
        assertNull(next.adView);
        // On this launch no AdView is added at all, unlike the first launch, where it is added but
        // GONE.
        assertNull(banner(next));
    }

    @Test
    public void interstitialAfterDelayOnNewPageAndCommunity() throws Exception {
        MainActivity a = AppDriver.launch().get();
        View newPage = a.findViewById(R.id.menuId01);
        // 59 s is under the first delay and 60 s meets it, which brackets the one-minute
        // threshold.
        ageAdTimer(a, 59000);
        newPage.performClick(); // before the first delay: nothing
        assertNull(a.interstitial);
        ageAdTimer(a, 60000);
        newPage.performClick(); // due: loads
        assertTrue(a.interstitial.isLoaded());
        assertEquals(0, InterstitialAd.showCount);
        newPage.performClick(); // shows
        assertEquals(1, InterstitialAd.showCount);
        // After an interstitial is shown a later click waits again; aging the timer to 10 s is
        // enough for the next one.
        newPage.performClick(); // the next one waits for the shorter delay
        assertEquals(1, InterstitialAd.showCount);
        ageAdTimer(a, 10000);
        a.findViewById(R.id.menuId02).performClick(); // community takes the same gate
        assertEquals(2, InterstitialAd.showCount);
        AppDriver.idle();
        Dialog loading = ShadowDialog.getLatestDialog(); // its ranking request is refused: let it end here
        // The refused request ends off the main thread, so the loop polls up to 1000 times at 10
        // ms (about 10 s) and idles each time to run the dismissal posted back.
        for (int i = 0; i < 1000 && loading.isShowing(); i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
        assertFalse(loading.isShowing());
    }

    /**
     * Decodes the asset and compares every pixel with the activity's bitmap; a size mismatch
     * returns false before getPixels could read out of range.
     */
    private static boolean showsPage(MainActivity a, String asset) throws Exception {
        Bitmap want;
        try (InputStream in = a.getAssets().open(asset)) {
            want = BitmapFactory.decodeStream(in);
        }
        Bitmap got = a.bitmap;
        int w = want.getWidth(), h = want.getHeight();
        if (got.getWidth() != w || got.getHeight() != h) return false;
        int[] p = new int[w * h], q = new int[w * h];
        want.getPixels(p, 0, w, 0, 0, w, h);
        got.getPixels(q, 0, w, 0, 0, w, h);
        return Arrays.equals(p, q);
    }

    /**
     * The new page menu item opens the picker; the cast assumes the picker is the newest dialog.
     */
    private static ImagePickerDialog openPicker(MainActivity a, int tab) {
        a.findViewById(R.id.menuId01).performClick();
        AppDriver.idle();
        ImagePickerDialog d = (ImagePickerDialog) ShadowDialog.getLatestDialog();
        openTab(d, tab);
        return d;
    }

    private static GridView openTab(Dialog d, int tab) {
        d.findViewById(TABS[tab]).performClick();
        AppDriver.idle();
        return grid(d);
    }

    private static GridView grid(Dialog d) {
        return (GridView) d.findViewById(R.id.GridViewId);
    }

    /** Holds a finger on the saved page name in the my mandalas tab, then lifts it; returns the options dialog. */
    private static Dialog longPress(MainActivity a, ImagePickerDialog picker, String name) {
        GridView g = grid(picker);
        // The name must be in savedFiles, since the search has no upper bound.
        int pos = 0;
        while (!name.equals(a.savedFiles.getName(pos))) pos++;
        // GridView keeps only visible children, so the adapter position is shifted by the first
        // visible position.
        View item = g.getChildAt(pos - g.getFirstVisiblePosition());
        // Touches the centre of the cell, e.g. a cell at left 0 and width 100 is touched at x 50.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding longer than the tap timeout plus the long press timeout, with 100 ms to spare,
        // lets the long press callback fire while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the original down time, so it ends the same gesture.
        g.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof MyMandalaOptionsDialog);
        return options;
    }

    /**
     * menuId07 opens the more options dialog; row is the view id of the entry to click in it.
     */
    private static void moreOptions(MainActivity a, int row) {
        a.findViewById(R.id.menuId07).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        AppDriver.idle();
    }

    /** The banner view in the main layout, or null when none was added. */
    private static View banner(MainActivity a) {
        // Scans only the direct children of the main layout for an AdView.
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.LinearLayoutId);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof AdView) return layout.getChildAt(i);
        return null;
    }

    /** Makes the running ad timer ms old (DelayTimer reads System.currentTimeMillis). */
    private static void ageAdTimer(MainActivity a, long ms) throws Exception {
        // Sets the timer's private start to now minus ms, so its elapsed time reads as ms. Each
        // call replaces the age rather than adding to it, e.g. 59000 followed by 60000 gives 60 s.
        Field start = DelayTimer.class.getDeclaredField("start_millis");
        start.setAccessible(true);
        start.setLong(a.adTimer, System.currentTimeMillis() - ms);
    }
}
