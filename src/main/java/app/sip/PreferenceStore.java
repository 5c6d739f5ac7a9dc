/*
 * Singleton over one private SharedPreferences file named after AppConfig's domain. The instance
 * is created when the class loads, so AppConfig's context and domain must already be set, or the
 * constructor fails. Writes use apply, so they return before the data reaches disk. Reads fall
 * back to false, -1 or null for missing keys.
 */
package app.sip;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static PreferenceStore instance = new PreferenceStore();
    private SharedPreferences preferences;

    private PreferenceStore() {
        preferences = AppConfig.getInstance().getContext().getSharedPreferences(
                AppConfig.getInstance().getDomain(), Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Swaps in a fresh instance, while references already taken from getInstance keep the old
     * object.
     */
    private static void resetInstance() {
        instance = new PreferenceStore();
    }

    public void putInt(String key, int value) {
        if (key != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } else {
            AppLog.logError("Unable to add int value into preference");
        }
    }

    /**
     * Null values are refused as well as null keys; removePreference is the way to delete a key.
     */
    public void putString(String key, String value) {
        if (key != null && value != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            AppLog.logError("Unable to add string value into preference :: key :: " + key);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (key != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } else {
            AppLog.logError("Unable to add boolean value into preference");
        }
    }

    public void clear() {
        // Reopens the file under the current domain first, so clear wipes the store for whichever
        // domain is set now. resetInstance then rebuilds the singleton for that domain.
        preferences = AppConfig.getInstance().getContext().getSharedPreferences(
                AppConfig.getInstance().getDomain(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        PreferenceStore.resetInstance();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        // -1 also serves as the missing-key result, so a stored -1 cannot be told apart from an
        // absent key.
        return preferences.getInt(key, -1);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Only this method is synchronized; the other writes are not.
     */
    public synchronized void removePreference(String key) {
        if (key != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        } else {
            AppLog.logError("sip:: removePreference :: Unable to log preference");
        }
    }
}
