/*
 * Decides once, when the class loads, which runtime permissions the app asks for, based on the
 * device's Android version. It offers checks and a single request call for that list, and
 * requestPermissions asks the system only when at least one listed permission is not yet granted.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import log.Logger;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();
    /**
     * Fixed after construction: six base permissions plus READ_PHONE_STATE, then BLUETOOTH_CONNECT
     * on API 31 and up and POST_NOTIFICATIONS on API 33 and up. Example: API 30 gives seven
     * entries, API 31 gives eight and API 33 gives nine.
     */
    private String[] permissions;

    private PermissionManager() {
        List<String> result = new ArrayList<>();
        result.add("android.permission.READ_CONTACTS");
        result.add("android.permission.WRITE_CONTACTS");
        result.add("android.permission.WRITE_EXTERNAL_STORAGE");
        result.add("android.permission.READ_EXTERNAL_STORAGE");
        result.add("android.permission.CAMERA");
        result.add("android.permission.RECORD_AUDIO");

        int OS_VERSION_INT = Build.VERSION.SDK_INT;

        // Special permission for Android 12+ BLUETOOTH_CONNECT
        if (OS_VERSION_INT >= Build.VERSION_CODES.S) {
            result.add("android.permission.READ_PHONE_STATE");
            result.add("android.permission.BLUETOOTH_CONNECT");
        } else {
            result.add("android.permission.READ_PHONE_STATE");
        }

        if(OS_VERSION_INT >= Build.VERSION_CODES.TIRAMISU){
            result.add("android.permission.POST_NOTIFICATIONS");
        }
        permissions = result.toArray(new String[0]);
    }

    public static PermissionManager getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity) {
        Logger.logEntry(this, " askPermissions");

        if (!hasPermissions(activity, permissions)) {
            // The whole list is requested, not only the missing entries, and the answer comes back
            // to the activity's permission callback with request code 1.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    /**
     * Returns false at the first permission not granted. With a null context nothing is checked
     * and true is returned.
     */
    public boolean hasAllPermissions(Context context) {
        Logger.logEntry(this, " hasPermissions");

        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The varargs parameter hides the field, so only what the caller passes is checked. A null
     * context, a null array or an empty list all yield true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        Logger.logEntry(this, " hasPermissions");

        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
