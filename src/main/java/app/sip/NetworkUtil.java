/*
 * Reports network connectivity and airplane mode, plus a fixed switch for the offline check.
 */
package app.sip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state checks used before tearing down the SIP stack.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * SipManager keeps the stack alive while offline only when this check is on. It is always on.
     */
    public static boolean isNetworkCheckEnabled() {
        return true;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting defaults to 0 and reads as off. Any nonzero value counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
