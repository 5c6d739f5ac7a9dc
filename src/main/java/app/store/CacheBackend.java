/*
 * Persists a cache key's state as small JSON files that codec.fileFor locates: one pending value
 * and two entry maps, small and large. Reads return an empty map or null when a file is absent. An
 * unreadable file is deleted, so the next read starts empty. Every write replaces the whole file,
 * and write errors are only logged. JSON null stands in for Java null, so null values survive a
 * round trip.
 */
package app.store;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.codec.CacheCodec;

/**
 * Reads and writes a DualCache's state as JSON files in the folder of its cache key.
 */
class CacheBackend {
    private static final String TAG = "CacheBackend";
    /**
     * VALUE_FILE names the file, and VALUE_NAME is the single JSON key inside it.
     */
    private static final String VALUE_FILE = "value";
    private static final String VALUE_NAME = "value";
    /**
     * The boolean large in segmentFor and persistEntries picks between these two files.
     */
    private static final String SMALL_FILE = "entries";
    private static final String LARGE_FILE = "large-entries";

    private final CacheCodec codec;

    CacheBackend(CacheCodec codec) {
        this.codec = codec;
    }

    /** The saved entries of the small or large map of {@code key}; empty when none are saved. */
    Map<String, String> segmentFor(String key, boolean large) {
        Map<String, String> result = new HashMap<>();
        File file = codec.fileFor(key, large ? LARGE_FILE : SMALL_FILE);
        if (!file.exists()) {
            return result;
        }
        try {
            // The whole file is read into memory and parsed as one JSON object, each of whose keys
            // is an entry.
            JSONObject json = new JSONObject(read(file));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                // JSON null is mapped back to Java null, matching how persistEntries stores null
                // values.
                result.put(name, json.isNull(name) ? null : json.getString(name));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Unreadable entries of " + key + ", dropped", e);
            // Deleting the bad file means later reads return empty instead of failing again. The
            // entries read before the error remain in result.
            file.delete();
        }
        return result;
    }

    /** Reads the saved pending value of {@code key}; null when none is saved. */
    String readValue(String key) {
        File file = codec.fileFor(key, VALUE_FILE);
        if (!file.exists()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(read(file));
            // Both a missing file and a stored JSON null yield null, so callers cannot tell them
            // apart.
            return json.isNull(VALUE_NAME) ? null : json.getString(VALUE_NAME);
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Unreadable value of " + key + ", dropped", e);
            file.delete();
            return null;
        }
    }

    void persistValue(String key, String value) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.NULL is written because putting a Java null would drop the key
            // altogether.
            json.put(VALUE_NAME, value == null ? JSONObject.NULL : value);
            write(codec.fileFor(key, VALUE_FILE), json.toString());
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Could not save the value of " + key, e);
        }
    }

    /**
     * Rewrites the file from the given map alone, so entries not in the map are lost from disk.
     */
    void persistEntries(String key, Map<String, String> entries, boolean large) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
            write(codec.fileFor(key, large ? LARGE_FILE : SMALL_FILE), json.toString());
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Could not save the entries of " + key, e);
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length taken before reading.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                // A short file ends the loop early, and n keeps only the bytes actually read.
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        }
    }

    private static void write(File file, String text) throws IOException {
        // FileOutputStream truncates an existing file, so the old contents are fully replaced.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
