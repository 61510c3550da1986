/*
 * Keeps one OkSocket TCP connection to a host and port read from default preferences, and retries
 * 5 seconds after any failed connect or dropped link. sendRequest stores a PendingRequest under
 * its id in pendingRequests and arms a 1-second timeout on messageHandler. A server reply removes
 * that entry by the id parsed from the reply and calls onResponse, while the timeout removes it
 * and calls onFailure; whichever removes it first wins. EventBus network events start or stop the
 * connection, and connection success or loss starts or stops the ECG send task.
 */
package app.connection

import android.content.Context
import android.os.Handler
import android.os.Message
import androidx.preference.PreferenceManager
import com.brirotro.vitalsmonitor.log.Logger
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.core.protocol.IReaderProtocol
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import ia.ServerRegistry
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.logging.AppLogger
import app.event.NetworkTypeEvent
import app.bp.NetworkMonitor

/**
 * The constructor is private, so the only way in is getInstance, which passes the application
 * context.
 */
class SocketClient private constructor(private val context: Context) {

    /**
     * Null until connect() opens a connection and again after disconnect(); sendRequest treats
     * null as not connected.
     */
    private var connectionManager: IConnectionManager? = null

    val logger: AppLogger = AppLogger.create("socket")

    init {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this
     * instance; reconnect retries run on that thread.
     */
    private val mainHandler: Handler = Handler()
    /**
     * One shared Runnable instance lets removeCallbacks cancel a queued retry, so no more than one
     * retry waits at a time.
     */
    private val reconnectRunnable = Runnable { connect() }
    private val actionListener: SocketActionAdapter = object : SocketActionAdapter() {
        override fun onSocketConnectionFailed(info: ConnectionInfo?, action: String?, e: Exception?) {
            super.onSocketConnectionFailed(info, action, e)

            logger.error("onSocketConnectionFailed", e)
            Logger.debug("DEV_DEBUG", "socket onConnectFailed!")
            // The old retry is removed before a new one is posted, so repeated failures push the
            // retry back instead of stacking several connects.
            mainHandler.removeCallbacks(reconnectRunnable)
            mainHandler.postDelayed(reconnectRunnable, 5000)
        }

        override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
            super.onSocketConnectionSuccess(info, action)
            logger.info("onSocketConnectionSuccess")
            Logger.debug("DEV_DEBUG", "socket onConnectSuccess")
            // Entries from earlier traffic are dropped with no callback; their timeout messages
            // still fire later but find nothing to remove.
            pendingRequests.clear()

            EcgDataManager.getInstance(context).startSendTask()

        }

        override fun onSocketDisconnection(info: ConnectionInfo?, action: String?, e: Exception?) {
            super.onSocketDisconnection(info, action, e)
            logger.error("onSocketDisconnection", e)
            Logger.debug("DEV_DEBUG", "socket onDisconnect")
            pendingRequests.clear()
            // The ECG send task is stopped here and started again by onSocketConnectionSuccess
            // after the retry connects.
            EcgDataManager.getInstance(context).stopSendTask()
            mainHandler.removeCallbacks(reconnectRunnable)
            mainHandler.postDelayed(reconnectRunnable, 5000)
        }

        override fun onSocketReadResponse(info: ConnectionInfo?, action: String?, data: OriginalData) {
            super.onSocketReadResponse(info, action, data)
            // A body shorter than 4 bytes is ignored, because the copy below takes everything
            // except the last 4 bytes.
            if (data.bodyBytes == null || data.bodyBytes.size < 4) {
                logger.info("onSocketReadResponse: body too short")
                return
            }
            // For example, a 20-byte body gives a 16-byte array made of its first 16 bytes, which
            // is what gets parsed.
            val bodyBytes = ByteArray(data.bodyBytes.size - 4)
            System.arraycopy(data.bodyBytes, 0, bodyBytes, 0, bodyBytes.size)
            val dataResponse = ServerRegistry.parseFrom(bodyBytes)
            logger.info(dataResponse.toString())
            val requestId = dataResponse.getRequestId()
            // The entry is removed, so a reply for an id that already timed out, or for an unknown
            // id, finds nothing and triggers no callback.
            val requestMsg = pendingRequests.remove(requestId)
            if (requestMsg != null) {
                requestMsg.cancelTimeout()
            }
            // The callback receives the original request data, not the parsed reply.
            requestMsg?.callback?.onResponse(requestMsg.getData())
        }

        override fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {
            super.onSocketWriteResponse(info, action, data)
        }
    }

    /**
     * connect() calls this between OkSocket.open and connect, so the new connection splits
     * incoming frames with ReaderProtocol.
     */
    private fun configureOptions() {
        val builder = OkSocketOptions.Builder()
        builder.setReaderProtocol(ReaderProtocol())
        connectionManager?.option(builder.build())
    }

    /**
     * msg.what carries the request id; the entry is removed here, so a later response for it
     * finds nothing.
     */
    private val messageHandler: Handler = Handler { msg ->
        val requestMsg = pendingRequests.remove(msg.what)
        // Returning true marks the timeout message as handled.
        requestMsg?.callback?.onFailure(requestMsg.getData())
        true
    }
    /**
     * Keyed by request id. sendRequest writes to it, and the read callback and the timeout handler
     * remove from it. A second request with the same id replaces the first, whose callback is then
     * never called.
     */
    val pendingRequests = ConcurrentHashMap<Int, PendingRequest>()

