/*
 * Callback that builds the order code for the given address and the fixed orderId, then sends it
 * through the service, labelled with orderId as decimal text.
 */
package com.tornerex.brileren.service

import android.bluetooth.BluetoothGattCharacteristic
import com.tornerex.brileren.utils.CodeConvertUtils

class SendOrderCodeAction(
    private val service: ConnectDeviceService,
    private val orderId: Int
) : (String, BluetoothGattCharacteristic) -> Unit {
    override fun invoke(address: String, characteristic: BluetoothGattCharacteristic) {
        val code = CodeConvertUtils.getOrderCode(orderId, address)
        service.sendByteToBleDevice(address, code, orderId.toString())
    }
}
