/*
 * Logs TelemetryData through the platform's client telemetry service. log builds a task call that
 * runs a TelemetryRequest on the connected TelemetryServiceClient and submits it as a best-effort
 * write.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

    /**
     * The key and the builder bind this Api to TelemetryServiceClient, which the framework creates
     * through TelemetryClientBuilder when it connects.
     */
    private static final Api.ClientKey<TelemetryServiceClient> CLIENT_KEY = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<TelemetryServiceClient, TelemetryLoggingOptions> CLIENT_BUILDER = new TelemetryClientBuilder();
    private static final Api<TelemetryLoggingOptions> API = new Api<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    public static final int VERSION = 0;

    /**
     * Each call wraps request in a new TelemetryRequest. That object runs against the connected
     * TelemetryServiceClient, and its result goes through doBestEffortWrite(...).
     */
    @Override
    public final Task<Void> log(final TelemetryData request) {
        final TaskApiCall.Builder<TelemetryServiceClient, Void> builder = TaskApiCall.builder();
        builder.setFeatures(com.google.android.gms.internal.base.zaf.zaa);
        // Declares the features in zaf.zaa as required and turns off automatic resolution of
        // missing ones.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryRequest(request));
        return doBestEffortWrite(builder.build());
    }

    public TelemetryClient(final Context context, final TelemetryLoggingOptions options) {
        // Uses the default GoogleApi settings, with the given options as this API's options.
        super(context, TelemetryClient.API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
