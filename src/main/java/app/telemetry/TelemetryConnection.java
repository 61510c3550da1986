/*
 * Binds to the client telemetry service through ServiceClient overrides. The start action and the
 * descriptor name the service to bind. The options become the request extras, and a returned
 * binder is turned into a TelemetryServiceProxy by createServiceInterface. TelemetryCallback later
 * reads that proxy through getService and casts it to TelemetryServiceProxy, so the two classes
 * must agree on the proxy type. The API is reported as always enabled, with a minimum service
 * version and a fixed feature set.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.ClientProperties;
import client.ServiceClient;
import client.TelemetryOptions;

import features.ServiceFeature;

import featuresets.FeatureSets;

import remote.ConnectionFailedListener;
import remote.ConnectionListener;

/**
 * Client connection to the client telemetry service.
 */
public final class TelemetryConnection extends ServiceClient {
    /**
     * Kept only to build the request extras, converted to a Bundle on each call.
     */
    private final TelemetryOptions options;

    public TelemetryConnection(
            Context context,
            Looper callerThreadLooper,
            ClientProperties clientProps,
            TelemetryOptions options,
            ConnectionListener keepAliveListener,
            ConnectionFailedListener listenerForFailedConnections) {

        super(
                context,
                callerThreadLooper,
                270,
                clientProps,
                keepAliveListener,
                listenerForFailedConnections);
        this.options = options;
    }

    @Override
    protected final Bundle getServiceRequestExtras() {
        return options.toBundle();
    }

    @Override
    protected final boolean isApiEnabled() {
        // No runtime condition turns this API off; the answer is always true.
        return true;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final String getServiceDescriptor() {
        // The descriptor must match the name queried in createServiceInterface, or a local
        // interface would never be found.
        return "com.google.android.gms.common.internal."
                + "service.IClientTelemetryService";
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields a null interface rather than an empty proxy.
        if (iBinder == null) {
            return null;
        }

        /* Prefers a local implementation, otherwise wraps the binder. */
        IInterface iface = iBinder.queryLocalInterface(
                "com.google.android.gms.common.internal.service.IClientTelemetryService");
        // A same-process implementation is reused only when it already is a TelemetryServiceProxy;
        // a local interface of any other type is ignored and the binder is wrapped in a new proxy
        // instead.
        return (iface instanceof TelemetryServiceProxy)
                ? (TelemetryServiceProxy) iface : new TelemetryServiceProxy(iBinder);
    }

    @Override
    public final int getMinVersion() {
        return 203400000;
    }

    @Override
    public final ServiceFeature[] getApiFeatures() {
        return FeatureSets.CLIENT_FEATURES;
    }
}
