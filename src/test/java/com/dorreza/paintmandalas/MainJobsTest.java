/*
 * Robolectric tests of MainActivity's main-screen jobs, each launched through AppDriver as the
 * manifest starts the app. They are checked through views, dialogs, started intents, saved files
 * and stored preferences. Every launched controller goes into opened so tearDown can pause, stop
 * and destroy it, ending its render thread. The default time zone is forced to UTC for each test
 * and restored afterwards. Some tests launch a second or third activity in the same test, which
 * checks state kept across starts in preferences and files.
 */
package com.dorreza.paintmandalas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.DraviZo.InternetClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubs.billing.PlayBillingService;

/** The main screen's jobs, driven through MainActivity as the manifest launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Opaque green, painted into a region and looked for again in saved files and on the reopened
     * page.
     */
    private static final int GREEN = 0xff00aa00;
    /**
     * Controllers in launch order; a test can reach opened.get(0) to pause the first one by hand.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private TimeZone zone;

    @Before
    public void setUp() {
        PlayBillingService.reset();
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // no SIM, no network, no telling zone: country unknown
    }

    @After
    public void tearDown() {
        // close skips controllers that are already destroyed, so a test that closed one early does
        // not destroy it twice.
        for (ActivityController<? extends Activity> c : opened) close(c);
        TimeZone.setDefault(zone);
        PlayBillingService.reset();
    }

    private MainActivity launch() throws InterruptedException {
        ActivityController<MainActivity> c = AppDriver.launch();
        opened.add(c);
        return c.get();
    }

    /** Pauses (autosave), stops and destroys the activity, ending its render thread. */
    private void close(Activity a) {
        // Matches by identity, so only the controller that created this activity is closed.
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == a) close(c);
        }
    }

    private static void close(ActivityController<? extends Activity> c) {
        // pause triggers the autosave and destroy ends the render thread; the idle then runs
        // whatever they posted.
        if (!c.get().isDestroyed()) c.pause().stop().destroy();
        AppDriver.idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Opens the more-options dialog (menu 7) and taps one of its rows, which closes it. */
    private static void moreRow(MainActivity a, int rowId) {
        click(a, R.id.menuId07);
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(rowId).performClick();
        AppDriver.idle();
        // Every row of the more-options dialog must close it, which this assertion checks on each
        // use.
        assertFalse(more.isShowing());
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(Dialog d) {
        // Only used on AlertDialogs; any other dialog makes the cast throw.
        return String.valueOf(shadowOf((AlertDialog) d).getTitle());
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        AppDriver.idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertSamePixels(Bitmap want, Bitmap got) {
        int w = want.getWidth(), h = want.getHeight();
        // Sizes are compared as text first, so a mismatch reports both shapes instead of failing
        // inside getPixels.
        assertEquals(w + "x" + h, got.getWidth() + "x" + got.getHeight());
        int[] p = new int[w * h], q = new int[w * h];
        want.getPixels(p, 0, w, 0, 0, w, h);
        got.getPixels(q, 0, w, 0, 0, w, h);
        assertArrayEquals(p, q);
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share actions go through a chooser; the real intent is unwrapped from EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startShowsFirstTemplateAdsConsentAndChangelogOnce() throws Exception {
        // Gives every song a length of 60000 ms and no preparation delay, so the player can start
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(song -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity a = launch();
        Bitmap template = BitmapFactory.decodeStream(a.getAssets().open("mandalas/man001.png"));
        assertSamePixels(template, a.bitmap);
        assertSame(a.bitmap, ((BitmapDrawable) a.drawingView.getDrawable()).getBitmap());
        // The config layout holds exactly one view, the colour picker exists, and all eight menu
        // buttons have click listeners.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ConfigLayoutId0)).getChildCount());
        assertNotNull(a.findViewById(R.id.Color_picker));
        int[] menu = {R.id.menuId01, R.id.menuId02, R.id.menuId03, R.id.menuId04, R.id.menuId05, R.id.menuId06, R.id.menuId07, R.id.menuId08};
        for (int id : menu) assertTrue(a.findViewById(id).hasOnClickListeners());
        assertSame(a.findViewById(R.id.LinearLayoutId), a.adView.getParent());

        AlertDialog consent = null, changelog = null;
        // Both dialogs are open at once, so each is found by its title among all shown dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (title(d).equals("Cookies")) consent = (AlertDialog) d;
            if (title(d).equals(a.getString(R.string.changelog_title))) changelog = (AlertDialog) d;
        }
        assertNotNull(consent);
        assertNotNull(changelog);
        assertFalse(a.musicStarted); // music waits for the consent
        press(consent, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.musicStarted);
        MediaPlayer player = a.mp;
        assertTrue(player.isPlaying());
        // Accepting stores isFirstRun as false, which keeps the consent from showing at the next
        // launch.
        assertFalse(prefs("EUCookiesConsent").getBoolean("isFirstRun", true));
        press(changelog, DialogInterface.BUTTON_NEGATIVE); // show the full changelog
        assertEquals(a.getString(R.string.changelog_full_title), title(latestAlert()));

        close(a);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()); // released
        // Closing must end the render thread within 2 s.
        a.renderThread.join(2000);
        assertFalse(a.renderThread.isAlive());
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity b = launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // neither consent nor changelog again
        assertTrue(b.musicStarted);
    }

    @Test
    public void saveOffersToOpenItAndAutosaveRestoresPageAndZoom() throws Exception {
        MainActivity a = launch();
        // dialogbut2 saves into the Mandalas folder of external storage under settings.filePath,
        // and the file holds the current pixels.
        moreRow(a, R.id.dialogbut2); // save
        File folder = new File(Environment.getExternalStorageDirectory(), "Mandalas");
        File saved = new File(folder, a.settings.filePath);
        assertEquals(saved.getAbsolutePath(), a.savedPath);
        assertSamePixels(decode(a.savedPath), a.bitmap);
        AlertDialog ask = latestAlert();
        assertTrue(shadowOf(ask).getMessage().toString().contains(a.settings.filePath));
        // The positive answer views the saved file as an image.
        press(ask, DialogInterface.BUTTON_POSITIVE); // open it
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("file://" + saved.getAbsolutePath()), view.getData());
        assertEquals("image/*", view.getType());

        moreRow(a, R.id.dialogbut3); // save as new
        // Saving as new picks a different file name and leaves the earlier file in place.
        assertNotEquals(saved.getName(), a.settings.filePath);
        assertEquals(new File(folder, a.settings.filePath).getAbsolutePath(), a.savedPath);
        assertTrue(new File(a.savedPath).isFile());
        assertTrue(saved.isFile());
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // Declining to open the file starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Green is picked and page pixel (2, 2) is filled. The zoom set next, scale 2 shifted by
        // −10 and −20, must survive the restart.
        a.onColorPicked(GREEN);
        AppDriver.tapPage(a, 2, 2);
        Matrix zoom = new Matrix();
        zoom.setScale(2f, 2f);
        zoom.postTranslate(-10f, -20f);
        a.drawingView.setImageBitmap(a.bitmap, zoom, -1, -1);
        String page = a.settings.filePath;
        opened.get(0).pause(); // autosave
        assertEquals(GREEN, decode(a.savedPath).getPixel(2, 2));
        opened.get(0).stop().destroy();

        // The new launch reopens the autosaved page. Its view matrix must match the zoom value for
        // value within 1e-4.
        MainActivity b = launch();
        assertEquals(page, b.settings.filePath);
        assertEquals(GREEN, b.bitmap.getPixel(2, 2));
        assertSame(b.bitmap, ((BitmapDrawable) b.drawingView.getDrawable()).getBitmap());
        float[] want = new float[9], got = new float[9];
        zoom.getValues(want);
        b.drawingView.getViewMatrix().getValues(got);
        assertArrayEquals(want, got, 1e-4f);
    }

    @Test
    public void shareRateAndRatePromptOnBack() throws Exception {
        MainActivity a = launch();
        // menuId06 shares the page as an image stream through a chooser, and each click counts as
        // a page event toward the rate prompt.
        for (int i = 0; i < 4; i++) click(a, R.id.menuId06); // four page events: not enough
        Intent send = chosen(shadowOf(a).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        // Below the threshold, back finishes the activity without a prompt.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        close(a);

        MainActivity b = launch();
        // Five events make back show the rate prompt instead of finishing.
        for (int i = 0; i < 5; i++) click(b, R.id.menuId06);
        b.onBackPressed();
        assertFalse(b.isFinishing());
        AlertDialog rate = latestAlert();
        assertEquals(b.getString(R.string.offerratetitle), title(rate));
        press(rate, DialogInterface.BUTTON_NEUTRAL); // later
        // Later stores action 3 and the hours since the epoch, milliseconds divided by 3600000,
        // checked to within one hour.
        assertEquals(3, prefs("gameofferrate").getInt("last_action", 0));
        int hours = prefs("gameofferrate").getInt("last_hours", 0);
        assertEquals(System.currentTimeMillis() / 3600000L, hours, 1);
        close(b);

        // five days and more later the prompt comes back; no thanks stops it
        prefs("gameofferrate").edit().putInt("last_hours", hours - 121).commit();
        MainActivity c = launch();
        for (int i = 0; i < 5; i++) click(c, R.id.menuId06);
        c.onBackPressed();
        assertFalse(c.isFinishing());
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // No thanks stores action 2.
        assertEquals(2, prefs("gameofferrate").getInt("last_action", 0));

        // Earlier started intents are cleared, so the next read returns the share intent.
        shadowOf(c).clearNextStartedActivities();
        moreRow(c, R.id.dialogbut4); // share the app
        Intent text = chosen(shadowOf(c).getNextStartedActivity());
        assertEquals("text/plain", text.getType());
        // The shared text carries the store page for the package.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dorreza.paintmandalas"));
        moreRow(c, R.id.dialogbut5); // rate the app
        Intent market = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.dorreza.paintmandalas"), market.getData());
    }

    @Test
    public void soundToggleAndSettingsReachTheMainScreen() throws Exception {
        MainActivity a = launch();
        ImageView icon = a.findViewById(R.id.menuId05).findViewById(R.id.ImageId);
        // menuId05 toggles music. The setting is written to appsets at once and the icon swaps
        // drawables.
        click(a, R.id.menuId05);
        assertFalse(a.settings.musicOn);
        assertFalse(prefs("appsets").getBoolean("music", true));
        assertEquals(R.drawable.butsoundoff, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(a, R.id.menuId05);
        assertTrue(a.settings.musicOn);
        assertEquals(R.drawable.butsoundon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(a, R.id.menuId08);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        // The settings screen is built from the intent the menu button started and added to opened
        // for teardown.
        ActivityController<SettingsActivity> sc = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        opened.add(sc);
        SettingsActivity s = sc.get();
        AppDriver.idle();

        int screenH = a.getResources().getDisplayMetrics().heightPixels;
        int before = a.drawingView.getLayoutParams().height;
        ((ListPreference) s.findPreference("set_layout")).setValue("80");
        int after = a.drawingView.getLayoutParams().height;
        assertTrue(before > 0 && before <= screenH);
        assertEquals(before * 0.8, after, 2);

        View picker = a.findViewById(R.id.Color_picker);
        picker.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        int wide = picker.getMeasuredWidth();
        ((ListPreference) s.findPreference("set_palette")).setValue("60");
        assertNotSame(picker, a.findViewById(R.id.Color_picker));
        picker = a.findViewById(R.id.Color_picker);
        picker.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        assertEquals(wide * 0.6, picker.getMeasuredWidth(), 16);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ConfigLayoutId0)).getChildCount());

        int full = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        picker.measure(full, View.MeasureSpec.UNSPECIFIED);
        int withRecent = picker.getMeasuredHeight();
        ((CheckBoxPreference) s.findPreference("set_showrecent")).setChecked(false);
        assertFalse(a.settings.showRecent);
        picker = a.findViewById(R.id.Color_picker);
        picker.measure(full, View.MeasureSpec.UNSPECIFIED);
        assertEquals(withRecent * 6 / 7, picker.getMeasuredHeight(), 2); // one row fewer

        ((CheckBoxPreference) s.findPreference("set_fullscreen")).setChecked(true);
        // Fullscreen is applied to the main window and the settings window alike.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        int privacy = s.getPreferenceScreen().findPreference("button_privacy").getOrder();
        // The privacy entry is clicked by its order in the list, and it reopens the consent
        // dialog.
        shadowOf(s.getListView()).performItemClick(privacy);
        AppDriver.idle();
        AlertDialog consent = latestAlert();
        assertEquals("Cookies", title(consent));
        assertTrue(consent.isShowing());
        assertEquals(View.GONE, consent.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility()); // no exit here
    }

    @Test
    public void galleryImageReplacesThePage() throws Exception {
        MainActivity a = launch();
        moreRow(a, R.id.dialogbut1); // open from the gallery
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick asks for any image with request code 100, the code onActivityResult handles for
        // gallery results.
        assertEquals(100, pick.requestCode);

        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        File file = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.settle(a);
        // The 40×30 solid image replaces the page at its own size, pixel for pixel.
        assertSamePixels(image, a.bitmap);
        assertSame(a.bitmap, ((BitmapDrawable) a.drawingView.getDrawable()).getBitmap());
    }

    @Test
    public void helpFromMoreOptionsShowsTheFullChangelog() throws Exception {
        MainActivity a = launch();
        moreRow(a, R.id.dialogbut7); // help
        AlertDialog help = latestAlert();
        assertEquals(a.getString(R.string.about_title), title(help));
        press(help, DialogInterface.BUTTON_NEGATIVE); // show log
        assertEquals(a.getString(R.string.changelog_full_title), title(latestAlert()));
    }

    @Test
    public void userInfoParcelRoundTrip() {
        InternetClient.UserInfo u = new InternetClient.UserInfo();
        u.userId = 42;
        u.status = 3;
        u.firstName = "Ana";
        u.lastName = "Ruiz";
        u.email = "ana@example.com";
        u.phone = "555";
        u.street = "Main 1";
        u.city = "Town";
        u.birthYear = 1990;
        u.birthMonth = 7;
        u.birthDay = 9;
        u.level = 4;
        u.points = 1200;
        u.count = 8;
        u.avatarUrl = "http://a/b.png";
        u.token = "tok";
        u.rank = 17;
        u.active = true;
        Parcel p = Parcel.obtain();
        u.writeToParcel(p, 0);
        // The position must go back to 0 before reading, or createFromParcel would start after the
        // written data.
        p.setDataPosition(0);
        InternetClient.UserInfo r = InternetClient.UserInfo.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(42, r.userId);
        assertEquals(3, r.status);
        assertEquals("Ana Ruiz ana@example.com 555 Main 1 Town http://a/b.png tok",
                String.join(" ", r.firstName, r.lastName, r.email, r.phone, r.street, r.city, r.avatarUrl, r.token));
        assertArrayEquals(new int[] {1990, 7, 9, 4, 1200, 8, 17},
                new int[] {r.birthYear, r.birthMonth, r.birthDay, r.level, r.points, r.count, r.rank});
        assertTrue(r.active);
        // newArray only sizes the array; its length must equal the requested 2.
        assertEquals(2, InternetClient.UserInfo.CREATOR.newArray(2).length);
    }
}
