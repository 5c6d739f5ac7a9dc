package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRequest implements RemoteCall {

    public final TelemetryData request;

    public TelemetryRequest(final TelemetryData request) {
        this.request = request;
    }

    @Override
    public final void accept(Object telemetryService, Object e) throws RemoteException {
        TelemetryServiceClient client = (TelemetryServiceClient) telemetryService;
        TaskCompletionSource observer = (TaskCompletionSource) e;
        ((TelemetryStub) client.getService()).sendRequest(request);
        observer.setResult(null);
    }
}
