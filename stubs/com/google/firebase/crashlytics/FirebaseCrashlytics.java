// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served): only the members the app
// calls. While collection is enabled, an uncaught exception is written to the Android log before
// the previous handler runs; nothing is uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled;
    private boolean handlerInstalled;

    /**
     * Returns a fixed instance, unlike the library, which looks it up from the default FirebaseApp
     * and fails when Firebase is not initialized.
     */
    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    private FirebaseCrashlytics() {
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        if (enabled && !handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    if (collectionEnabled) {
                        Log.e("Crashlytics", "Uncaught exception in " + thread.getName(), throwable);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }
}
