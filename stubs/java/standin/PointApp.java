/*
 * Part of the server stand-ins (see StandInServers): points the app's host settings at them, the
 * way a user or a build would set the hosts (no code URL is edited).
 */
package standin;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.settings.AppInfoStore;

import com.brirotro.sdk.VitalClient;

public final class PointApp {
    private PointApp() {
    }

    /**
     * The cloud host (AppInfoStore's default and tenant hosts, the "local_base_host" and
     * "local_token_host" prefs, the SDK's "baseUrl" extra once the SDK is set up), the WebSocket
     * host (AppInfoStore) and the TCP server ("local_tcp_ip", "local_tcp_port" prefs).
     */
    public static void at(StandInServers servers, Context context) {
        AppInfoStore.INSTANCE.setDefaultHttpHost(servers.cloud.url());
        AppInfoStore.INSTANCE.setHttpHostBase(servers.cloud.url());
        AppInfoStore.INSTANCE.setWsHostBase(servers.ws.url());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("local_base_host", servers.cloud.url())
                .putString("local_token_host", servers.cloud.url())
                .putString("local_tcp_ip", "127.0.0.1")
                .putInt("local_tcp_port", servers.tcp.port())
                .commit();
        if (VitalClient.getInstance().getBuilder() != null) {
            VitalClient.getInstance().putExtra(VitalClient.Builder.Key.baseUrl, servers.cloud.url());
        }
    }
}
