/*
 * Robolectric tests of the community ranking screen opened by menuId02, run against a
 * CommunityServer on loopback whose address reaches the app through the paintmandalas.server
 * system property. Tests launch MainActivity and seed uploads through ServerApi.uploadFile as the
 * app sends them. They read results from RankListDialog's items and from its laid-out rows. Loads
 * run as AsyncTasks on the serial executor, so drain must follow every click that loads before
 * anything is asserted. The last two tests use a canned HttpServer to check ServerApi's parsing
 * and error codes, and call SignatureValidator directly.
 */
package com.dorreza.paintmandalas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DraviZo.AppUtil;
import com.DraviZo.image.ImageResult;
import com.dorreza.paintmandalas.support.ServerApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubs.billing.PlayBillingService;
import stubs.community.CommunityServer;

/** Community (menu 8) against the server stand-in on loopback, then ServerApi's parsing and SignatureValidator. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        // Billing ownership is reset before and after each test, so a sku owned in one test never
        // makes the next one premium.
        PlayBillingService.reset();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the server dates uploads by the real clock
        server = new CommunityServer();
        // start returns the base URL to use. The property is set before any launch, so every
        // request the test causes goes to this server.
        System.setProperty("paintmandalas.server", server.start());
    }

    @After
    public void tearDown() throws InterruptedException {
        drain(); // no task of this test outlives it
        server.stop();
        PlayBillingService.reset();
    }

    /** Waits for every queued AsyncTask (all run on the serial executor), then runs their results. */
    private static void drain() throws InterruptedException {
        // Each round covers one more generation of tasks, started from a previous task's result on
        // the main looper, so chains up to three deep finish before the test goes on.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The serial executor runs jobs in order. When this marker counts down, every task
            // queued before it has finished; the 20 s wait turns a hang into a failure.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            AppDriver.idle();
        }
    }

    private static MainActivity launchWithCommunity() throws Exception {
        MainActivity a = AppDriver.launch().get();
        // menuId02 opens the ranking dialog, whose first load is a task, hence the drain before
        // returning.
        a.findViewById(R.id.menuId02).performClick();
        drain();
        return a;
    }

    private static RankListDialog ranking() {
        RankListDialog found = null;
        // Keeps the last match, so after several opens the newest RankListDialog is returned. It
        // returns null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof RankListDialog) found = (RankListDialog) d;
        return found;
    }

    /** clicks a control of the ranking dialog and returns the row count after the reload */
    private static int click(RankListDialog rd, int id) throws InterruptedException {
        rd.findViewById(id).performClick();
        drain();
        return rd.getItemCount();
    }

    /** row i of the laid-out list */
    private static View row(RankListDialog rd, int i) {
        // Rows exist only after layout, so the list is measured and laid out at 480 by 3000 px,
        // tall enough for every row these tests create.
        ListView list = rd.host.listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.getChildAt(i);
    }

    private static String rowText(RankListDialog rd, int i, int id) {
        return ((TextView) row(rd, i).findViewById(id)).getText().toString();
    }

    private static String name(RankListDialog rd, int i) {
        return ((RankItem) rd.items.entries.get(i)).name;
    }

    private static Bitmap template(int n) throws Exception {
        // Reads template n from the assets, for example n = 7 gives mandalas/man007.png. The copy
        // makes it a mutable ARGB_8888 bitmap that tests can paint on.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(AppUtil.formatWith("mandalas/man%03d.png", n))) {
            return BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    private static int[] pixels(Bitmap bm) {
        // One extra slot holds the width, so two bitmaps with the same pixels but different
        // shapes, 40×30 against 30×40, still compare unequal.
        int[] px = new int[bm.getWidth() * bm.getHeight() + 1];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        px[px.length - 1] = bm.getWidth();
        return px;
    }

    /** a photo-like picture: colour bands and a dark disc, no template's line art */
    private static Bitmap photo() {
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint();
        for (int y = 0; y < 300; y++) {
            // Every row gets its own colour from y, so the picture has no white regions outlined
            // by lines. A dark disc of radius 100 sits over the centre.
            p.setColor(Color.rgb(y % 256, (y * 7) % 256, (y * 3) % 256));
            c.drawRect(0, y, 400, y + 1, p);
        }
        p.setColor(0xff202020);
        c.drawCircle(200, 150, 100, p);
        return bm;
    }

    private static File png(Bitmap bm, String name) throws Exception {
        // Written to the app's cache directory; reusing a name overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** another member's upload, sent as the app sends one */
    private static void seed(MainActivity a, Bitmap bm, String user) throws Exception {
        // The test fails here unless the upload returns 0, so a broken seed stops it before any
        // list is checked.
        assertEquals(0, ServerApi.uploadFile(a, png(bm, "seed.png"), 7, user));
    }

    @Test
    public void listLoadsAndReloadsByCategoryPeriodAndRank() throws Exception {
        MainActivity a = AppDriver.launch().get();
        // loads that start together share the first login: one user, its credentials kept
        ExecutorService loads = Executors.newFixedThreadPool(4);
        // Four getUserId calls start on four threads at once. Because the method is synchronized,
        // all must return the id from a single login.
        List<Future<Integer>> ids = loads.invokeAll(Collections.nCopies(4, (Callable<Integer>) a.activityHelper::getUserId));
        loads.shutdown();
        int user = ids.get(0).get();
        for (Future<Integer> id : ids) assertEquals(user, (int) id.get());
        a.findViewById(R.id.menuId02).performClick();
        drain();
        RankListDialog rd = ranking();
        // A fresh server holds no uploads, so the first load is empty.
        assertEquals(0, rd.getItemCount());
        assertTrue(user > 0);
        assertFalse(a.getSharedPreferences("AppState", 0).getString("pass", "").isEmpty());

        Bitmap page = template(7);
        seed(a, page, "first1");
        seed(a, page, "second2");
        // Voting once for ima1 gives it the only like, so the most-liked order later puts it ahead
        // of ima2, the newer upload.
        assertEquals(0, ServerApi.submitVote(a, "ima1", true));
        assertEquals(2, click(rd, R.id.catBut2s)); // this week, newest first
        assertEquals("ima2", name(rd, 0));
        // The arrows move the period back or forward. Uploads made now appear only in the current
        // period, so the previous one shows 0 rows.
        assertEquals(0, click(rd, R.id.butPrevId)); // last week
        assertEquals(2, click(rd, R.id.butNextId));
        assertEquals(2, click(rd, R.id.catBut1s)); // today
        assertEquals(0, click(rd, R.id.butPrevId));
        assertEquals(2, click(rd, R.id.catBut4s)); // this year
        // todayKey packs year, month and day into one integer, so dividing by 10000 leaves the
        // year that the title must end with.
        int year = AppUtil.todayKey() / 10000;
        assertTrue(((TextView) rd.findViewById(R.id.TitleText1Id)).getText().toString().endsWith(" " + year));
        assertEquals(0, click(rd, R.id.butPrevId));
        assertTrue(((TextView) rd.findViewById(R.id.TitleText1Id)).getText().toString().endsWith(" " + (year - 1)));
        assertEquals(2, click(rd, R.id.butNextId));
        assertEquals(2, click(rd, R.id.catBut3s)); // this month
        assertEquals(2, click(rd, R.id.butRankId1)); // most liked first
        assertEquals("ima1", name(rd, 0));
        assertEquals(2, click(rd, R.id.butRankId2)); // back to newest (rank 3 is premium only)
        assertEquals("ima2", name(rd, 0));

        // a new start logs in with the kept credentials as the same user
        MainActivity b = launchWithCommunity();
        assertEquals(user, b.activityHelper.getUserId());
        assertEquals(2, ranking().getItemCount());
    }

    @Test
    public void likeAndUnlikeChangeTheCountOnServerAndRow() throws Exception {
        MainActivity a = AppDriver.launch().get();
        seed(a, template(7), "painter");
        a.findViewById(R.id.menuId02).performClick();
        drain();
        RankListDialog rd = ranking();
        // Text22Id shows the uploader's name, and Text1Id starts with a heart and the like count.
        assertEquals("painter", rowText(rd, 0, R.id.Text22Id));
        assertTrue(rowText(rd, 0, R.id.Text1Id).startsWith("\u2665 0 "));

        // dialogbut1 toggles the like. The row shows the new count before the drain, so the count
        // changes locally first and the server call follows as a task.
        row(rd, 0).findViewById(R.id.dialogbut1).performClick();
        assertTrue(rowText(rd, 0, R.id.Text1Id).startsWith("\u2665 1 "));
        drain();
        click(rd, R.id.catBut2s); // reload from the server
        // After a reload, liked comes from the server's reply, which shows the vote was stored and
        // not only displayed.
        assertTrue(((RankItem) rd.items.entries.get(0)).liked);
        assertTrue(rowText(rd, 0, R.id.Text1Id).startsWith("\u2665 1 "));

        row(rd, 0).findViewById(R.id.dialogbut1).performClick();
        assertTrue(rowText(rd, 0, R.id.Text1Id).startsWith("\u2665 0 "));
        drain();
        click(rd, R.id.catBut2s);
        assertFalse(((RankItem) rd.items.entries.get(0)).liked);
        assertTrue(rowText(rd, 0, R.id.Text1Id).startsWith("\u2665 0 "));
    }

    @Test
    public void onlyTheUsersOwnUploadsAreHighlighted() throws Exception {
        seed(AppDriver.launch().get(), template(7), "other");
        // Removing the stored credentials makes the next launch create a new account, so the two
        // uploads belong to different users.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppState", 0).edit().remove("nick").remove("pass").commit();
        MainActivity a = AppDriver.launch().get(); // another user
        seed(a, template(7), "mine");
        a.findViewById(R.id.menuId02).performClick();
        drain();
        RankListDialog rd = ranking();
        assertEquals("mine", rowText(rd, 0, R.id.Text22Id));
        ListView list = rd.host.listView;
        View own = list.getAdapter().getView(0, null, list);
        // getView with a null convertView builds a fresh row for the user's own upload, and that
        // row gets the highlight colour.
        assertEquals(0x808ae234, highlight(own));
        // Passing the highlighted row back as convertView checks that the adapter clears the
        // background instead of keeping it.
        assertEquals(0, highlight(list.getAdapter().getView(1, own, list))); // the row reused for another's upload
    }

    private static int highlight(View row) {
        // Assumes the header's background is a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) row.findViewById(R.id.HeaderLayoutId3a).getBackground()).getColor();
    }

    @Test
    public void downloadPutsTheImageOnThePage() throws Exception {
        MainActivity a = AppDriver.launch().get();
        Bitmap shared = template(42);
        seed(a, shared, "painter");
        a.findViewById(R.id.menuId02).performClick();
        drain();
        RankListDialog rd = ranking();
        // Checked first, so the final equality cannot pass only because the page already matched.
        assertFalse(Arrays.equals(pixels(shared), pixels(a.bitmap)));

        // dialogbut2 asks first. The positive answer downloads as a task, after which the ranking
        // dialog closes and the page holds the shared pixels.
        row(rd, 0).findViewById(R.id.dialogbut2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drain();
        assertFalse(rd.isShowing());
        assertArrayEquals(pixels(shared), pixels(a.bitmap));
    }

    @Test
    public void publishChecksNameAndPurchaseAndRefusesForeignPages() throws Exception {
        MainActivity a = launchWithCommunity();
        ranking().findViewById(R.id.butPublishId).performClick();
        AppDriver.idle();
        Dialog publish = ShadowDialog.getLatestDialog();
        assertTrue(publish instanceof PublishDialog);
        EditText name = publish.findViewById(R.id.UserNameId);
        // This name is refused: the field shows an error and no purchase screen is started.
        name.setText("ab_");
        publish.findViewById(R.id.dialogbut1).performClick();
        assertNotNull(name.getError());
        assertNull(shadowOf(a).getNextStartedActivity());

        name.setText("painter1");
        assertNull(name.getError());
        // A valid name without premium opens the buy activity with the publishing text instead of
        // uploading. The ranking query afterwards confirms that nothing reached the server.
        publish.findViewById(R.id.dialogbut1).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(JDPInApp.JDPInAppBuyActivity.class.getName(), buy.getComponent().getClassName());
        Activity buyScreen = Robolectric.buildActivity(JDPInApp.JDPInAppBuyActivity.class, buy).setup().get();
        assertEquals(a.getString(R.string.buy_premium_text1pub), ((TextView) buyScreen.findViewById(R.id.Text1Id)).getText().toString());
        drain();
        ItemList items = new ItemList();
        assertEquals(0, ServerApi.fetchRanking(a, 1, 5, AppUtil.todayKey(), items));
        assertEquals(0, items.entries.size()); // nothing uploaded
        publish.dismiss();

        // a page from the gallery carries no template's line art
        a.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(photo(), "photo.png"))));
        AppDriver.settle(a);
        a.findViewById(R.id.menuId02).performClick();
        drain();
        ShadowToast.reset();
        ranking().findViewById(R.id.butPublishId).performClick();
        AppDriver.idle();
        // SignatureValidator finds no template in the photo, so publishing is refused with a toast
        // before PublishDialog opens.
        assertEquals(a.getString(R.string.err_publish_signature), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PublishDialog);
    }

    @Test
    public void premiumPublishUploadsThePageIntoTheList() throws Exception {
        // Owning noads01 before launch makes the activity premium, so publishing uploads at once.
        PlayBillingService.ownForTest("noads01");
        MainActivity a = launchWithCommunity();
        assertTrue(a.isPremium());
        ranking().findViewById(R.id.butPublishId).performClick();
        AppDriver.idle();
        PublishDialog publish = (PublishDialog) ShadowDialog.getLatestDialog();
        ((EditText) publish.findViewById(R.id.UserNameId)).setText("painter1");
        publish.findViewById(R.id.dialogbut1).performClick();
        drain();
        assertFalse(publish.isShowing());
        assertEquals(a.getString(R.string.msg_file_uploaded), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.menuId02).performClick();
        drain();
        RankListDialog rd = ranking();
        assertEquals(1, rd.getItemCount());
        assertEquals("painter1", rowText(rd, 0, R.id.Text22Id));
        ImageResult uploaded = new ImageResult();
        assertEquals(0, ServerApi.fetchImage(a, name(rd, 0), false, uploaded));
        // The fetched upload must equal the page pixel for pixel, so nothing along the upload path
        // alters the image.
        assertArrayEquals(pixels(a.bitmap), pixels(uploaded.bitmap));
    }

    @Test
    public void serverApiParsesRecordsErrorCodesAndEmptyBodies() throws Exception {
        final Map<String, String> answers = new HashMap<>(), paths = new HashMap<>();
        HttpServer canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers each request under /ima/ with the body set in answers for its command, the path
        // segment after /ima/, or an empty body. paths keeps the last path per command so the test
        // can inspect what was sent.
        canned.createContext("/ima/", ex -> {
            String cmd = ex.getRequestURI().getPath().split("/")[2];
            paths.put(cmd, ex.getRequestURI().getPath());
            byte[] out = answers.getOrDefault(cmd, "").getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        canned.start();
        System.setProperty("paintmandalas.server", "http://127.0.0.1:" + canned.getAddress().getPort());
        try {
            // Stored credentials with spaces and URL-special characters make the launch log in
            // with them rather than create an account.
            RuntimeEnvironment.getApplication().getSharedPreferences("AppState", 0).edit()
                    .putString("nick", "ann lee").putString("pass", "se#cr?t/1 %").commit();
            MainActivity a = AppDriver.launch().get();
            ItemList list = new ItemList();
            answers.put("u01", "ERR305.Wrong password"); // a refused login: no user, the error shown
            // The refused login makes fetchRanking give up with 102 before asking for the list,
            // and the toast ends with the server's error number.
            assertEquals(102, ServerApi.fetchRanking(a, 1, 4, 20240101, list));
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(305)"));
            // A limit of 5 keeps the rest of the path whole. login[3] is then the checksum segment
            // and login[4] the credential record, and the checksum must equal AppUtil.hashString
            // of that record.
            String[] login = paths.get("u01").split("/", 5); // the credentials arrive whole, under their checksum
            assertTrue(login[4].contains(";NIK=ann lee;PAS=se#cr?t/1 %;"));
            assertEquals("" + AppUtil.hashString(login[4]), login[3]);

            answers.put("u01", "OK.;SESSIONID=4;USERID=9;");
            // Records are split at the bar. The T=1 record gives the total, each T=2 record
            // becomes a RankItem, and the T=9 record is skipped, so 2 entries remain. UV=1 marks a
            // row as liked.
            answers.put("w07", "OK.;T=1;TOT=7;|;T=2;IC=abc;UI=5;UN=bob;DA=20240105;SZ=2500;VT=3;RK=1;UV=1;"
                    + "|;T=2;IC=xyz;UI=9;UN=ann;DA=20240106;SZ=10;VT=0;RK=2;UV=0;|;T=9;IC=other;");
            assertEquals(0, ServerApi.fetchRanking(a, 2, 3, 202401, list));
            // The login inside this call succeeds, so the user id becomes the USERID from its
            // reply.
            assertEquals(9, a.activityHelper.getUserId());
            assertEquals(7, list.total);
            // id and label echo the third and fourth arguments of the call, the label as text.
            assertEquals(3, list.id);
            assertEquals("202401", list.label);
            assertEquals(2, list.entries.size());
            RankItem r = (RankItem) list.entries.get(0);
            assertEquals("abc", r.name);
            assertEquals("bob", r.userName);
            assertArrayEquals(new int[] {5, 20240105, 2500, 3, 1}, new int[] {r.userId, r.dateKey, r.sizeBytes, r.likes, r.rank});
            assertTrue(r.liked);
            assertFalse(((RankItem) list.entries.get(1)).liked);
            assertEquals(11, ServerApi.fetchRanking(a, 1, 1, 0, list)); // no period: nothing asked

            answers.put("w07", "ERR423.No image");
            // An ERR reply returns its number and clears the entries. A bare ERR16 without text
            // parses too, and a bare OK. succeeds with an empty list.
            assertEquals(423, ServerApi.fetchRanking(a, 1, 4, 20240101, list));
            assertTrue(list.entries.isEmpty());
            answers.put("w07", "ERR16");
            assertEquals(16, ServerApi.fetchRanking(a, 1, 4, 20240101, list));
            answers.put("w07", "OK.");
            assertEquals(0, ServerApi.fetchRanking(a, 1, 4, 20240101, list));
            assertTrue(list.entries.isEmpty());

            answers.put("w21", "OK."); // success with an empty body
            // For a vote and an upload, an OK. with nothing after it returns 14, not 0. An empty
            // image name returns 11 before any request.
            assertEquals(14, ServerApi.submitVote(a, "abc", true));
            answers.put("w20", "OK.");
            assertEquals(14, ServerApi.uploadFile(a, png(photo(), "up.png"), 3, "ann"));
            answers.put("w20", "ERR421.Daily limit");
            assertEquals(421, ServerApi.uploadFile(a, png(photo(), "up.png"), 3, "ann"));
            assertEquals(11, ServerApi.submitVote(a, "", true));
        } finally {
            canned.stop(0);
        }
    }

    @Test
    public void signatureKnowsColouredTemplatesAndRefusesForeignPictures() throws Exception {
        // prepare takes the application and runs before any validate call.
        SignatureValidator.prepare(RuntimeEnvironment.getApplication());
        Bitmap page = template(7);
        // Only white pixels of the left two thirds are painted, so the line art stays and the
        // template is still recognised, also after scaling to 640 px.
        for (int y = 0; y < page.getHeight(); y++) // regions of the left part painted over
            for (int x = 0; x < page.getWidth() * 2 / 3; x++)
                if (FloodFill.isWhiteColor(page.getPixel(x, y))) page.setPixel(x, y, 0xff3080d0);
        assertEquals(7, SignatureValidator.validate(page));
        assertEquals(7, SignatureValidator.validate(Bitmap.createScaledBitmap(page, 640, 640, true)));
        assertEquals(150, SignatureValidator.validate(template(150)));
        // validate returns the template's number, or 0 when nothing matches, as for the photo and
        // a blank white page.
        assertEquals(0, SignatureValidator.validate(photo()));
        Bitmap blank = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals(0, SignatureValidator.validate(blank));
    }
}

