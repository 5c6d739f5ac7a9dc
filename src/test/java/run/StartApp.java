/*
 * A single test that boots the app as a launch would and prints each screen it reaches with its
 * visible texts. It resets the local backend, takes the launcher intent from the package manager
 * and builds that activity. It then advances the main looper's clock by 2 s so that delayed work
 * runs, and opens and prints whichever activity the first screen started. If nothing was started
 * by then, getNextStartedActivity gives null and open throws.
 */
package run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import support.Backend;

/**
 * Starts the app in its host: the backend stand-in (stubs/backend) on -Dbackend.port, then
 * Robolectric, which creates MyApplication from the manifest; the launcher activity is started
 * as the launcher starts it and, past its 2 s delay, the screen reached is printed with its
 * visible texts. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        print(screen);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(open(Shadows.shadowOf(screen).getNextStartedActivity()));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and the first layout, so views exist before printing.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what the lifecycle posted to the paused looper, so texts set by those callbacks are
        // already in the views.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Stops at a hidden view, so texts inside gone or invisible subtrees are never printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
