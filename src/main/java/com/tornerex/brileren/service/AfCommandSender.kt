/*
 * Builds a hex command around a stored per-device password, writes it to the GATT characteristic,
 * then logs it and records it as this address's latest command in the service history.
 */
package com.tornerex.brileren.service

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import app.network.ResponseHelper
import com.tornerex.brileren.utils.CodeConvertUtils
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.DataStoreUtils

class AfCommandSender(
    private val deviceAddress: String,
    private val characteristic: BluetoothGattCharacteristic,
    private val gatt: BluetoothGatt?,
    private val service: ConnectDeviceService
) {

    suspend fun send() {
        // The password is looked up by key and device address, with a default when none is stored,
        // and converted from ASCII to hex between the fixed prefix and suffix.
        val commandHead =
            "FE 00 00 00 00 AF 00 00 00 00 00 00 00 " +
            CodeConvertUtils.ASCToHex(
                ResponseHelper.readSyncDataByKey(
                    "connect_ap_device_pwd",
                    deviceAddress,
                    DataStoreUtils,
                    "12345678"
                ) as String
            ) +
            "00 00 00 00 00 00 00 00 FD"
        // A null conversion returns before any write, log or history entry.
        val byteArray = ToByteArrayUtil.toByteArray(commandHead, " ") ?: return
        characteristic.value = byteArray
        gatt?.writeCharacteristic(characteristic)

        ResponseHelper.logConcatPair("sendAFCommandToDevice commandHead ", commandHead, "DeviceService")
        // Overwrites any earlier entry for this address.
        service.deviceOrderHistoryMap[deviceAddress] = CommandHistory(byteArray, "sendAFCommandToDevice", System.currentTimeMillis())
    }

}
