/*
 * Sends telemetry records to Play services over a raw binder, writing the parcel by hand in AIDL
 * layout.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Client side of the Play services IClientTelemetryService: sends one TelemetryData record
 * over the remote binder (one-way transaction 1).
 */
public final class TelemetryStub implements IInterface {

    /**
     * The interface token the receiving service checks before it accepts the transaction.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    private final IBinder remote;

    public TelemetryStub(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final void sendRequest(final TelemetryData data) throws RemoteException {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(DESCRIPTOR);
            // The 1 marks a non-null parcelable, which the service reads before the TelemetryData
            // fields.
            parcel.writeInt(1);
            data.writeToParcel(parcel, 0);
            // One-way: the call returns without waiting and gets no reply parcel, so the service's
            // errors are not seen here.
            remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled in finally so the pooled parcel is returned even when transact throws.
            parcel.recycle();
        }
    }
}
