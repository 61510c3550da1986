/*
 * Keeps one WebSocket connection to a host taken from AppInfoStore, with the stored account's
 * project and subject in the query and the saved HTTP token as the Authorization header. start,
 * restart or a network event build the URL and go through resetAndConnect, checkNetworkAndConnect
 * and connectSocket. The OkHttp listener then sets the state, runs a heartbeat that sends the
 * account ids plus connected-sensor JSON, and reposts each callback to the main thread for the
 * RealtimeListener. Failures either refresh the token on 401 and rebuild the connection, or post
 * delayed reconnects on the main Handler. The int state is -1 closed, 0 connecting, 1 open and 2
 * waiting to reconnect.
 */
package app.realtime;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brirotro.sdk.utils.GSON;
import com.brirotro.vitalsmonitor.MyApplication;
import com.brirotro.vitalsmonitor.model.Account;
import com.brirotro.vitalsmonitor.model.BaseResponeModel;
import com.brirotro.vitalsmonitor.model.TokenModel;

import okio.ByteString;

import app.api.ApiClient;
import app.connection.UserManager;
import app.data.VitalRepository;
import app.settings.AppInfoStore;
import app.settings.SettingsStore;

import app.listener.RealtimeListener;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import app.ble.client.ClientBLEManager;

import app.event.NetworkTypeEvent;