    /**
     * Ties a request's data and callback to a timeout message whose what field is the request id.
     */
    class PendingRequest(
        private val requestId: Int,
        private val handler: Handler,
        val callback: SendCallback
    ) {
        private var data: ISendable? = null

        // Throws if setData was never called. sendRequest sets the data before the entry becomes
        // visible in pendingRequests.
        fun getData(): ISendable {
            return data!!
        }

        fun setData(data: ISendable) {
            this.data = data
        }

        // Using the request id as the message's what lets cancelTimeout remove the message by id
        // alone. Because of that, it also removes any other queued message with the same id.
        fun scheduleTimeout() {
            val timeoutMessage = Message.obtain()
            timeoutMessage.what = requestId
            handler.sendMessageDelayed(timeoutMessage, 1000)
        }

        fun cancelTimeout() {
            handler.removeMessages(requestId)
        }
    }

    /**
     * Cancels any queued retry first. If the current manager is connected it returns; otherwise it
     * builds a new manager from the stored host and port.
     */
    fun connect() {
        mainHandler.removeCallbacks(reconnectRunnable)
        Logger.debug("DEV_DEBUG", "socket connect0")
        if (connectionManager?.isConnect == true) {
            Logger.debug("DEV_DEBUG", "socket connect99999999999999999999999999")
            return
        }

        val host = getHost(context)
        val port = getPort(context)
        logger.info("connect $host:$port")
        Logger.debug("DEV_DEBUG", "socket connect1 $host:$port")
        connectionManager = OkSocket.open(ConnectionInfo(host, port))
        connectionManager!!.registerReceiver(actionListener)
        configureOptions()
        connectionManager!!.connect()
    }

    fun disconnect() {
        if(connectionManager != null) {
            logger.info("disconnect")
            Logger.debug("DEV_DEBUG", "socket disconnect")
            connectionManager!!.disconnect()
            connectionManager = null
        }
    }

    /**
     * Fails at once through the callback when there is no manager, or the manager is disconnecting
     * or not connected; in those cases no entry or timeout is created.
     */
    fun sendRequest(
        requestId: Int,
        data: ISendable,
        callback: SendCallback
    ) {
        if (connectionManager == null) {
            callback.onFailure(data)
            return
        }

        if (connectionManager!!.isDisconnecting) {
            callback.onFailure(data)
            return
        }

        if (!connectionManager!!.isConnect){
            callback.onFailure(data)
            return
        }

        val pendingRequest = PendingRequest(requestId, messageHandler, callback)
        pendingRequest.setData(data)
        // The timeout is armed and the entry stored before send, so a fast reply can find its
        // entry.
        pendingRequest.scheduleTimeout()
        pendingRequests[requestId] = pendingRequest
        connectionManager!!.send(data)
    }

    @Subscribe
    fun onEventNetChanged(event: NetworkTypeEvent) {
        // A null connected value counts as disconnected and leads to disconnect().
        if (NetworkMonitor.shared.connected == true) {
            connect()
        } else {
            disconnect()
        }
    }

    interface SendCallback {
        /**
         * 请求成功，收到服务器响应
         * @param data 请求内容
         */
        fun onResponse(data: ISendable)

        /**
         * 请求失败
         * @param data 请求内容
         */
        fun onFailure(data: ISendable)
    }

    /**
     * Frames have a 6-byte header; the body length in the header decides how many bytes OkSocket
     * reads next.
     */
    class ReaderProtocol : IReaderProtocol {
        override fun getHeaderLength(): Int {
            return 6
        }

        override fun getBodyLength(header: ByteArray, byteOrder: ByteOrder): Int {
            // Header: 1 byte, 2 bytes, 2-byte body length, 1 byte
            val bb = ByteBuffer.wrap(header)
            val pos1 = bb[0].toInt()
            val pos2 = bb.getShort(1)
            val bodyLength = bb.getShort(3)
            val pos4 = bb[5].toInt()
            // The header is read big-endian, which is ByteBuffer's default, and the passed
            // byteOrder is not used. Bytes 3 and 4 of 0x01 0x2C give 300. Masking keeps lengths
            // above 32767 positive: 0xFF 0xFF reads as the short -1 and becomes 65535.
            return bodyLength.toInt() and 0xFFFF
        }
    }

    companion object {
        @Volatile
        private var instance: SocketClient? = null
        @Synchronized
        fun getInstance(context: Context): SocketClient {
            if (instance == null) {
                synchronized(SocketClient::class.java) {
                    if (instance == null) {
                        instance = SocketClient(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        fun getHost(context: Context): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // When no host has been saved under the host key, the fixed default host is returned.
            return prefs.getString(hostKey, "socket.server.example")!!
        }

        val hostKey: String
            get() = HOST_PREF_KEY


        private val HOST_PREF_KEY = "local_tcp_ip"

        fun getPort(context: Context): Int {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // When no port has been saved under the port key, the default is 40000.
            return prefs.getInt(portKey, 40000)
        }

        val portKey: String
            get() = PORT_PREF_KEY

        private val PORT_PREF_KEY = "local_tcp_port"
    }
}
