/*
 * Bundles a BLE device, its GATT connection, its characteristics and its stored device record,
 * with getters that recompute derived values on each read and fall back when a source is null.
 */
package com.android.ddat.device.entity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import tornerex.brileren.data.bean.database.DeviceEntity
import com.clj.fastble.data.BleDevice

class DeviceBridgeEntity(
    val bleDevice: BleDevice? = null,
    val gatt: BluetoothGatt? = null,
    var notify: BluetoothGattCharacteristic? = null,
    var read: BluetoothGattCharacteristic? = null,
    var write: BluetoothGattCharacteristic? = null,
    var writeNoResponse: BluetoothGattCharacteristic? = null,
    var deviceEntity: DeviceEntity? = null
) {
    val bleAddress: String?
        get() = bleDevice?.mac

    /**
     * Suppresses the lint permission check when the name is read, and gives an empty string when
     * the device or its name is null.
     */
    @get:SuppressLint("MissingPermission")
    val bleName: String
        get() = bleDevice?.name ?: ""

    /**
     * Empty when no device record is set.
     */
    val deviceId: String
        get() = deviceEntity?.ID ?: ""

    /**
     * Returns the write-without-response characteristic, or the plain write one if it is null, or
     * null if both are.
     */
    val writeCharacteristic: BluetoothGattCharacteristic?
        get() = writeNoResponse ?: write
}
