/*
 * Runs StartScenario through JUnit from a plain main method, prints each failure's trace to stderr
 * and a one-line outcome to stdout, and exits with 0 on success and 1 on failure.
 */
package com.dorreza.paintmandalas;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs {@link StartScenario} (the app launched under Robolectric) and exits
 * with its outcome.
 */
public class StartApp {
    public static void main(String[] args) {
        // Set before any test starts, so Robolectric instruments the Android classes at run time
        // instead of using pre-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartScenario.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.out.println(result.wasSuccessful() ? "Started; screenshot in target/screen.png" : "Start failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
