/*
 * Sets the static instance in onCreate, so getInstance and getContext return null before the
 * Application starts. The current activity changes only through setCurrentActivity, register or
 * track, and is cleared when that same activity is destroyed. appCode and appName are public
 * fields read back unchanged by getEncryptionKey and getPreferencesName.
 */
package app.constants;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.device.AppInfo;

/**
 * Base Application: holds the application instance, the activity currently in front and the two
 * values the subclass assigns at start-up (appCode seeds the payload cipher key, appName names the
 * SharedPreferences file).
 */
public class ActivityTracker extends Application {

    /**
     * Set once in onCreate; both static getters return this same field.
     */
    private static ActivityTracker instance;

    private Activity currentActivity;

    public String appCode;

    public String appName;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static ActivityTracker getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.setAppContext(this);
        // Only onActivityDestroyed acts; starting or resuming an activity does not change the
        // current one.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed activity is no longer the current one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Same as setCurrentActivity, as is track below.
     */
    public void register(Activity activity) {
        setCurrentActivity(activity);
    }

    public void track(Activity activity) {
        setCurrentActivity(activity);
    }

    /**
     * Returns appCode unchanged, so it is null until the subclass assigns it.
     */
    public String getEncryptionKey() {
        return appCode;
    }

    public String getPreferencesName() {
        return appName;
    }
}
