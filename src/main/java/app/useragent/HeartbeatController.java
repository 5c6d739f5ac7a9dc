/*
 * Holds one eagerly created instance with a set of LibraryVersion entries. Readers only ever get
 * copies of that set, never the set itself.
 */
package app.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The process-wide registry of library versions that every user agent carries. */
final class HeartbeatController {

    private static final HeartbeatController INSTANCE = new HeartbeatController();

    private final Set<LibraryVersion> libraryVersions = new HashSet<>();

    private HeartbeatController() {
    }

    static HeartbeatController getInstance() {
        return INSTANCE;
    }

    /** A snapshot of the registered versions. */
    Set<LibraryVersion> getLibraryVersions() {
        // Locks on the set itself, so any code that writes to it must hold the same monitor. The
        // copy is then wrapped read-only, so callers cannot change the registry through it.
        synchronized (libraryVersions) {
            return Collections.unmodifiableSet(new HashSet<>(libraryVersions));
        }
    }
}
