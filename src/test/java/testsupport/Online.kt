/*
 * Both methods set the shadow ConnectivityManager's capabilities for whichever network is active
 * at the time of the call; connect marks that network as reaching the internet, and disconnect
 * replaces its capabilities with an empty set.
 */
package testsupport

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Puts the device online or offline: whether its active network reaches the internet, as NetWorkUtils.isNetConnected asks. */
object Online {
    fun connect() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    fun disconnect() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The empty set lacks NET_CAPABILITY_INTERNET, which connect adds.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
    }
}
