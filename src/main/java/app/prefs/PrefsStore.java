/*
 * Stores long values in one private SharedPreferences file named after the configured app name,
 * reached through a single instance built when the class loads. ContactManager keeps its sync time
 * here.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovik.contacts.model.ContactsConfig;
import app.logging.AppLog;

public class PrefsStore {
    /**
     * Built at class load, so ContactsConfig must already have a context by then.
     */
    private static PrefsStore instance = new PrefsStore();
    private SharedPreferences prefs;

    private PrefsStore() {
        prefs = ContactsConfig.getInstance().getContext().getSharedPreferences(ContactsConfig.getInstance().getAppName(), Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(){
        return instance;
    }

    private static void resetInstance() {
        instance = new PrefsStore();
    }

    public void putLong(String key, long value) {
        if (key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        } else {
            AppLog.error("Unable to add long value into preference");
        }
    }

    /**
     * Clears every key, then replaces the shared instance with a new one built from the current
     * config.
     */
    public void clearAll() {
        prefs = ContactsConfig.getInstance().getContext().getSharedPreferences(ContactsConfig.getInstance().getAppName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        resetInstance();
    }

    public long getLong(String key) {
        // Missing keys read as -1, which ContactManager's "> 0" check treats as never synced.
        return prefs.getLong(key, -1);
    }
}
