/*
 * Sends telemetry records as an API client. A static ServiceApi ties together the API name, a
 * builder for TelemetryConnection instances and a key. send wraps each record in a
 * TelemetryCallback inside a remote call, and runCall dispatches it, returning a pending task that
 * the callback completes once the record reaches the service.
 */
package app.telemetry;

import android.content.Context;

import api.ApiClient;
import api.ServiceApi;

import client.TelemetryOptions;
import client.TelemetryRecord;
import client.TelemetrySender;

import featuresets.FeatureSets;

import tasks.PendingTask;

public final class TelemetryClient extends ApiClient<TelemetryOptions> implements TelemetrySender {

    private static final ServiceApi.Key<TelemetryConnection> clientKey = new ServiceApi.Key<>();
    private static final ServiceApi.Builder<TelemetryConnection, TelemetryOptions> clientBuilder = new TelemetryClientBuilder();

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Static fields initialise in textual order, so clientBuilder and clientKey must stay declared
     * above this line or the ServiceApi would receive nulls.
     */
    private static final ServiceApi<TelemetryOptions> api = new ServiceApi<>(
            "ClientTelemetry.API", clientBuilder, clientKey);

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, api, options, ApiClient.Settings.DEFAULT);
    }

    @Override
    public final PendingTask<Void> send(TelemetryRecord telemetry) {
        /* Builds a remote call that hands the telemetry record to the service. */
        com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(FeatureSets.CALL_FEATURES);
        builder.c(false);
        builder.b(new TelemetryCallback(telemetry));

        // The returned task finishes only when TelemetryCallback.accept completes its source.
        return runCall(builder.a());
    }
}
