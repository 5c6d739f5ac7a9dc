/*
 * A Binder that is its own IInterface, usable where either type is expected.
 */
package app.ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side base of a binder interface: the object is its own binder.
 */
public class BaseStub extends Binder implements IInterface {

  @Override
  public IBinder asBinder() {
    return this;
  }
}
