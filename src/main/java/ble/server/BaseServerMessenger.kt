/*
 * Receives client commands over an Android Messenger and broadcasts device state events back to
 * every registered client. Incoming messages are handled on the main looper: codes 100 and 101 add
 * or drop the sender's replyTo messenger, 102 to 104 pass connect, reconnect and disconnect
 * requests to the device manager, and any other code goes to onCustomMessage. The notify methods,
 * called by the device manager, put the device under the key "data" and fan it out through
 * broadcastMessage. Clients can reach it only after attachService has handed its binder to the
 * bound service.
 */
package ble.server

import android.app.Service
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import ble.DeviceModel2
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseServerMessenger<M : DeviceModel2>(val context: Context) {
    abstract val deviceManager: DeviceManager<M>
    abstract val classLoader: ClassLoader
    /**
     * Messengers of clients that sent message 100, held in a thread-safe list so registrations and
     * broadcasts from different calls don't corrupt it.
     */
    private val clients = CopyOnWriteArrayList<Messenger>()

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val bundle = msg.data
            val what = msg.what

            when (what) {
                100 -> {
                    registerClient(msg.replyTo)
                    return
                }

                101 -> {
                    removeClient(msg.replyTo)
                    return
                }

                102 -> {
                    // Set before reading the parcelable so the subclass's model class can be
                    // resolved when the bundle is unmarshalled.
                    bundle.classLoader = classLoader
                    val device = bundle.getParcelable<Parcelable>("data") as M
                    connectDevice(device)
                    return
                }

                103 -> {
                    connectLastDevice()
                    return
                }

                104 -> {
                    bundle.classLoader = classLoader
                    val device = bundle.getParcelable<Parcelable>("data") as M
                    disconnectDevice(device)
                    return
                }

                else -> onCustomMessage(what, bundle)
                }
        }
    })

    abstract fun onCustomMessage(what: Int, data: Bundle)

    private lateinit var service: Service

    /**
     * A repeat registration adds nothing, but device states are replayed every time, and because
     * the replay goes through broadcastMessage every registered client receives it, not only the
     * new one.
     */
    private fun registerClient(messenger: Messenger) {
        if (!containsClient(messenger)) {
            clients.add(messenger)
        }
        deviceManager.syncDeviceStates()
    }

    private fun containsClient(messenger: Messenger): Boolean {
        return clients.contains(messenger)
    }

    private fun removeClient(messenger: Messenger) {
        clients.remove(messenger)
    }


    open fun connectDevice(device: M) {
        deviceManager.connect(device, null)
    }

    open fun connectLastDevice() {
        deviceManager.connectLastDevice()
    }

    open fun disconnectDevice(device: M) {
        Log.d("disconnectTag", "server开始设备断连")
        deviceManager.disconnect(device)
    }

    fun attachService(service: Service):IBinder {
        this.service = service
       return messenger.binder
    }

    /**
     * Codes sent to clients: 5000 connecting, 5001 connect error with errorCode, 5002 connected,
     * 5003 disconnected with isManual, 5004 data ready.
     */
    open fun notifyConnectError(device: M, errorCode: Int) {
        val bundle = Bundle()
        bundle.putInt("errorCode", errorCode)
        bundle.putParcelable("data", device)
        broadcastMessage(5001, bundle)
    }

    open fun notifyConnected(device: M) {
        val bundle = Bundle()
        bundle.putParcelable("data", device)
        broadcastMessage(5002, bundle)
    }

    open fun notifyConnecting(device: M) {
        val bundle = Bundle()
        bundle.putParcelable("data", device)
        broadcastMessage(5000, bundle)
    }

    open fun notifyDataReady(device: M) {
        val bundle = Bundle()
        bundle.putParcelable("data", device)
        broadcastMessage(5004, bundle)
    }

    open fun notifyDisconnected(device: M,isManual: Boolean) {
        val bundle = Bundle()
        bundle.putParcelable("data", device)
        bundle.putBoolean("isManual", isManual)
        broadcastMessage(5003, bundle)
    }

    protected fun broadcastEvent(what: Int) {
        broadcastMessage(what, null)
    }

    /**
     * With no clients it returns before obtaining a Message. Every client is sent its own copy of
     * the Message.
     */
    protected fun broadcastMessage(what: Int, data: Bundle?) {
        if (clients.isEmpty()) return
        val msg = Message.obtain(null, what)
        if (data != null) msg.data = data
        var i = 0
        while (i < clients.size) {
            try {
                clients[i].send(Message.obtain(msg))
            } catch (e: RemoteException) {
                // Drop clients whose process has died
                clients.removeAt(i)
                // Step back so the i++ below revisits the index the next client shifted into;
                // removing client 1 of 3 leaves i at 1, which now holds the former client 2.
                i--
            }
            i++
        }
    }
}
