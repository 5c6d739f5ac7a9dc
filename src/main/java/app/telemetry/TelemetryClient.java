package app.telemetry;

import android.content.Context;

import i2.i_2;

import n1.s_2;
import n1.u_2;
import n1.v_2;

public final class TelemetryClient extends l1.e_2<v_2> implements u_2 {

    private static final l1.a_2.g_2<TelemetryServiceClient> CLIENT_KEY = new l1.a_2.g_2<>();
    private static final l1.a_2.a_3<TelemetryServiceClient, v_2> CLIENT_BUILDER = new TelemetryClientBuilder();
    /**
     * This binds CLIENT_BUILDER and CLIENT_KEY under the name "ClientTelemetry.API".
     */
    private static final l1.a_2<v_2> API = new l1.a_2<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    public static final int VERSION = 0;

    /**
     * Each call wraps request in a new TelemetryRequest. That object runs against the connected
     * TelemetryServiceClient, and its result goes through c(...).
     */
    @Override
    public final i_2<Void> a(final s_2 request) {
        final com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(y1.d_2.a);
        builder.c(false);
        builder.b(new TelemetryRequest(request));
        return c(builder.a());
    }

    public TelemetryClient(final Context context, final v_2 options) {
        super(context, TelemetryClient.API, options, l1.e_2.a_2.c);
    }
}
