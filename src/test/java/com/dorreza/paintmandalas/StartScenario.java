/*
 * Boots the app end to end in a single Robolectric test. A local community server is started and
 * its address goes into a system property before AppDriver launches MainActivity. The test then
 * requires at least one rendered frame and draws the window into a 480 by 800 bitmap. The server
 * is stopped in finally, so a failed launch or assertion doesn't leave it running.
 */
package com.dorreza.paintmandalas;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubs.community.CommunityServer;

/**
 * Starts the community server stand-in, launches the app through the manifest's launcher intent,
 * waits for the first page from the render thread and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScenario {
    @Test
    public void start() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the server dates uploads by the real clock
        CommunityServer server = new CommunityServer();
        // Set before launch so the address is already in place when the app starts.
        System.setProperty("paintmandalas.server", server.start());
        try {
            MainActivity activity = AppDriver.launch().get();
            assertTrue(activity.renderThread.frameCount > 0);

            View decor = activity.getWindow().getDecorView();
            // The decor view is measured and laid out by hand with exact 480 by 800 specs, so its
            // drawing matches the bitmap's size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File out = new File(System.getProperty("user.dir"), "target/screen.png");
            // mkdirs creates target when it is missing; without it, opening the output stream
            // would fail.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } finally {
            server.stop();
        }
    }
}
