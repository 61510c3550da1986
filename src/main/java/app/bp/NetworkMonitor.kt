/*
 * Tracks whether the device has network connectivity and broadcasts the current network kind over
 * EventBus. init seeds connected from the active network and registers a callback. Each
 * onAvailable, onLost or onUnavailable sets connected, posts a NetworkTypeEvent with getNetType's
 * code, and schedules a second check one second later on the main thread. That delayed check can
 * only switch connected to true, and it posts another event with the type it then sees. Codes are
 * 1 for Wi-Fi, 0 for cellular or ethernet, and -1 otherwise.
 */
package app.bp

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import app.event.NetworkTypeEvent
import org.greenrobot.eventbus.EventBus
import app.logging.AppLogger

object NetworkMonitor {
    /** Java and Kotlin callers reach the monitor as `NetworkMonitor.shared`. */
    @JvmField
    val shared: NetworkMonitor = this

    /**
     * Null until init runs; it is written from network callbacks and from the main-thread delayed
     * check, hence volatile.
     */
    @Volatile
    var connected: Boolean ?= null
    private val logger = AppLogger.getLogger("NetUtils")

    /**
     * False for a null context or when there is no active network; otherwise the active network's
     * isAvailable is returned.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        val result = false
        if (context != null) {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkinfo = cm.activeNetworkInfo
            if (networkinfo != null) {
                return networkinfo.isAvailable()
            }
        }
        return result
    }

    //获得网络类型
    fun getNetType(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var netType = -1//无网络
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val nw = connectivityManager.activeNetwork
            if (nw == null) {
                Log.d("NetUtils", "无网络连接(21)!")
                return -1

            }
            val actNw = connectivityManager.getNetworkCapabilities(nw)
            if (actNw == null) {
                Log.d("NetUtils", "网络状态未知(21)!")
                return -1
            }
            // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports
            // counts as Wi-Fi.
            if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                netType = 1//wifi
                Log.d("NetUtils", "已连接WIFI(21)")

            } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                netType = 0//移动数据
                Log.d("NetUtils", "已连接移动数据(21)")

            } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                netType = 0 //移动
                Log.d("NetUtils", "以太网(21)")

            }
        } else {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                val nType = networkInfo.type
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = 1
                    Log.d("NetUtils", "已连接WIFI")

                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    netType = 0
                    // The subtype only selects the log line; every mobile subtype returns 0.
                    val subType = networkInfo.subtype
                    if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        Log.d("NetUtils", "已连接4G网络")

                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                        Log.d("NetUtils", "已连接3G网络")

                    } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                        Log.d("NetUtils", "已连接2G网络")

                    } else if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                        Log.d("NetUtils", "已连接5G网络")

                    }else{
                        Log.d("NetUtils", "已连接移动网络")
                    }

                }
            } else {
                netType = -1
                Log.d("NetUtils", "无网络连接!")

            }
        }
        return netType
    }

    /**
     * Must run before anyone relies on connected; each call registers one more callback.
     */
    fun init(applicationContext: Context) {
        logger.info("ini")
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one that is not connected, seeds false.
        connected = connectivityManager.activeNetworkInfo?.isConnected ?: false

        registerCallback(applicationContext)
    }

    /**
     * 注册网络状态监听器
     */
    private fun registerCallback(context: Context) {
        // Default builder settings; no capability or transport is added here.
        val builder = NetworkRequest.Builder()
        val request = builder.build()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The callback keeps the context passed to init for as long as it stays registered.
        connectivityManager.registerNetworkCallback(request, NetworkStateCallback(context))
    }

    private class NetworkStateCallback(val context: Context) : ConnectivityManager.NetworkCallback() {
        /**
         * connected is set before the type is read, so an event with -1 can follow connected =
         * true when no active network is reported yet; the delayed check then posts again.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            connected = true
            logger.info("onAvailable isNetworkConnected=${connected}")
            val netType = getNetType(context)
            Log.d("CheckNet","onAvailable netType="+netType)
            EventBus.getDefault().post(NetworkTypeEvent(netType))

            // 延迟检查网络状态
            postDelayedCheck(context)
        }

        /**
         * Losing one network sets connected false even if another is still active; the check a
         * second later sets it back to true if getNetType then finds a network.
         */
        override fun onLost(network: Network) {
            super.onLost(network)
            connected = false
            logger.info("onLost isNetworkConnected=${connected}")
            val netType = getNetType(context)
            Log.w("CheckNet","onLost netType="+netType)
            EventBus.getDefault().post(NetworkTypeEvent(netType))

            postDelayedCheck(context)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            connected = false
            logger.info("onUnavailable isNetworkConnected=${connected}")
            val netType = getNetType(context)
            Log.e("CheckNet","onUnavailable netType="+netType)
            EventBus.getDefault().post(NetworkTypeEvent(netType))


            postDelayedCheck(context)
        }
    }

    private fun postDelayedCheck(context: Context) {
        // Each call creates its own main-looper Handler, and pending checks are not cancelled, so
        // a burst of callbacks gives one check per callback.
        Handler(Looper.getMainLooper()).postDelayed({
            checkNetworkAfterDelay(context)
        }, 1000)
    }

    private fun checkNetworkAfterDelay(context: Context) {
        val netType = getNetType(context)
        Log.w("CheckNet", "delayCheckNetWork 网络延迟矫正 netType="+netType)
        // Codes 0 and 1 count as connected; -1 leaves connected as it was.
        if (netType >= 0) {
            Log.w("CheckNet","delayCheckNetWork 网络延迟矫正 set net to connected!")
            connected = true
        }
        // Posted every time, even if the type matches the earlier event.
        EventBus.getDefault().post(NetworkTypeEvent(netType))
    }



}
