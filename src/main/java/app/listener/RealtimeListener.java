/*
 * Callback set for one WebSocket session, with one method per OkHttp WebSocketListener event, text
 * and binary messages split into two onMessage overloads, plus onReconnecting.
 */
package app.listener;

import okhttp3.Response;
import okio.ByteString;

/**
 * Receives app.realtime.RealtimeClient's WebSocket events, on the main thread.
 */
public interface RealtimeListener {
    void onOpen(Response response);

    void onMessage(String text);

    void onMessage(ByteString bytes);

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable t, Response response);

    void onReconnecting();
}
