package app.telemetry;

import android.os.RemoteException;

import m1.j_2;

import n1.s_2;

public final class TelemetryRequest implements j_2 {

    public final s_2 request;

    public TelemetryRequest(final s_2 request) {
        this.request = request;
    }

    @Override
    public final void accept(Object telemetryService, Object e) throws RemoteException {
        s_2 data = this.request;
        TelemetryServiceClient client = (TelemetryServiceClient) telemetryService;
        i2.j_2 observer = (i2.j_2) e;
        int version = TelemetryClient.VERSION;
        ((TelemetryStub) client.D()).sendRequest(data);
        observer.c(null);
    }
}
