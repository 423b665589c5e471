/*
 * Sends the service's current delete bytes to the entity's BLE address, then suspends for the
 * entity's D value in milliseconds.
 */
package com.tornerex.brileren.service

import tornerex.brileren.data.bean.database.DeviceEntity

import kotlinx.coroutines.delay

suspend fun resendDeleteBytes(service: ConnectDeviceService, value: DeviceEntity) {
    service.sendByteToBleDevice(
        value.ble_address, service.currentDeleteByteArray,
        "continueDeletePlaylist"
    )
    delay(value.D.toLong())
}
