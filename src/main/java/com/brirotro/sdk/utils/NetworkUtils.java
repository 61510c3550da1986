/*
 * Reports the phone's network state from ConnectivityManager, TelephonyManager and the network
 * interface list. A static grant config, replaced through initGrantConfig, gates the three calls
 * that describe the network, while isNetworkAvailable is not gated. A gated call answers "" when
 * it is denied, when a manager is missing or when nothing matches.
 */
package com.brirotro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brirotro.sdk.open.config.NetworkGrantConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's network state. The network type, carrier and IP address reported with events are
 * read only when the builder's NetworkGrantConfig allows it; otherwise they are "".
 */
public class NetworkUtils {
    /**
     * Until initGrantConfig runs, the gate is a newly built NetworkGrantConfig carrying that
     * class's default allow value.
     */
    private static NetworkGrantConfig grantConfig = new NetworkGrantConfig();

    /**
     * The config is stored as given and read on every gated call, so it must not be null, and a
     * change applies from the next call on.
     */
    public static void initGrantConfig(NetworkGrantConfig config) {
        grantConfig = config;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G" or "" when not allowed or unknown.
     */
    public static String getNetworkClass(Context context) {
        if (!grantConfig.allow) {
            return "";
        }
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // For mobile subtypes, any type not listed, such as UMTS or HSPA, counts as 3G, while
        // UNKNOWN gives "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "3G";
        }
    }

    public static String getNetworkOperatorName(Context context) {
        if (!grantConfig.allow) {
            return "";
        }
        // Unlike the connectivity helper below, this reads context without a null check.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * The first IPv4 address of a network interface that is not the loopback one.
     */
    public static String getLocalIPAddress(Context context) {
        if (!grantConfig.allow) {
            return "";
        }
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // IPv6 and loopback addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException or any other failure while listing interfaces gives "", the same
            // answer as finding no address.
            return "";
        }
        return "";
    }

    /**
     * A null context or a missing service gives null, which both callers treat as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
