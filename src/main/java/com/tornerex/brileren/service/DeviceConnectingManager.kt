/*
 * Keeps a shared, concurrent map of TCP-connected devices keyed by string and updates their
 * entities in place, either copying server auth states by device ID or setting MD and IV for one
 * address.
 */
package com.tornerex.brileren.service

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.export.entity.DeviceAuthResponseEntity
import java.util.concurrent.ConcurrentHashMap

object DeviceConnectingManager {
    //tcp连接的设备
    var tcpConnectingDeviceList: ConcurrentHashMap<String, DeviceEntity> = ConcurrentHashMap()
    fun updateDeviceServerAuthState(deviceListMap: Map<String, DeviceAuthResponseEntity>) {
        tcpConnectingDeviceList.forEach {
            // Devices missing from the response map, or with a null status, keep their current
            // serverAuthState.
            val devRes: DeviceAuthResponseEntity? = deviceListMap[it.value.ID]
            devRes?.authenticationStatus?.let { status -> it.value.serverAuthState = status }
        }
    }

    fun updateDeviceStatus(
        deviceAddr: String,
        md: Int? = null,
        iv: Int? = null,
    ) {
        val deviceFromConnectionMap: DeviceEntity? = tcpConnectingDeviceList[deviceAddr]
        // An unknown address is ignored, and a null md or iv leaves that field unchanged.
        deviceFromConnectionMap ?: return
        md?.let { deviceFromConnectionMap.MD = it }
        iv?.let { deviceFromConnectionMap.IV = it }
    }
}
