/*
 * Receives the stages of a BLE connection: its start, a failure with the device and exception,
 * success with the GATT handle and status, and disconnection.
 */
package com.android.ddat.device.connect

import android.bluetooth.BluetoothGatt
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException

interface IConnectCallback {
    fun onStartConnect()
    fun onConnectFail(item: BleDevice?, exception: BleException?)
    fun onConnectSuccess(item: BleDevice?, gatt: BluetoothGatt?, status: Int)
    fun onDisConnected(
        activeDisConnected: Boolean,
        item: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int,
    )
}
