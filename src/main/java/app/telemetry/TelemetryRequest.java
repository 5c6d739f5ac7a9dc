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
        TelemetryData data = this.request;
        TelemetryServiceClient client = (TelemetryServiceClient) telemetryService;
        TaskCompletionSource observer = (TaskCompletionSource) e;
        int version = TelemetryClient.VERSION;
        ((TelemetryStub) client.getService()).sendRequest(data);
        observer.setResult(null);
    }
}
