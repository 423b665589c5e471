/*
 * Sends the password-change byte code over BLE to each device in the service's map whose ID equals
 * deviceName, setting fromChangePwd first.
 */
package com.tornerex.brileren.service

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun sendPasswordToDevices(
    service: ConnectDeviceService,
    deviceName: Ref.ObjectRef<String>,
    code: Ref.ObjectRef<ByteArray>
) {

    for (entry in service.deviceMap) {
        if (deviceName.element == entry.value.ID) {
            service.fromChangePwd = true
            val addressStr: String? = entry.value.ble_address
            service.sendByteToBleDevice(addressStr, code.element, "修改密码")
            // Spaces consecutive sends 20 ms apart when several entries match.
            delay(20L)
        }
    }
}
