package app.wakelock;

import android.os.PowerManager;
import android.text.TextUtils;

/**
 * Builds wake lock tags from the process id, the lock's identity hash and an optional suffix.
 */

@Deprecated
public class WakeLockTags {

    public static String buildWakeLockTag(android.os.PowerManager.WakeLock wakeLock, String tag) {
        // The cast to long must come before the shift, because an int shifted by 32 is unchanged.
        // For example, pid 1234 and hash 5 give 5299989643269.
        String keyTag = String.valueOf((long) android.os.Process.myPid() << 32 | System.identityHashCode(wakeLock));

        // This avoids concat(null), which throws.
        if (true == TextUtils.isEmpty(tag)) {
            tag = "";
        }

        return keyTag.concat(tag);
    }
}
