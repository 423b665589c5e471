package com.tornerex.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address

/**
 * Network state as the system's ConnectivityManager reports it for the active network.
 */
object NetWorkUtils {

    /**
     * True when the active network offers internet access. A null context counts as offline.
     */
    fun isNetConnected(context: Context?): Boolean =
        activeCapabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * True when the active network goes over Wi-Fi.
     */
    fun isWifiConnected(context: Context?): Boolean =
        activeCapabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    /**
     * The IPv4 address this device has on the active network, or "" when it has none.
     */
    fun getInetAddress(context: Context?): String {
        val manager = connectivityManager(context) ?: return ""
        val properties = manager.getLinkProperties(manager.activeNetwork) ?: return ""
        return properties.linkAddresses
            .map { it.address }
            .firstOrNull { it is Inet4Address }
            ?.hostAddress ?: ""
    }

    private fun connectivityManager(context: Context?) =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun activeCapabilities(context: Context?): NetworkCapabilities? {
        val manager = connectivityManager(context) ?: return null
        return manager.getNetworkCapabilities(manager.activeNetwork ?: return null)
    }
}
