package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import m1.i_2;

import n1.g_2;
import n1.v_2;

public final class TelemetryServiceClient extends g_2 {

    private final v_2 settings;

    public TelemetryServiceClient(final Context context, final Looper looper, final n1.d_2 clientSettings, final v_2 settings, final m1.c_2 connectionCallbacks, final i_2 connectionFailedListener) {
        // The value 270 and the callbacks are passed to the superclass unchanged.
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.settings = settings;
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final Bundle A() {
        // The extra settings for the connection come from the v_2 given at construction.
        return settings.c();
    }

    @Override
    protected final String E() {
        // This must stay identical to the descriptor queried in s(). If they differ, a
        // same-process binder would not be recognised as local.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final k1.d_2[] v() {
        return y1.d_2.b;
    }

    @Override
    protected final IInterface s(final IBinder binder) {
        // A missing binder gives no interface rather than an exception.
        if (binder == null) {
            return null;
        }
        // Reuse the local implementation when the binder lives in this process.
        final IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // The instanceof check guards the cast. Any other local object, or a remote binder, is
        // wrapped in a new TelemetryStub.
        return (localInterface instanceof TelemetryStub) ? (TelemetryStub) localInterface : new TelemetryStub(binder);
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    public final int k() {
        return 203400000;
    }
}
