/*
 * Shared plumbing for binder proxies: it stamps each request with the descriptor and runs a
 * synchronous transaction whose reply the caller must read and recycle.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceBase implements IInterface{
  private final IBinder binder;
  private final String descriptor;

  protected RemoteServiceBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  protected final Parcel createRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  protected final Parcel transact(int code, Parcel parcel) throws RemoteException {
    Parcel result = Parcel.obtain();
    try {
      binder.transact(code, parcel, result, 0);
      // Throws any exception the remote side wrote into the reply before the caller reads its
      // payload.
      result.readException();
    } catch (RuntimeException ex) {
          result.recycle();
          throw ex;
    } finally {
      // The request is recycled on every path, so callers must not touch it after transact.
      parcel.recycle();
    }
    return result;
  }
}
