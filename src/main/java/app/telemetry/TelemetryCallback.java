/*
 * Carries one telemetry record into a remote call: when accept runs with a connected client and a
 * completion source, it takes the client's service proxy, sends the record and completes the task
 * with null.
 */
package app.telemetry;

import android.os.RemoteException;

import client.BaseServiceClient;
import client.TelemetryRecord;

import remote.ServiceCall;

import tasks.TaskSource;

public final class TelemetryCallback implements ServiceCall {
    public final TelemetryRecord telemetry;

    public TelemetryCallback(TelemetryRecord telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public final void accept(Object clientTelemetryConnection, Object clientTaskCompletionSource) throws RemoteException {
        TelemetryRecord telemetry = this.telemetry;
        // The casts fail with ClassCastException if the call is handed any other client or
        // completion type.
        BaseServiceClient service = (TelemetryConnection) clientTelemetryConnection;
        TaskSource taskCompletionSource = (TaskSource) clientTaskCompletionSource;

        int i = TelemetryClient.DEFAULT_FLAGS;

        TelemetryServiceProxy telemetryService = (TelemetryServiceProxy) service.getService();
        telemetryService.sendTelemetry(telemetry);
        // Completion happens only after sendTelemetry returns; a RemoteException skips it and
        // propagates to the caller.
        taskCompletionSource.complete(null);
    }
}
