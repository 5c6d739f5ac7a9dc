/*
 * Client side of the advertising ID binder interface: each call builds a token-prefixed request
 * through the base class, sends it with a fixed transaction code (1 or 2), and reads one value
 * from the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.os.ParcelCompat;

public final class AdvertisingIdServiceProxy extends RemoteServiceBase implements AdvertisingIdService{

  AdvertisingIdServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final String getId() throws RemoteException {
    Parcel request = createRequestParcel();
    Parcel reply = transact(1, request);
    String id = reply.readString();
    // The reply is recycled here because transact hands its ownership to the caller once it
    // returns.
    reply.recycle();
    return id;
  }

  // The argument is not sent; the request always carries true.
  @Override
  public final boolean isLimitAdTrackingEnabled(boolean enabled) throws RemoteException {
    Parcel request = createRequestParcel();
    ParcelCompat.writeBoolean(request, true);
    Parcel reply = transact(2, request);
    boolean result = ParcelCompat.readBoolean(reply);
    reply.recycle();
    return result;
  }
}
