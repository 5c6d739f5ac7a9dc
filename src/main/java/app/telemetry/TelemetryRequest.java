/*
 * Sends one stored TelemetryData through the service's TelemetryStub, then completes the task with
 * a null result.
 */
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
    public final void accept(Object telemetryService, Object completionSource) throws RemoteException {
        TelemetryServiceClient client = (TelemetryServiceClient) telemetryService;
        TaskCompletionSource observer = (TaskCompletionSource) completionSource;
        ((TelemetryStub) client.getService()).sendRequest(request);
        // Reached only if sendRequest returns without throwing; a RemoteException propagates
        // before the task is completed.
        observer.setResult(null);
    }
}
