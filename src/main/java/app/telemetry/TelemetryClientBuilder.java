/*
 * Builds the client object that the Play services telemetry API connects through. It adds no logic
 * of its own.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Builds the TelemetryServiceClient that TelemetryClient.API connects through.
 */
final class TelemetryClientBuilder extends Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions> {

    @Override
    public final TelemetryServiceClient buildClient(final Context context, final Looper looper, final ClientSettings clientSettings, final TelemetryLoggingOptions options, final ConnectionCallbacks connectionCallbacks, final OnConnectionFailedListener connectionFailedListener) {
        // Every argument is passed through unchanged to the TelemetryServiceClient constructor.
        return new TelemetryServiceClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
