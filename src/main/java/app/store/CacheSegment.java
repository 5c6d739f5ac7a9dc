/*
 * Keeps a size-bounded map of trimmed, length-capped strings behind one lock. Every write,
 * including loadFrom, goes through tryPut, so the limits always hold. entries() hands out copies
 * so readers never see later changes.
 */
package app.store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A map of at most maxEntries keys whose keys and values are trimmed and cut to maxLength.
 */
class CacheSegment {
    private final Map<String, String> entries = new HashMap<>();
    private final int maxEntries;
    private final int maxLength;

    CacheSegment(int maxEntries, int maxLength) {
        this.maxEntries = maxEntries;
        this.maxLength = maxLength;
    }

    /** Adds the loaded entries, under the same limits as tryPut. */
    synchronized void loadFrom(Map<String, String> loaded) {
        for (Map.Entry<String, String> entry : loaded.entrySet()) {
            // The loaded map's iteration order decides which entries are dropped once maxEntries
            // is reached. Keys that become equal after truncation overwrite each other.
            tryPut(entry.getKey(), entry.getValue());
        }
    }

    /** A snapshot of the entries. */
    synchronized Map<String, String> entries() {
        // Copied under the lock, so the snapshot is consistent and later puts do not change it.
        return Collections.unmodifiableMap(new HashMap<>(entries));
    }

    /**
     * Stores the entry. False when nothing changed: the map is full and the key is new, or the key
     * already holds that value.
     */
    synchronized boolean tryPut(String key, String value) {
        String k = truncate(key, maxLength);
        // The full-map check uses the truncated key, so a key that shortens onto an existing one
        // still counts as an update.
        if (entries.size() >= maxEntries && !entries.containsKey(k)) {
            return false;
        }
        String v = truncate(value, maxLength);
        // A null value counts as equal to a stored null, so re-putting null reports no change.
        if (entries.containsKey(k) && Objects.equals(entries.get(k), v)) {
            return false;
        }
        entries.put(k, v);
        return true;
    }

    /** Trims {@code s} and cuts it to {@code maxLength} characters; null stays null. */
    static String truncate(String s, int maxLength) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        // Example with maxLength 5: "  hello world " trims to "hello world", and that is cut to
        // "hello".
        return s.length() > maxLength ? s.substring(0, maxLength) : s;
    }
}
