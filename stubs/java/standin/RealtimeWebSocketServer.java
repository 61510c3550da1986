/*
 * Stand-in for the study's realtime WebSocket endpoint ("mvm?projectId=..&subjectId=..") that
 * app.realtime.RealtimeClient keeps open. A small WebSocket server (RFC 6455) on 127.0.0.1 over
 * java.net.ServerSocket: it accepts the upgrade, keeps each connection's path, query and
 * Authorization header, and stores every message it is sent. Pings are answered, a close is
 * echoed.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves WebSocket clients on the loopback address, with one daemon thread per connection. Each
 * thread reads the upgrade request and answers 400 unless it has a Sec-WebSocket-Key and an
 * Upgrade of websocket. Otherwise it records the path, query and Authorization and replies 101. It
 * then reads frames until a close: pings get pongs, and data or continuation frames are joined up
 * to the final bit into one UTF-8 message.
 */
public final class RealtimeWebSocketServer implements Closeable {

    /** One accepted connection and what it sent. */
    public static final class Connection {
        public final String path;
        public final Map<String, String> query;
        public final String authorization;
        public final List<String> messages = new ArrayList<>();
        public volatile boolean closed;

        Connection(String path, Map<String, String> query, String authorization) {
            this.path = path;
            this.query = query;
            this.authorization = authorization;
        }
    }

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private ServerSocket server;
    private final List<Connection> connections = new ArrayList<>();

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public RealtimeWebSocketServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "ws " + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ws accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The ws host the app's settings are pointed at, ending in "/". */
    public String url() {
        return "ws://127.0.0.1:" + port() + "/";
    }

    /** The connections accepted so far, in order. */
    public synchronized List<Connection> connections() {
        return new ArrayList<>(connections);
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            List<String> lines = new ArrayList<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) lines.add(line);
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h : lines.subList(1, lines.size())) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            String key = headers.get("sec-websocket-key");
            if (lines.isEmpty() || key == null || !"websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            URI uri = URI.create(lines.get(0).split(" ")[1]);
            Connection c = new Connection(uri.getPath(), query(uri.getQuery()), headers.get("authorization"));
            synchronized (this) {
                connections.add(c);
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            readFrames(new DataInputStream(in), out, c);
        } catch (Exception e) {
            // the client went away
        }
    }

    private void readFrames(DataInputStream in, OutputStream out, Connection c) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            // Unmasked client frames are read as they are, whereas RFC 6455 has a server close the
            // connection on them.
            if ((b1 & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int k = 0; k < payload.length; k++) payload[k] ^= mask[k % 4];
            if (opcode == 0x8) {
                c.closed = true;
                writeFrame(out, 0x8, payload);
                return;
            } else if (opcode == 0x9) {
                writeFrame(out, 0xA, payload);
            } else if (opcode <= 0x2) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    synchronized (this) {
                        c.messages.add(message.toString(StandardCharsets.UTF_8));
                    }
                    message.reset();
                }
            }
        }
    }

    private static synchronized void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        // Only a single length byte is written, without the 126 or 127 extended length that RFC
        // 6455 uses for payloads over 125 bytes.
        out.write(payload.length);
        out.write(payload);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            m.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return m;
    }

    @Override
    public void close() throws IOException {
        if (server != null) server.close();
    }
}
