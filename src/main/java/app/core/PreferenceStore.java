/*
 * Stores app settings in one private SharedPreferences file, reached through a single instance
 * that is created when the class loads. Each setter writes one key, commits synchronously, and
 * logs through Logger when the key is null or the commit fails. remove and clearAll use apply
 * instead. Getters fall back to fixed defaults for absent keys. Every call goes through the shared
 * prefs field, which clearAll replaces with a freshly fetched handle.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.constants.ActivityTracker;
import log.Logger;

/**
 * Wraps one private SharedPreferences file, fetched through ActivityTracker when the class is
 * first used.
 */
public class PreferenceStore {

    /**
     * Created eagerly at class load, so ActivityTracker must already return its instance and
     * preferences name the first time PreferenceStore is touched.
     */
    private static final PreferenceStore instance = new PreferenceStore();
    private SharedPreferences prefs;

    private PreferenceStore() {
        prefs = ActivityTracker.getInstance().getSharedPreferences(ActivityTracker.getInstance().getPreferencesName(), Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Zero is stored like any other value, so a counter or flag can be set back to 0.
     * commit writes synchronously and returns whether the write succeeded.
     */
    public void setInt(String name, int value) {
        if (name != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(name, value);

            if (!editor.commit()) {
                Logger.logError("String :: Unable to add preference :: " + name);
            }
        } else {
            Logger.logError("Tried to add invalid string");
        }
    }

    /**
     * Same path as setInt: a null name is only logged, and a failed synchronous commit is logged
     * with the key name.
     */
    public void setLong(String name, long value) {
        if (name != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(name, value);

            if (!editor.commit()) {
                Logger.logError("String :: Unable to add preference :: " + name);
            }
        } else {
            Logger.logError("Tried to add invalid string");
        }
    }

    /**
     * A null value is rejected, so removing a key needs remove().
     */
    public void setString(String name, String value) {
        if (name != null && value != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(name, value);

            if (!editor.commit()) {
                Logger.logError("String :: Unable to add preference :: " + name);
            }
        } else {
            Logger.logError("Tried to add invalid string");
        }
    }

    /**
     * A null name writes nothing, so the key keeps its previous value or stays absent.
     */
    public void setBoolean(String name, boolean value) {
        if (name != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(name, value);

            if (!editor.commit()) {
                Logger.logError("Boolean :: Unable to add preference :: " + name);
            }
        } else {
            Logger.logError("Tried to add invalid boolean");
        }
    }

    /**
     * Fetches the preferences again before clearing. apply writes to disk asynchronously.
     */
    public void clearAll() {
        // Reassigning the field means every later read and write also uses this newly fetched
        // handle, not only this clear.
        prefs = ActivityTracker.getInstance().getSharedPreferences(ActivityTracker.getInstance().getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * An absent key and a stored false both return false, so callers cannot tell them apart.
     */
    public boolean getBoolean(String name) {
        return prefs.getBoolean(name, false);
    }

    /**
     * An absent key and a stored 0 both return 0.
     */
    public int getInt(String name) {
        return prefs.getInt(name, 0);
    }

    public String getString(String name) {
        // Returns null for a key that was never set.
        return prefs.getString(name, null);
    }

    /**
     * apply writes in the background. Reads through this class see the removal at once.
     */
    public synchronized void remove(String name) {
        // Unlike the setters, a null key is logged here rather than passed to the editor.
        if (name != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(name);
            editor.apply();
        } else {
            Logger.logError("Preference :: Invalid key to remove a value from preferences");
        }
    }
}
