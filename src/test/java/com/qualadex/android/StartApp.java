/*
 * Runs the app to be watched rather than checked. It clears old pictures, signs a user in if
 * start.user is set, launches the app, and then loops, waiting for each change of the front
 * activity. Each pass compares the new front with the old one: a change is printed, an unchanged
 * front uses up one start.back press, and when no presses remain the loop ends. The screens
 * counter numbers the saved pictures in the order they are printed.
 */
package com.qualadex.android;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import java.util.List;

/**
 * The README's start command (not a test: surefire's default includes leave it out):
 * <pre>mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.user=email:password] [-Dstart.back=n]</pre>
 * Starts the backend stand-in, signs the user in on it if one is given, launches the app's
 * launcher activity under Robolectric and follows the activities it starts, printing each screen
 * with the text it shows and saving a picture of it in target/screens; start.back presses Back
 * that many times once the app holds still.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** How long a screen other than the launcher may hold still before the app counts as idle. */
    private static final long QUIET_MS = 5_000;
    /** How long the launcher may take to load (the first content sync among it). */
    private static final long LAUNCH_MS = 60_000;

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void start() throws IOException {
        // listFiles returns null when the directory does not exist yet, hence the fallback to an
        // empty array.
        File[] old = new File("target/screens").listFiles();
        for (File png : old != null ? old : new File[0]) {
            png.delete();
        }
        System.out.println("Backend stand-in on " + app.backend().url());
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            // The value is split at the first colon only, so "name:pa:ss" gives the password
            // "pa:ss". With no colon the password is empty.
            String[] login = user.split(":", 2);
            app.signIn(login[0], login.length > 1 ? login[1] : "");
            System.out.println("Signed in on the stand-in as " + login[0]);
        }
        int backs = Integer.getInteger("start.back", 0);

        Activity launcher = app.launch();
        Activity front = launcher;
        print("Launched", front);
        int seen = app.shown().size();
        while (front != null) {
            // The launcher gets LAUNCH_MS because it runs the first content sync. Later screens
            // only have to stay unchanged for QUIET_MS.
            Activity next = app.waitForNextScreen(front, front == launcher ? LAUNCH_MS : QUIET_MS);
            List<Activity> shown = app.shown();
            // seen walks over the activities started since the last pass. Any that is not the new
            // front was covered by a later one and is reported as behind.
            for (; seen < shown.size(); seen++) {
                if (shown.get(seen) != next) {
                    System.out.println("\n== " + shown.get(seen).getClass().getSimpleName() + " (started, now behind)");
                }
            }
            // A null next means no activity remains. print reports that, front becomes null, and
            // the loop ends.
            if (next != front) {
                print(next == null ? "Closed" : "In front", next);
            } else if (backs-- > 0) {
                System.out.println("\n(Back pressed)");
                app.pressBack();
            } else {
                break;
            }
            front = next;
        }
    }

    private int screens;

    private void print(String what, Activity activity) throws IOException {
        if (activity == null) {
            System.out.println("\n== " + what + ": the app has no screen left");
            return;
        }
        // The pre-incremented counter gives a two-digit prefix that keeps the pictures in order,
        // for example 01-SplashActivity.png, then 02-….
        File png = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        AppTestSupport.saveScreenshot(activity, png);
        System.out.println("\n== " + what + ": " + activity.getClass().getSimpleName() + "  (" + png + ")");
        for (String text : AppTestSupport.visibleText(activity)) {
            System.out.println("   " + text.replace("\n", "\n   "));
        }
    }
}
