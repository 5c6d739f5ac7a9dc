/*
 * Static holder for app and device facts: the signing-certificate hash, the version name and code,
 * the Android ID, free space on the data partition and the UI language. Every package or settings
 * lookup goes through appContext, so setAppContext must run before getAppSignature,
 * getVersionName, getVersionCode or getAndroidId. The signature hash and the Android ID are cached
 * in static fields after a successful lookup. The version lookups use their cached fields only
 * when those fields differ from their initial values; otherwise they query the package manager on
 * every call.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;

import log.Logger;

import java.security.MessageDigest;
import java.util.Locale;

public class AppInfo {

  private static final AppInfo instance = new AppInfo();
  private static String signatureHash;
  private static String deviceId;
  private static Context appContext;
  private AppInfo() {
    //no instance
  }

  /**
   * Sentinels: null and -1 mean "not cached".
   */
  private static String cachedAppId = null;
  private static String cachedVersionName = null;
  private static int cachedVersionCode = -1;

  /**
   * Digests the raw certificate bytes and Base64-encodes them with NO_WRAP, so the result is one
   * line. Any failure is logged and yields null.
   */
  public static String hashSignature(Signature signature) {
    try {
      byte[] signBytes = signature.toByteArray();
      MessageDigest md = MessageDigest.getInstance("SHA");
      byte[] sha1cHash = md.digest(signBytes);
      return Base64.encodeToString(sha1cHash, Base64.NO_WRAP);
    } catch (Exception e) {
      Logger.error("AppData :: Encode Sig :: Error :: " + e.getMessage());
    }
    return null;
  }

  public static String getAppSignature() {
    // A null result, from a failed lookup or hashing, is not cached, so the next call tries again.
    if (signatureHash == null) {

      // Before API 28 the signatures come from GET_SIGNATURES. From 28 on they come from
      // signingInfo.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        try {
          int flags = PackageManager.GET_SIGNATURES;
          PackageInfo packageInfo = appContext
              .getPackageManager()
              .getPackageInfo(appContext.getApplicationInfo().packageName, flags);
          for (Signature signature : packageInfo.signatures) {
            // With several signers each hash overwrites the previous one, so the last signer's
            // hash is kept.
            setAppSignature(AppInfo.hashSignature(signature));
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          Logger.error("AppData :: App Signature :: < 28 :: Error :: " + e.getMessage());
        }

      } else {
        try {
          int flags = PackageManager.GET_SIGNING_CERTIFICATES;
          PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(
              appContext.getApplicationInfo().packageName, flags);
          Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
          for (Signature signature : signatures) {
            setAppSignature(hashSignature(signature));
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          Logger.error("AppData :: App Signature :: Error :: " + e.getMessage());
        }

      }
    }

    return signatureHash;
  }

  public static String getVersionName() {
    if (cachedVersionName == null) {
      try {
        return appContext.getPackageManager()
            .getPackageInfo(appContext.getPackageName(), 0).versionName;
      } catch (Exception ignored) {
        return null;
      }
    } else {
      return cachedVersionName;
    }
  }

  public static long getAvailableDiskSpace() {
    // Free bytes are availableBlocks × blockSize in long arithmetic, e.g. 1000 blocks of 4096
    // bytes = 4,096,000.
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize = statFs.getBlockSizeLong();
    long availableBlocks = statFs.getAvailableBlocksLong();
    return availableBlocks * blockSize;
  }

  public static int getVersionCode() {
    if (cachedVersionCode == -1) {
      try {
        return appContext.getPackageManager()
            .getPackageInfo(appContext.getPackageName(), 0).versionCode;
      } catch (Exception ignored) {
        return -1;
      }
    } else {
      return cachedVersionCode;
    }
  }

  public static String getAndroidId() {
    // A blank cached ID is treated like a missing one and read again.
    if (deviceId == null || deviceId.trim().length() == 0) {
      deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return deviceId;
  }

  public static String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  public static boolean hasEnoughDiskSpace() {
    // Threshold is 2000 bytes, compared strictly.
    return getAvailableDiskSpace() > 2000L;
  }

  public static boolean isRtlLanguage() {
    String lang = getLanguage();
    // Only Arabic and Persian count; every other language, including other right-to-left ones,
    // returns false.
    return (lang != null && (lang.equalsIgnoreCase("ar") ||
        lang.equalsIgnoreCase("fa")));
  }

  public static void setAppSignature(String signature) {
    signatureHash = signature;
  }

  public static void setAppContext(Context context) {
    appContext = context;
  }

}
