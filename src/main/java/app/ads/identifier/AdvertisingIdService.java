/*
 * Declares the binder interface for fetching an advertising ID and a limit-ad-tracking flag.
 */
package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

  String getId() throws RemoteException;

  boolean isLimitAdTrackingEnabled(boolean isLimitAdTrackingEnabled) throws RemoteException;
}
