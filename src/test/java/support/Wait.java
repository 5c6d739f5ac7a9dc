/*
 * Polling helpers that let tests wait on asynchronous replies while the main looper stays paused.
 * waitFor is the core loop: it idles the looper, tests the condition, sleeps, and gives up at a
 * wall-clock deadline. started and dialog are waitFor with a fixed condition. message and ok act
 * on the dialog shown last, so dialog or message should run before ok.
 */
package support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Waiting for replies in tests. Usage: {@code Wait.waitFor(() -> listener.value != null);}
 * Idles the paused main looper (where NetworkMonitor, AsyncTask and the screens post their callbacks)
 * and sleeps a few ms, until the condition holds; fails after 10 s. Delayed posts (retries) are not run.
 * Also waits for what replies bring up: the next screen an activity starts, a DialogManager dialog.
 */
public final class Wait {

    private Wait() {
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, because replies come from other threads and not from
        // the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only the tasks that are due now; the looper's clock does not advance, so
            // delayed posts stay queued.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so the condition always gets one last
            // check after the last idle.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // The short sleep gives OkHttp threads time to deliver replies between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the activity starts (permission requests left aside); its intent. */
    public static Intent started(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so skipped permission intents
            // are consumed. The array keeps a match across lambda calls, since a later poll may
            // find nothing.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for a DialogManager dialog (not the loader) to show. */
    public static AlertDialog dialog() {
        // isShowing excludes a dialog that has already been dismissed, so an earlier dialog is not
        // taken for the one awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The same, and its message. */
    public static String message() {
        // Casts the message view to TextView and throws if the dialog has no view with this id.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the dialog shown last with its first button (OK, Yes, Continue). */
    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, such as the dismissal and its listener, before the test goes
        // on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
