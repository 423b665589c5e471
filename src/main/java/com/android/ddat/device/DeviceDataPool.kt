/*
 * Holds one hash string per device address in a process-wide concurrent map; adding again for the
 * same address replaces the earlier hash.
 */
package com.android.ddat.device

import java.util.concurrent.ConcurrentHashMap

object DeviceDataPool {

    private val adFileHashMap = ConcurrentHashMap<String, String>()

    fun addAdFileHash(deviceAddress: String, hash: String) {
        adFileHashMap[deviceAddress] = hash
    }

    fun getAdFileHash(deviceAddress: String): String? {
        // Returns null when no hash is stored for this address.
        return adFileHashMap[deviceAddress]
    }

    fun removeAdFileHash(deviceAddress: String) {
        adFileHashMap.remove(deviceAddress)
    }

}
