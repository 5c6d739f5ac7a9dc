/*
 * Turns a binder into an AdvertisingIdService: null stays null, a same-process object implementing
 * the interface is returned directly, and any other binder is wrapped in a proxy.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends BaseStub implements AdvertisingIdService {

  public static AdvertisingIdService asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if (iInterface instanceof AdvertisingIdService) {
      return (AdvertisingIdService) iInterface;
    }
    return new AdvertisingIdServiceProxy(binder);
  }
}
