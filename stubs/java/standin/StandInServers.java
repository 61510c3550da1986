/*
 * Starts the stand-ins of the app's servers on 127.0.0.1: the cloud HTTP service (CloudServer),
 * the realtime ECG TCP server (EcgTcpServer) and the realtime WebSocket server
 * (RealtimeWebSocketServer), and prints the addresses the app's host settings are pointed at.
 * Arguments (all optional): tenants file, HTTP port, TCP port, WebSocket port; port 0 takes a
 * free one.
 */
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class StandInServers implements Closeable {

    public static final String TENANTS = "stubs/server/tenants.json";

    public final CloudServer cloud;
    public final EcgTcpServer tcp;
    public final RealtimeWebSocketServer ws;

    private StandInServers(CloudServer cloud, EcgTcpServer tcp, RealtimeWebSocketServer ws) {
        this.cloud = cloud;
        this.tcp = tcp;
        this.ws = ws;
    }

    public static StandInServers start(File tenants, int httpPort, int tcpPort, int wsPort) throws IOException {
        return new StandInServers(new CloudServer(tenants).start(httpPort), new EcgTcpServer().start(tcpPort),
                new RealtimeWebSocketServer().start(wsPort));
    }

    /** The settings that point the app at these servers, one "name=value" a line. */
    public String settings() {
        return "http host (AppInfoStore, local_base_host, local_token_host)=" + cloud.url() + "\n"
                + "ws host (AppInfoStore)=" + ws.url() + "\n"
                + "local_tcp_ip=127.0.0.1\n"
                + "local_tcp_port=" + tcp.port() + "\n";
    }

    @Override
    public void close() throws IOException {
        cloud.close();
        tcp.close();
        ws.close();
    }

    public static void main(String[] args) throws Exception {
        File tenants = new File(args.length > 0 ? args[0] : TENANTS);
        int[] ports = new int[3];
        for (int k = 0; k < 3; k++) ports[k] = args.length > k + 1 ? Integer.parseInt(args[k + 1]) : 0;
        StandInServers servers = start(tenants, ports[0], ports[1], ports[2]);
        System.out.print(servers.settings());
        System.out.println("stand-in servers running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
