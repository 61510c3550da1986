/*
 * Links a client to a service over Android Messenger IPC in both directions. Requests leave
 * through sendMessage with replyTo set to clientMessenger. Replies land on a main-looper Handler
 * that unpacks the device and forwards codes 5000–5004 through open methods to getClient(); any
 * other code goes to onMessage. After startService and bindService, onServiceConnected stores
 * serviceMessenger, sends the start message and installs a death recipient that restarts and
 * rebinds; disconnect undoes this.
 */
package client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import ble.DeviceModel2

abstract class BaseClientMessenger<M : DeviceModel2>(val context: Context) {

    /**
     * Null before binding and again after death, disconnect or onServiceDisconnected; while it is
     * null, every send is silently dropped, not queued.
     */
    private var serviceMessenger: Messenger? = null
    private val clientMessenger: Messenger
    private var deathRecipient: IBinder.DeathRecipient? = null

    abstract fun getServiceClass(): Class<*>
    abstract fun getClient(): BaseClient<M>
    /**
     * Set as the Bundle class loader before each getParcelable, so it must be able to load the
     * concrete M class.
     */
    abstract fun getClassLoader(): ClassLoader

    init {
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val data = msg.data
                when (msg.what) {
                    // device is connecting
                    5000 -> {
                        // The Bundle comes from another process, and without the app's class
                        // loader unmarshalling the device Parcelable can fail with a
                        // class-not-found error; each branch does this before reading "data".
                        data.classLoader = getClassLoader()
                        val device = data.getParcelable<Parcelable>("data") as M
                        onConnecting(device)
                    }
                    // connection failed
                    5001 -> {
                        data.classLoader = getClassLoader()
                        val device = data.getParcelable<Parcelable>("data") as M
                        onConnectFailed(
                            device,
                            data.getInt("errorCode")
                        )
                    }
                    // device connected
                    5002 -> {
                        data.classLoader = getClassLoader()
                        val device = data.getParcelable<Parcelable>("data") as M
                        onConnected(device)
                    }
                    // device disconnected
                    5003 -> {
                        data.classLoader = getClassLoader()
                        val device = data.getParcelable<Parcelable>("data") as M
                        handleDisconnect(
                            device,
                            data.getBoolean("isManual")
                        )
                    }
                    // device added
                    5004 -> {
                        data.classLoader = getClassLoader()
                        val device = data.getParcelable<Parcelable>("data") as M
                        addDevice(device)
                    }
                    else -> {
                        // Codes outside 5000–5004 reach the subclass with the raw Bundle, whose
                        // class loader is not set here.
                        onMessage(msg.what, data)
                    }
                }
            }
        }
        clientMessenger = Messenger(handler)
    }

    abstract fun onMessage(what: Int, data: Bundle)

    private fun sendStop() {
        sendEmptyMessage(101)
    }

    private fun sendStart() {
        sendEmptyMessage(100)
    }

    /**
     * Unlinking first stops binderDied from restarting a service this client is releasing. Stop is
     * sent while serviceMessenger is still set, and because unbindService does not trigger
     * onServiceDisconnected, onServiceDisconnected2 is not called on this path.
     */
    fun disconnect() {
        if (deathRecipient != null) {
            serviceMessenger?.run {
                binder?.run {
                    unlinkToDeath(deathRecipient!!, 0)
                }
            }
        }
        if (serviceMessenger != null) {
            sendStop()
            context.unbindService(serviceConnection)
            serviceMessenger = null
        }
    }

    /**
     * From Android O on, startForegroundService is used, and the platform then expects the service
     * to call startForeground promptly.
     */
    fun startService() {
        val intent = Intent(context, getServiceClass())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; sends work only after
     * onServiceConnected fires later.
     */
    fun bindService() {
        val intent = Intent(context, getServiceClass())
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    protected fun sendEmptyMessage(what: Int) {
        sendMessage(what, null)
    }

    /**
     * replyTo lets the service address its answers to the handler built in init; a RemoteException
     * from a dead service is printed and swallowed.
     */
    protected fun sendMessage(what: Int, bundle: Bundle? = null) {
        serviceMessenger?.run {
            val msg = Message.obtain(null, what)
            bundle?.run { msg.data = bundle }
            msg.replyTo = clientMessenger
            try {
                serviceMessenger!!.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called only from binderDied, right after the rebind request and before the new
     * onServiceConnected, so serviceMessenger is still null here.
     */
    open fun onServiceBound() {}

    open fun onServiceConnected2() {}

    open fun onServiceDisconnected2() {}

    open fun sendConnect(device: M) {
        val bundle = Bundle()
        bundle.putParcelable("data", device)
        sendMessage(102, bundle)
    }

    open fun sendDisconnect(device: M) {
        val bundle = Bundle()
        bundle.putParcelable("data", device)
        sendMessage(104, bundle)
    }

    open fun onConnected(device: M) {
        getClient().onConnected(device)
    }

    open fun onConnecting(device: M) {
        getClient().onConnecting(device)
    }

    open fun onConnectFailed(device: M, error: Int) {
        getClient().onConnectFailed(device, error)
    }

    open fun addDevice(device: M) {
        getClient().addDevice(device)
    }

    open fun handleDisconnect(device: M, isManual: Boolean) {
        getClient().handleDisconnect(device, isManual)
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            serviceMessenger = Messenger(iBinder)
            // Restart and rebind the service if its process dies
            deathRecipient = object : IBinder.DeathRecipient {
                override fun binderDied() {
                    // Clearing these first makes sends no-ops until the rebind's
                    // onServiceConnected stores a fresh messenger and recipient.
                    serviceMessenger = null
                    deathRecipient = null
                    startService()
                    bindService()
                    onServiceBound()
                }
            }
            try {
                // If linkToDeath throws because the binder has already died, the start message and
                // onServiceConnected2 are skipped and the exception is swallowed.
                serviceMessenger!!.binder.linkToDeath(deathRecipient!!, 0)
                sendStart()
                onServiceConnected2()
            } catch (e: Exception) {

            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Runs when the service process is lost, not on unbindService.
            serviceMessenger = null
            onServiceDisconnected2()
        }
    }

}
