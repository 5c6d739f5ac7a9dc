/*
 * Describes the device's connection state as display strings: carrier name, connection type and
 * whether this process is in the foreground. System services are obtained through
 * ActivityTracker.getInstance().
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.constants.ActivityTracker;
import log.Logger;

public class ConnectionHelper {

  private static final ConnectionHelper instance = new ConnectionHelper();
  private ConnectionHelper() { /* no instance */ }

  public static String getNetworkOperator() {
    TelephonyManager telephonyManager = ((TelephonyManager) ActivityTracker.getInstance()
        .getSystemService(Context.TELEPHONY_SERVICE));
    if (telephonyManager != null) {
      String netOp = telephonyManager.getNetworkOperatorName();
      // A null or blank carrier name becomes "None"; otherwise the name is read a second time and
      // returned.
      return (netOp == null || netOp.trim().length() <= 0) ? "None" :
          telephonyManager.getNetworkOperatorName();
    }
    return "None";
  }

  public static String getConnectionType() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) ActivityTracker.getInstance()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Four outcomes: "WIFI", "Mobile Data", "No network connection", or "None" when the service is
    // unavailable.
    if (connectivityManager != null) {
      NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
      if (netInfo != null && netInfo.isConnected()) {

        Logger.info("AppController :: Connected Network :: " + netInfo.getType());
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "Mobile Data".
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          return "WIFI";
        } else {
          return "Mobile Data";
        }
      } else {
        return "No network connection";
      }
    }
    return "None";
  }

  public static boolean isForegroundApp() {
    ActivityManager.RunningAppProcessInfo myProcess =
        new ActivityManager.RunningAppProcessInfo();
    // Fills the importance of this process; visible counts as foreground as well as foreground
    // proper.
    ActivityManager.getMyMemoryState(myProcess);
    return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
  }

}
