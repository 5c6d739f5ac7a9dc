/*
 * Callback that signals the stored contacts have finished loading into memory.
 */
package app.prefs;

/**
 * Told by ContactManager when the stored contacts have been read into memory.
 */
public interface ContactLoadCallback {
    void onLoaded();
}
