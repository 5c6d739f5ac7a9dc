/*
 * Maps a cache key and a file name to a File under one root folder, creating the key's folder on
 * each lookup.
 */
package app.codec;

import java.io.File;

/**
 * Where cached state lives on disk: one folder per cache key under a root folder.
 */
public final class CacheCodec {

    private final File rootDir;

    public CacheCodec(File rootDir) {
        this.rootDir = rootDir;
    }

    /** The file {@code name} in the folder of {@code key}; the folder is made if missing. */
    public File fileFor(String key, String name) {
        File dir = new File(rootDir, key);
        // Also makes a missing root; the named file itself is not created.
        dir.mkdirs();
        return new File(dir, name);
    }
}
