/*
 * Test helper that drives MainActivity only as a user would. It launches through the package's
 * launch intent, taps the DrawingView with synthetic touch events, and waits. settle polls the
 * activity's renderRequested flag until it is false, then idles the main looper so work posted
 * back by the render thread runs. tapPage is touchPage followed by settle.
 */
package com.dorreza.paintmandalas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user would: launch through the manifest, tap the page, let the render thread settle. */
final class AppDriver {
    private AppDriver() {}

    /** Launches the manifest's launcher activity and waits for its first page. */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // setup takes the activity through create, start and resume, so the page is loaded before
        // settle runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** Waits until the render thread has drawn every queued stroke, then runs the main looper. */
    static void settle(MainActivity activity) throws InterruptedException {
        // Polls at most 1000 times 10 ms, about 10 s, and then carries on without failing. A
        // render thread that never finishes shows up later as a wrong pixel, not as a timeout
        // here.
        for (int i = 0; i < 1000 && activity.renderRequested; i++) Thread.sleep(10);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the DrawingView where it shows page pixel (x, y), then waits for the fill. */
    static void tapPage(MainActivity activity, int x, int y) throws InterruptedException {
        touchPage(activity, x, y);
        settle(activity);
    }

    /** Taps the DrawingView where it shows page pixel (x, y), leaving the fill to the render thread. */
    static void touchPage(MainActivity activity, int x, int y) {
        DrawingView view = activity.drawingView;
        Matrix shown = view.getImageMatrix();
        // Adding 0.5 aims at the pixel's centre, and the image matrix maps it into view
        // coordinates. With a scale of 2 and no shift, page pixel (2, 2) becomes view point (5,
        // 5).
        float[] p = {x + 0.5f, y + 0.5f};
        shown.mapPoints(p);
        long now = SystemClock.uptimeMillis();
        // The down and the up come at the same point 50 ms apart with no meta state, so the view
        // sees a tap and not a drag.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Idling the main looper runs the handlers the touch posted; the fill itself stays on the
        // render thread until settle.
        idle();
    }
}
