package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryServiceClient extends GmsClient<IInterface> {

    private final TelemetryLoggingOptions settings;

    public TelemetryServiceClient(final Context context, final Looper looper, final ClientSettings clientSettings, final TelemetryLoggingOptions settings, final ConnectionCallbacks connectionCallbacks, final OnConnectionFailedListener connectionFailedListener) {
        // The value 270 and the callbacks are passed to the superclass unchanged.
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.settings = settings;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // The extra settings for the connection come from the TelemetryLoggingOptions given at construction.
        return settings.zaa();
    }

    @Override
    protected final String getServiceDescriptor() {
        // This must stay identical to the descriptor queried in createServiceInterface(). If they differ, a
        // same-process binder would not be recognised as local.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final Feature[] getApiFeatures() {
        return com.google.android.gms.internal.base.zaf.zab;
    }

    @Override
    protected final IInterface createServiceInterface(final IBinder binder) {
        // A missing binder gives no interface rather than an exception.
        if (binder == null) {
            return null;
        }
        // Reuse the local implementation when the binder lives in this process.
        final IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // A local TelemetryStub is returned as it is. Any other local object, or a remote binder, is
        // wrapped in a new TelemetryStub.
        return (localInterface instanceof TelemetryStub) ? localInterface : new TelemetryStub(binder);
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }
}
