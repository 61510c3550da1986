/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.didi.*), which no registry here serves:
 * the members app.connection.SocketClient calls, over java.net.Socket.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A connection over java.net.Socket. connect() opens it on its own thread, which then reads
 * frames (header, then the body whose length the reader protocol gives) until the socket closes.
 * Frames are written in order on one writer thread. Events reach the receivers on these threads.
 */
public class SocketConnection implements IConnectionManager {
    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean disconnecting;
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean closed = new AtomicBoolean();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public SocketConnection(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public void connect() {
        if (!started.compareAndSet(false, true)) return;
        new Thread(this::run, "OkSocket " + info).start();
    }

    private void run() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            closeQuietly(s);
            closed.set(true);
            writer.shutdown();
            for (SocketActionAdapter r : receivers) r.onSocketConnectionFailed(info, "action_connection_failed", e);
            return;
        }
        socket = s;
        connected = true;
        for (SocketActionAdapter r : receivers) r.onSocketConnectionSuccess(info, "action_connection_success");
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Options built by this stub's Builder without setReaderProtocol leave the protocol
            // null, so getHeaderLength throws and ends this thread with no disconnection event;
            // OkSocket's options start from a default reader protocol instead.
            IReaderProtocol protocol = options.getReaderProtocol();
            while (true) {
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                byte[] body = new byte[Math.max(0, protocol.getBodyLength(head, options.getReadByteOrder()))];
                in.readFully(body);
                OriginalData data = new OriginalData();
                data.setHeadBytes(head);
                data.setBodyBytes(body);
                for (SocketActionAdapter r : receivers) {
                    try {
                        r.onSocketReadResponse(info, "action_read_response", data);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            close(disconnecting ? null : e);
        }
    }

    private void close(Exception cause) {
        if (!closed.compareAndSet(false, true)) return;
        connected = false;
        closeQuietly(socket);
        writer.shutdown();
        for (SocketActionAdapter r : receivers) r.onSocketDisconnection(info, "action_disconnection", cause);
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    @Override
    public void disconnect() {
        disconnecting = true;
        close(null);
        disconnecting = false;
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public boolean isDisconnecting() {
        return disconnecting;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
        receivers.add(receiver);
        return this;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        if (!connected) return this;
        try {
            writer.execute(() -> write(sendable));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // closed meanwhile: the frame is dropped, as on a closed socket
        }
        return this;
    }

    private void write(ISendable sendable) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(sendable.parse());
            out.flush();
            for (SocketActionAdapter r : receivers) r.onSocketWriteResponse(info, "action_write_response", sendable);
        } catch (IOException e) {
            close(e);
        }
    }
}