import app.bp.NetworkMonitor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RealtimeClient {
    private OkHttpClient okHttpClient;
    private Request request;
    /**
     * Both intervals are held in ms (defaults one and five minutes) and are read when a reconnect
     * is posted or the heartbeat starts, so a change applies from the next one.
     */
    private volatile long reconnectIntervalMs;
    private volatile long heartbeatIntervalMs;
    /**
     * Only onOpen assigns this and closeSocket leaves the old reference, so senders also check
     * state == 1.
     */
    private WebSocket socket;
    private RealtimeListener listener;
    private int state;
    private String url;
    /**
     * Set by stop and cleared by resetAndConnect; while true, scheduleReconnect does nothing.
     */
    private boolean paused;
    private Lock lock;
    private Handler handler;
    /**
     * Counts scheduled reconnects. cancelHeartbeat zeroes it on open and on close, and
     * reconnectAndReport stops scheduling once it reaches 3.
     */
    private int retryCount;
    /**
     * elapsedRealtime when the current token refresh window began; the window restarts once more
     * than 300000 ms have passed.
     */
    private long lastReconnectTime;
    private long tokenRefreshTime;
    private String organizationName;
    private String userName;
    /**
     * Set true in the constructor and required by scheduleReconnect.
     */
    private boolean active;
    private Disposable heartbeatDisposable;
    private Runnable reconnectRunnable;
    private WebSocketListener socketListener;
    /**
     * Outgoing heartbeat map: op is 0 and data points at queryParams, which holds projectId,
     * subjectId and the latest sensors JSON.
     */
    private Map<String, Object> params;
    private Map<String, String> queryParams;
    private int pendingSendCount;

    /**
     * Returns false without sending when there is no socket or the state is not open. A text or
     * ByteString that the socket refuses schedules a reconnect.
     */
    private boolean sendMessage(Object message) {
        boolean result = false;
        if (this.socket != null) {
            if (this.socket == null || this.state != 1) {
                --this.pendingSendCount;
                return result;
            }

            if (message instanceof String) {
                result = this.socket.send((String)message);
            } else if (message instanceof ByteString) {
                result = this.socket.send((ByteString)message);
            }

            if (!result) {
                this.scheduleReconnect();
            }

        }
        return result;
    }

    /**
     * Replaces any running heartbeat. The interval emits 0 at once and then every
     * heartbeatIntervalMs on the main thread, and tick 0 is skipped, so with the five-minute
     * default the first sendData runs five minutes after the socket opens.
     */
    private void startHeartbeat() {
        this.disposeHeartbeat();
        Observable.interval(0L, this.heartbeatIntervalMs, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            public void onSubscribe(Disposable d) {
                // Kept so that disposeHeartbeat can stop this stream.
                RealtimeClient.this.heartbeatDisposable = d;
            }

            public void onNext(Long tick) {
                if (tick > 0L) {
                    Log.e("心跳", "" + tick);
                    RealtimeClient.this.sendData();
                }

            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        });
    }

    /**
     * Does nothing while inactive or paused. Without a network it marks the state closed and posts
     * nothing. Otherwise it sets state 2 and posts reconnectRunnable after reconnectIntervalMs.
     */
    private void scheduleReconnect() {
        if (!this.active | this.paused) {
            // reconnecting is switched off
        } else if (!this.isNetworkAvailable(MyApplication.Companion.getInstance())) {
            this.setState(-1);
        } else {
            this.setState(2);
            this.handler.postDelayed(this.reconnectRunnable, this.reconnectIntervalMs);
            ++this.retryCount;
        }
    }

    /**
     * Shares the monitor with the state accessors. It returns while connecting or open, so
     * repeated triggers do not open a second socket, and it sets state 0 before connecting.
     */
    private synchronized void checkNetworkAndConnect() {
        if (!this.isNetworkAvailable(MyApplication.Companion.getInstance())) {
            this.setState(-1);
        } else {
            int state = this.getState();
            if (state == 0 || state == 1) {
                return;
            }

            this.setState(0);
            this.connectSocket();
        }

    }

    /**
     * Removes a posted reconnect, stops the heartbeat and zeroes retryCount; onOpen reaches it
     * through stopHeartbeatAndReset.
     */
    private void cancelHeartbeat() {
        this.handler.removeCallbacks(this.reconnectRunnable);
        this.disposeHeartbeat();
        this.retryCount = 0;
    }

    private void disposeHeartbeat() {
        // The field is cleared only when this call disposes it.
        if (this.heartbeatDisposable != null) {
            if (!this.heartbeatDisposable.isDisposed()) {
                this.heartbeatDisposable.dispose();
                this.heartbeatDisposable = null;
            }
        }
    }

    private void stopHeartbeatAndReset() {
        this.cancelHeartbeat();
    }

    /**
     * Skipped when already closed. It cancels pending calls, closes with code 1000 and, if close
     * returns false, reports a 1001 close to the listener itself. Clearing okHttpClient and
     * request makes the next connectSocket build both again, so a token saved since then goes into
     * the new Authorization header.
     */
    private void closeSocket() {
        if (this.state != -1) {
            this.cancelHeartbeat();
            WebSocket s = this.socket;
            if (this.okHttpClient != null) {
                this.okHttpClient.dispatcher().cancelAll();
            }

            if (s != null) {
                boolean result = s.close(1000, "normal close");
                if (!result && this.listener != null) {
                    this.listener.onClosing(1001, "abnormal close");
                }
            }

            this.setState(-1);
            this.okHttpClient = null;
            this.request = null;
        }
    }

    private String buildAccountUrl() {
        String message = "";

        try {
            // Any exception here, including one from loading or cloning the account, yields an
            // empty URL.
            Account account = UserManager.Companion.loadAccount(MyApplication.Companion.getInstance()).clone();
            if (account == null) {
                return message;
            } else {
                // Side effects: remembers both names and fills queryParams. With organization p1
                // and user u1 the result is <host>mvm?projectId=p1&subjectId=u1.
                if (account.getOrganizationName() != null && account.getUserName() != null) {
                    this.organizationName = account.getOrganizationName();
                    this.userName = account.getUserName();
                    this.storeAccountParams(account.getOrganizationName(), account.getUserName());
                    StringBuilder builder = (new StringBuilder()).append(AppInfoStore.instance.getWsHostOrDefault()).append("mvm?projectId=");
                    return builder.append(account.getOrganizationName()).append("&").append("subjectId").append("=").append(account.getUserName()).toString();
                } else {
                    return message;
                }
            }
        } catch (Exception e) {
            message = "";
            return message;
        }
    }

    /**
     * Same URL shape as buildAccountUrl, built from the given names instead of the stored account.
     */
    private String buildProjectUrl(String organizationName, String userName) {
        this.storeAccountParams(organizationName, userName);
        StringBuilder builder = (new StringBuilder()).append(AppInfoStore.instance.getWsHostOrDefault()).append("mvm?").append("projectId").append("=");
        return builder.append(organizationName).append("&").append("subjectId").append("=").append(userName).toString();
    }

    public static RealtimeClient getInstance() {
        return RealtimeClient.InstanceHolder.get();
    }

    private void storeAccountParams(String orgName, String name) {
        // op 0 goes into every heartbeat message.
        this.params.put("op", 0);
        this.queryParams.put("projectId", orgName);
        this.queryParams.put("subjectId", name);
    }

    private void connectSocket() {
        // An empty URL, as buildAccountUrl returns when no usable account is stored, makes this a
        // no-op.
        if (TextUtils.isEmpty(this.url)) {
            return;
        }

        // Rebuilt with retryOnConnectionFailure only after closeSocket has cleared the client; the
        // first connection uses the plain client from the constructor.
        if (this.okHttpClient == null) {
            this.okHttpClient = (new OkHttpClient.Builder()).retryOnConnectionFailure(true).build();
        }

        // The header takes the token current at build time, and the request is reused until
        // closeSocket clears it.
        if (this.request == null) {
            this.request = (new Request.Builder()).url(this.url).addHeader("Authorization", UserManager.Companion.getHttpTokenOrEmpty()).build();
        }

        OkHttpClient client = this.okHttpClient;
        // Cancels calls still queued or running on this client before opening the new socket.
        client.dispatcher().cancelAll();

        try {
            this.lock.lockInterruptibly();

            try {
                // Opening is asynchronous: the socket field is set later in onOpen, and failures
                // arrive in onFailure.
                this.okHttpClient.newWebSocket(this.request, this.socketListener);
            } finally {
                this.lock.unlock();
            }
        } catch (InterruptedException e) {
            // interrupted while waiting for the lock; no connection is opened
        }

    }

    /**
     * False for a null context or when no active network is reported.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    public synchronized boolean isConnected() {
        return this.state == 1;
    }

    /**
     * stop pauses and closes first, the URL is rebuilt from the stored account, and
     * resetAndConnect clears the pause and connects.
     */
    public void start() {
        this.stop();
        this.url = this.buildAccountUrl();
        this.resetAndConnect();
    }

    public void restart(String organizationName, String userName) {
        // Returns without reconnecting when both names match the ones already held.
        if (organizationName.equals(this.organizationName) && userName.equals(this.userName)) {
            // same project and subject, nothing to reconnect
        } else {
            this.organizationName = organizationName;
            this.userName = userName;
            this.stop();
            this.url = this.buildProjectUrl(organizationName, userName);
            this.resetAndConnect();
        }
    }

    public boolean sendData() {
        // Only sends while open. An empty params map means no account has been stored yet, so
        // buildAccountUrl runs just to fill the maps and its URL is discarded.
        if (this.socket != null && this.state == 1){
            if(this.params.size() == 0){
                this.buildAccountUrl();
            }

            ClientBLEManager bleManager = ClientBLEManager.Companion.getInstance(MyApplication.Companion.getInstance());
            String sensorsJson = bleManager.getConnectedDevicesJson();

            // Refreshed on every heartbeat; data refers to queryParams itself, so the serialized
            // message carries op, projectId, subjectId and sensors.
            this.queryParams.put("sensors", sensorsJson);

            this.params.put("data", this.queryParams);

            String message = GSON.toJson(this.params);
            return this.sendMessage(message);
        }

        return false;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public void setHeartbeatInterval(int intervalSec) {
        // Converts seconds to ms, e.g. 30 gives 30000. The product is computed in int, so inputs
        // above 2147483 wrap before widening.
        this.heartbeatIntervalMs = (long)(intervalSec * 1000);
    }

    public void setReconnectInterval(int intervalSec) {
        this.reconnectIntervalMs = (long)(intervalSec * 1000);
    }

    public void setListener(RealtimeListener listener) {
        this.listener = listener;
    }

    public void resetAndConnect() {
        this.paused = false;
        // Values from the settings, when present, replace the intervals before the network check.
        if (SettingsStore.INSTANCE.getWebSocketSettings() != null){
            if (SettingsStore.INSTANCE.getWebSocketSettings().getReconnect() != null) {
                this.setReconnectInterval(SettingsStore.INSTANCE.getWebSocketSettings().getReconnect());
            }
            if (SettingsStore.INSTANCE.getWebSocketSettings().getHeartbeat() != null) {
                this.setHeartbeatInterval(SettingsStore.INSTANCE.getWebSocketSettings().getHeartbeat());
            }
        }

        this.checkNetworkAndConnect();
    }

    public void stop() {
        // Pausing first keeps failures reported while the socket closes from scheduling a
        // reconnect.
        this.paused = true;
        this.closeSocket();
    }

    /**
     * Receives events through the EventBus registration made in the constructor. Losing the network
     * closes the socket without pausing.
     */
    @Subscribe
    public void onEventNetChanged(NetworkTypeEvent event) {
        boolean isConnected = NetworkMonitor.shared.getConnected();
        if (isConnected) {
            // start stops first, so a connected event also tears down an open socket and builds a
            // new one.
            this.start();
        } else {
            this.closeSocket();
        }
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * Reachable only through InstanceHolder. It registers itself with EventBus once and builds the
     * first URL from the stored account.
     */
    private RealtimeClient() {
        this.reconnectIntervalMs = TimeUnit.MINUTES.toMillis(1L);
        this.heartbeatIntervalMs = TimeUnit.MINUTES.toMillis(5L);
        this.state = -1;
        this.paused = false;
        this.handler = new Handler(Looper.getMainLooper());
        this.retryCount = 0;
        this.lastReconnectTime = 0L;
        this.tokenRefreshTime = 0L;
        this.organizationName = "";
        this.userName = "";
        this.heartbeatDisposable = null;
        // Runs on the main Handler after the delay: it tells the listener, then retries through
        // checkNetworkAndConnect.
        this.reconnectRunnable = new Runnable() {
            public void run() {
                if (RealtimeClient.this.listener != null) {
                    RealtimeClient.this.listener.onReconnecting();
                }

                RealtimeClient.this.checkNetworkAndConnect();
            }
        };
        this.socketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The socket and open state are set before the listener hears of the open, and the
                // heartbeat starts last.
                RealtimeClient.this.socket = webSocket;
                RealtimeClient.this.setState(1);
                // Drops any pending reconnect and resets retryCount, since the connection
                // succeeded.
                RealtimeClient.this.stopHeartbeatAndReset();
                if (RealtimeClient.this.listener != null) {
                    // OkHttp calls these methods off the main thread, so the listener call is
                    // posted to the main Handler; the message, closing and closed callbacks below
                    // do the same.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        RealtimeClient.this.handler.post(new Runnable() {
                            public void run() {
                                RealtimeClient.this.listener.onOpen(response);
                            }
                        });
                    } else {
                        RealtimeClient.this.listener.onOpen(response);
                    }
                }
                RealtimeClient.this.startHeartbeat();

            }

            @Override
            public void onMessage(WebSocket webSocket, final ByteString bytes) {
                if (RealtimeClient.this.listener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        RealtimeClient.this.handler.post(new Runnable() {
                            public void run() {
                                RealtimeClient.this.listener.onMessage(bytes);
                            }
                        });
                    } else {
                        RealtimeClient.this.listener.onMessage(bytes);
                    }
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                if (RealtimeClient.this.listener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        RealtimeClient.this.handler.post(new Runnable() {
                            public void run() {
                                RealtimeClient.this.listener.onMessage(text);
                            }
                        });
                    } else {
                        RealtimeClient.this.listener.onMessage(text);
                    }
                }

            }

            // onClosing and onClosed are forwarded to the listener.
            @Override
            public void onClosing(WebSocket webSocket, final int code, final String reason) {
                if (RealtimeClient.this.listener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        RealtimeClient.this.handler.post(new Runnable() {
                            public void run() {
                                RealtimeClient.this.listener.onClosing(code, reason);
                            }
                        });
                    } else {
                        RealtimeClient.this.listener.onClosing(code, reason);
                    }
                }

            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                if (RealtimeClient.this.listener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        RealtimeClient.this.handler.post(new Runnable() {
                            public void run() {
                                RealtimeClient.this.listener.onClosed(code, reason);
                            }
                        });
                    } else {
                        RealtimeClient.this.listener.onClosed(code, reason);
                    }
                }

            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
                try {
                    // On 401 the token is refreshed and the connection rebuilt, a limited number of times per five minutes.
                    if (RealtimeClient.this.lastReconnectTime + 300000L < SystemClock.elapsedRealtime()) {
                        RealtimeClient.this.tokenRefreshTime = 0L;
                    }

                    // tokenRefreshTime counts refreshes. Counts 0 to 3 pass, so at most four
                    // refreshes happen; the window is reset before this check.
                    if (response != null && response.code() == ApiClient.UNAUTHORIZED_CODE && RealtimeClient.this.tokenRefreshTime <= 3L) {
                        // execute() blocks this callback thread until the token request returns.
                        VitalRepository completable = VitalRepository.Companion.getInstance(MyApplication.Companion.getInstance());
                        BaseResponeModel<TokenModel> tokenModelBaseResponeModel = (BaseResponeModel)completable.requestToken().execute().body();
                        if (tokenModelBaseResponeModel != null) {
                            if (RealtimeClient.this.lastReconnectTime + 300000L < SystemClock.elapsedRealtime()) {
                                RealtimeClient.this.tokenRefreshTime = 0L;
                            }

                            // The first refresh of a window stamps its start time.
                            if (RealtimeClient.this.tokenRefreshTime == 0L) {
                                RealtimeClient.this.lastReconnectTime = SystemClock.elapsedRealtime();
                            }

                            RealtimeClient client = RealtimeClient.this;
                            client.tokenRefreshTime = client.tokenRefreshTime + 1L;
                            TokenModel tokenModel = (TokenModel)tokenModelBaseResponeModel.getData();
                            String token = tokenModel.getToken();
                            UserManager.Companion.saveHttpToken(MyApplication.Companion.getInstance(), token);
                            // closeSocket clears request, so resetAndConnect builds a new one
                            // carrying the newly saved token.
                            RealtimeClient.this.closeSocket();
                            RealtimeClient.this.resetAndConnect();
                            return;
                        }
                    }

                    // Reached for non-401 failures, after the refresh limit, or when the token
                    // response body is null.
                    reconnectAndReport(t, response);
                } catch (Exception e) {
                    // errors while handling a failed connection fall back to a reconnect
                    reconnectAndReport(t, response);
                }

            }

            private void reconnectAndReport(final Throwable t, final Response response) {
                // Reconnects are scheduled only while retryCount is below 3, but the listener
                // hears of every failure; a fourth failure in a row gets no new attempt until an
                // open or a closeSocket resets the count.
                if (RealtimeClient.this.retryCount < 3) {
                    RealtimeClient.this.scheduleReconnect();
                }

                if (RealtimeClient.this.listener != null) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        RealtimeClient.this.handler.post(new Runnable() {
                            public void run() {
                                RealtimeClient.this.listener.onFailure(t, response);
                            }
                        });
                    } else {
                        RealtimeClient.this.listener.onFailure(t, response);
                    }
                }
            }
        };
        this.params = new HashMap();
        this.queryParams = new HashMap();
        this.pendingSendCount = 0;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.url = this.buildAccountUrl();
        this.active = true;
        this.okHttpClient = (new OkHttpClient.Builder()).build();
        this.lock = new ReentrantLock();
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized; class
         * initialization gives concurrent first callers the same instance.
         */
        private static final RealtimeClient INSTANCE = new RealtimeClient();

        private static RealtimeClient get() {
            return InstanceHolder.INSTANCE;
        }
    }
}
