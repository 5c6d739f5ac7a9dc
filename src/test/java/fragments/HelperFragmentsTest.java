/*
 * Unit checks for small helpers: a segmented byte string compared with a flat one, a disk-backed
 * cache reloaded from its folder, model builders, a serial executor, interpolation maths, wake
 * lock tags and an OS-info value type. Members that are not public are reached by reflection with
 * setAccessible. The only shared state is the temporary folder, which JUnit makes fresh for each
 * test.
 */
package fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.animation.Interpolators;
import app.buffer.Buffer;
import app.buffer.ByteString;
import app.codec.CacheCodec;
import app.common.TaskRunner;
import app.model.QueryItem;
import app.model.SearchQuery;
import app.model.Settings;
import app.model.SwappedTimeRange;
import app.model.TimeRange;
import app.root.DeviceData;
import app.store.DualCache;
import app.wakelock.WakeLockTags;
import executor.ExecutorFactory;
import motion.Mover;

/** The small helper fragments: byte strings, the dual cache, value builders and small utilities. */
@RunWith(RobolectricTestRunner.class)
public class HelperFragmentsTest {

    /**
     * Gives each test a new temporary directory and deletes it afterwards, so cache files never
     * carry between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** ByteString(byte[]) is package-private, as in Okio. */
    private static ByteString bytes(String text) throws Exception {
        Constructor<ByteString> constructor = ByteString.class.getDeclaredConstructor(byte[].class);
        constructor.setAccessible(true);
        // The cast to Object passes the byte array as the single constructor argument instead of
        // letting varargs spread its elements.
        return constructor.newInstance((Object) text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void segmentedByteStringWorksAcrossItsSegments() throws Exception {
        Buffer buffer = new Buffer();
        Method writeTo = ByteString.class.getDeclaredMethod("writeTo", Buffer.class);
        writeTo.setAccessible(true);
        // After both writes the buffer holds 7 + 15 = 22 bytes, "Hello, segmented world".
        writeTo.invoke(bytes("Hello, "), buffer);
        writeTo.invoke(bytes("segmented world"), buffer);
        Constructor<?> segmented = Class.forName("app.buffer.SegmentedByteString").getDeclaredConstructor(Buffer.class, int.class);
        segmented.setAccessible(true);
        // Built over the buffer's first 20 bytes, so it covers "Hello, segmented wor" and must
        // equal the flat string of those bytes.
        ByteString s = (ByteString) segmented.newInstance(buffer, 20);

        ByteString flat = bytes("Hello, segmented wor");
        // Equality is checked both ways and with matching hash codes, since either class may be on
        // the left.
        assertEquals(flat, s);
        assertEquals(s, flat);
        assertEquals(flat.hashCode(), s.hashCode());
        assertArrayEquals(flat.toByteArray(), s.toByteArray());
        // Indices 4 to 10 of "Hello, segmented wor" are "o, seg", and index 17 is the 'w'.
        assertEquals("o, seg", s.substring(4, 10).utf8());
        assertEquals('w', s.getByte(17));
        assertTrue(s.rangeEquals(3, bytes("lo, se"), 0, 6));
        assertTrue(s.rangeEquals(5, ", segm".getBytes(StandardCharsets.UTF_8), 0, 6));
        // From offset 18 only "or" remains, so a five-byte comparison runs past the end and
        // returns false.
        assertFalse(s.rangeEquals(18, "world".getBytes(StandardCharsets.UTF_8), 0, 5));
    }

    @Test
    public void dualCacheWritesThroughItsBackendAndCreateReadsItBack() throws Exception {
        File root = folder.newFolder();
        TaskRunner runner = new TaskRunner();
        DualCache cache = DualCache.create("user", new CacheCodec(root), runner);
        // Keys and values are trimmed, so " key " is stored as "key" with "value", and putting
        // that same pair again returns false.
        assertTrue(cache.putSmall(" key ", " value "));
        assertFalse(cache.putSmall("key", "value"));
        // 63 more keys bring the map to 64 entries, the limit, so the next put returns false.
        for (int i = 1; i < 64; i++) {
            cache.putSmall("k" + i, "v");
        }
        assertFalse(cache.putSmall("one-too-many", "v"));
        cache.queueValue("pending");
        runner.submit(() -> null).get(5, TimeUnit.SECONDS); // the runner is serial: the writes are done

        // A new cache over the same folder reads the stored state back: all 64 small entries, no
        // large ones and the queued value.
        DualCache reloaded = DualCache.create("user", new CacheCodec(root), new TaskRunner());
        assertEquals(64, reloaded.getSmallEntries().size());
        assertEquals("value", reloaded.getSmallEntries().get("key"));
        assertEquals(Collections.emptyMap(), reloaded.getLargeEntries());
        assertEquals("pending", reloaded.getPendingValue());
        // The pending value can also be read without creating a cache.
        assertEquals("pending", DualCache.readPendingValue("user", new CacheCodec(root)));
    }

    @Test
    public void modelBuildersBuildTheirValues() {
        TimeRange range = TimeRange.builder().setStart(5).setEnd(9).build();
        // The end is set before the start, yet each lands in its own field.
        SwappedTimeRange swapped = SwappedTimeRange.builder().setEnd(2).setStart(1).build();
        Settings settings = Settings.builder().setValue(range).build();
        List<QueryItem> items = new ArrayList<>();
        SearchQuery query = SearchQuery.builder().setTitle("rates").setItems(items).build();
        // The item is added after build(), and the count of 1 below shows the query did not copy
        // the list.
        items.add(new QueryItem());

        assertEquals(5, settings.getValue().getStart());
        assertEquals(9, settings.getValue().getEnd());
        assertEquals(1, swapped.getStart());
        assertEquals(2, swapped.getEnd());
        assertEquals("rates", query.getTitle());
        assertEquals(1, query.getItems().size()); // a read-only view of the list given
        try {
            query.getItems().clear();
            throw new AssertionError("the items are writable");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void executorFactoryRunsTasksOneAtATimeInOrder() throws Exception {
        // The factory class is not public, so it is built by reflection and used through the
        // ExecutorFactory interface.
        Constructor<?> factory = Class.forName("executor.DefaultExecutorFactory").getDeclaredConstructor();
        factory.setAccessible(true);
        // Though asked for 4 threads, the executor must run the three tasks one at a time, in
        // submission order, on one thread.
        ExecutorService executor = ((ExecutorFactory) factory.newInstance()).newExecutor(Executors.defaultThreadFactory(), 4);
        List<String> runs = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            int n = i;
            executor.submit(() -> runs.add(n + Thread.currentThread().getName()));
        }
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // Each entry is the task's single-digit index followed by the thread name, so dropping the
        // first character leaves the name.
        String thread = runs.get(0).substring(1);
        assertEquals(List.of("0" + thread, "1" + thread, "2" + thread), runs);
    }

    @Test
    public void interpolatorsAndMoverGiveTheirValues() {
        // lerp(10, 20, 0.25) = 10 + 0.25 × (20 − 10) = 12.5.
        assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 0f);
        assertEquals(1f, Interpolators.easeInOutInterpolator.getInterpolation(1f), 0.001f);
        // At the midpoint ease-out is already ahead of linear progress, and ease-in is still
        // behind it.
        assertTrue(Interpolators.easeOutInterpolator.getInterpolation(0.5f) > Interpolators.linearInterpolator.getInterpolation(0.5f));
        assertTrue(Interpolators.easeInInterpolator.getInterpolation(0.5f) < 0.5f);

        float[] received = new float[2];
        new Mover().update(3f, 100f, 2f, (value, second) -> {
            received[0] = value;
            received[1] = second;
        });
        assertArrayEquals(new float[]{3f, 0f}, received, 0f);
    }

    @Test
    public void wakeLockTagsAndOsDataGiveTheirValues() {
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t");
        // The tag is a number followed by the given suffix.
        String tag = WakeLockTags.buildWakeLockTag(lock, ":sync");
        long key = Long.parseLong(tag.substring(0, tag.length() - ":sync".length()));
        // The number packs the process id into the upper 32 bits and the lock's identity hash into
        // the lower 32; for pid 1234, key >>> 32 gives 1234 and (int) key gives the hash.
        assertEquals(Process.myPid(), key >>> 32);
        assertEquals(System.identityHashCode(lock), (int) key);
        // A null suffix gives the number alone.
        assertEquals(String.valueOf(key), WakeLockTags.buildWakeLockTag(lock, null));

        DeviceData.OsInfo os = DeviceData.OsInfo.create("15", "VanillaIceCream", false);
        // OsInfo compares by value: equal fields give equal objects and hash codes, and the
        // boolean alone makes two of them differ.
        assertEquals(DeviceData.OsInfo.create("15", "VanillaIceCream", false), os);
        assertEquals(DeviceData.OsInfo.create("15", "VanillaIceCream", false).hashCode(), os.hashCode());
        assertNotEquals(DeviceData.OsInfo.create("15", "VanillaIceCream", true), os);
    }
}
