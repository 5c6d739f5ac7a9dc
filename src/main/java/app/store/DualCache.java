/*
 * Holds two in-memory string maps with different segment limits plus one pending string for a
 * cache key, and writes changes to a CacheBackend on a TaskRunner rather than on the caller. Each
 * write marks its part dirty under a lock and submits a flush. The flush clears the mark under the
 * same lock, then persists outside it, so a write arriving during a save marks the part dirty
 * again and a later run saves it. create() fills all three parts from the backend before use.
 */
package app.store;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.common.StringUtils;
import app.common.TaskRunner;
import app.codec.CacheCodec;

public class DualCache {
    private final CacheMap smallCache;
    private final CacheMap largeCache;
    /**
     * The mark means the value changed since it was last persisted.
     */
    private final AtomicMarkableReference<String> pendingValue = new AtomicMarkableReference<>(null, false);

    private final CacheBackend backend;
    private final String cacheKey;
    private final TaskRunner runner;

    /**
     * Starts empty; create() is the path that loads stored state.
     */
    public DualCache(String cacheKey, CacheCodec codec, TaskRunner runner) {
        smallCache = new CacheMap(false);
        largeCache = new CacheMap(true);

        this.cacheKey = cacheKey;
        backend = new CacheBackend(codec);
        this.runner = runner;
    }

    /**
     * Loads go through a backend built here, while the instance keeps its own backend from the
     * constructor with the same codec. The pending value is set unmarked, so loading it does not
     * trigger a write back.
     */
    public static DualCache create(String cacheKey, CacheCodec codec, TaskRunner runner) {
        CacheBackend backend = new CacheBackend(codec);
        DualCache instance = new DualCache(cacheKey, codec, runner);

        instance.smallCache.buffer.getReference().loadFrom(backend.segmentFor(cacheKey, false));
        instance.largeCache.buffer.getReference().loadFrom(backend.segmentFor(cacheKey, true));
        instance.pendingValue.set(backend.readValue(cacheKey), false);

        return instance;
    }

    public static String readPendingValue(String key, CacheCodec codec) {
        CacheBackend backend = new CacheBackend(codec);
        return backend.readValue(key);
    }

    public Map<String, String> getSmallEntries() {
        return smallCache.getEntries();
    }

    public Map<String, String> getLargeEntries() {
        return largeCache.getEntries();
    }

    public String getPendingValue() {
        return pendingValue.getReference();
    }

    public boolean putSmall(String key, String value) {
        return smallCache.put(key, value);
    }

    /**
     * Truncates to 1024 before comparing, so a value that is equal after truncation is not queued
     * again. Each changed value submits one flush task.
     */
    public void queueValue(String value) {
        String truncated = CacheSegment.truncate(value, 1024);

        synchronized (pendingValue) {
            if (StringUtils.isSame(truncated, pendingValue.getReference())) return;
            pendingValue.set(truncated, true);
        }

        runner.submit(this::flushTask);
    }

    private Object flushTask() throws Exception {
        flushPending();
        return null;
    }

    /**
     * Takes the value and clears the mark in one locked step, then persists outside the lock. A
     * task that finds no mark, because an earlier one already wrote, does nothing.
     */
    private void flushPending() {
        boolean changed = false;
        String out = null;
        synchronized (pendingValue) {
            if (pendingValue.isMarked()) {
                out = getPendingValue();
                pendingValue.set(out, false);
                changed = true;
            }
        }

        if (changed) {
            backend.persistValue(cacheKey, out);
        }
    }

    /**
     * One size class of entries; the large map passes 8192 where the small one passes 1024 as the
     * segment's second argument.
     */
    private class CacheMap {
        final AtomicMarkableReference<CacheSegment> buffer;
        private final AtomicReference<Callable<Void>> pendingTask = new AtomicReference<>(null);
        private final boolean large;

        public CacheMap(boolean isLarge) {
            large = isLarge;

            CacheSegment segment = new CacheSegment(64, (large) ? 8192 : 1024);
            buffer = new AtomicMarkableReference<>(segment, false);
        }

        public Map<String, String> getEntries() {
            return buffer.getReference().entries();
        }

        /**
         * Returns false and schedules nothing when the segment refuses the entry. Otherwise it
         * marks the buffer dirty and schedules a flush.
         */
        public boolean put(String key, String value) {
            synchronized (this) {
                if (!buffer.getReference().tryPut(key, value)) return false;

                buffer.set(buffer.getReference(), true);
            }

            schedule();
            return true;
        }

        /**
         * The compare-and-set lets only one flush task per map wait in the runner. Further puts
         * before it starts just leave the mark set.
         */
        private void schedule() {
            Callable<Void> candidate = this::runTask;

            if (pendingTask.compareAndSet(null, candidate)) {
                runner.submit(candidate);
            }
        }

        /**
         * Clears pendingTask before flushing, so a put that lands during the flush can schedule a
         * new task instead of waiting for the next put.
         */
        private Void runTask() throws Exception {
            pendingTask.set(null);
            flushBuffer();
            return null;
        }

        /**
         * Reads the entries and clears the mark under the map's lock, then saves them outside it.
         * An unmarked buffer saves nothing.
         */
        private void flushBuffer() {
            Map<String, String> snapshot = null;

            synchronized (this) {
                if (buffer.isMarked()) {
                    snapshot = buffer.getReference().entries();
                    buffer.set(buffer.getReference(), false);
                }
            }

            if (snapshot != null) {
                backend.persistEntries(cacheKey, snapshot, large);
            }
        }
    }
}
