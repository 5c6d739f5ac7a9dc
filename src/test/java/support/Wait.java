package support;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/**
 * Waiting for replies in tests. Usage: {@code Wait.waitFor(() -> listener.value != null);}
 * Idles the paused main looper (where NetworkMonitor, AsyncTask and the screens post their callbacks)
 * and sleeps a few ms, until the condition holds; fails after 10 s. Delayed posts (retries) are not run.
 */
public final class Wait {

    private Wait() {
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
