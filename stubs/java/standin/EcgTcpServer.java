/*
 * Stand-in for the realtime ECG server that app.connection.SocketClient sends ECG rows to over
 * TCP. A small server on 127.0.0.1: it reads the frames (6-byte header: opcode, 2 flag bytes,
 * 2-byte big-endian length of message + checksum, format byte; the proto.EcgRecord message; a
 * CRC-32 checksum), decodes the rows and keeps them, and answers each accepted frame with an
 * ia.ServerRegistry message carrying the record's nonce id, framed the same way. A frame it
 * rejects (unknown opcode, bad checksum, undecodable message) is answered with an empty body.
 */
package standin;

import ia.ServerRegistry;
import proto.EcgRecord;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public final class EcgTcpServer implements Closeable {

    /** One decoded row: its record time and its samples (16-bit, low byte first). */
    public static final class Row {
        public final long reportId;
        public final int recordTime;
        public final boolean flash;
        public final short[] samples;

        Row(long reportId, int recordTime, boolean flash, short[] samples) {
            this.reportId = reportId;
            this.recordTime = recordTime;
            this.flash = flash;
            this.samples = samples;
        }
    }

    private static final int OPCODE_MULTI = 0x9C;
    private static final int OPCODE_ONE = 0x9D;

    private ServerSocket server;
    private final List<Row> rows = new ArrayList<>();
    private int rejected;
    private int clients;

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public EcgTcpServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (this) {
                        clients++;
                    }
                    Thread t = new Thread(() -> serve(s), "ecg-tcp " + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ecg-tcp accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The rows received so far, in order. */
    public synchronized List<Row> rows() {
        return new ArrayList<>(rows);
    }

    /** How many connections were accepted. */
    public synchronized int clients() {
        return clients;
    }

    /** How many frames were refused. */
    public synchronized int rejected() {
        return rejected;
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[6];
                in.readFully(head);
                int length = ByteBuffer.wrap(head).getShort(3) & 0xFFFF;
                byte[] body = new byte[length];
                in.readFully(body);
                int opcode = head[0] & 0xFF;
                EcgRecord record = accept(opcode, body);
                byte[] answer = record == null ? new byte[0]
                        : ServerRegistry.newBuilder().setRequestId(record.getNonceId()).build().toByteArray();
                out.write(frame(opcode, answer, record != null));
                out.flush();
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    private EcgRecord accept(int opcode, byte[] body) {
        EcgRecord record = null;
        if ((opcode == OPCODE_MULTI || opcode == OPCODE_ONE) && body.length >= 4) {
            byte[] message = new byte[body.length - 4];
            System.arraycopy(body, 0, message, 0, message.length);
            if (crc(message) == ByteBuffer.wrap(body, message.length, 4).getInt()) {
                try {
                    record = EcgRecord.parseFrom(message);
                } catch (IOException e) {
                    record = null;
                }
            }
        }
        synchronized (this) {
            if (record == null) {
                rejected++;
                return null;
            }
            for (EcgRecord.EcgData data : record.getEcgDataList()) {
                byte[] bytes = data.getEcgValues().toByteArray();
                short[] samples = new short[bytes.length / 2];
                for (int k = 0; k < samples.length; k++) {
                    samples[k] = (short) ((bytes[2 * k] & 0xFF) | (bytes[2 * k + 1] << 8));
                }
                rows.add(new Row(record.getReportId(), data.getRecordTime(), record.getIsFlash(), samples));
            }
        }
        return record;
    }

    /** An accepted answer carries its checksum; a refusal has an empty body. */
    private static byte[] frame(int opcode, byte[] message, boolean accepted) {
        int length = accepted ? message.length + 4 : 0;
        ByteBuffer b = ByteBuffer.allocate(6 + length);
        b.put((byte) opcode).putShort((short) 0).putShort((short) length).put((byte) 0);
        if (accepted) b.put(message).putInt(crc(message));
        return b.array();
    }

    private static int crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    @Override
    public void close() throws IOException {
        if (server != null) server.close();
    }
}
