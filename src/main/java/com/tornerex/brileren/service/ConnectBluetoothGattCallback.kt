/*
 * Handles the GATT callbacks for one BLE device and runs its setup in a fixed order. On connect it
 * asks for a 512-byte MTU, on MTU success it discovers services, and then it enables notifications
 * by writing descriptors one at a time from a queue. Discovery also stores a notify characteristic
 * and a write characteristic per device address in ConnectDeviceService's maps. After the last
 * queued descriptor write completes, the AF command goes out through the stored write
 * characteristic. Notifications are decoded as GBK text for the service's handleText, and
 * disconnects are reported through LiveEventBus events.
 */
package com.tornerex.brileren.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile

import app.network.ResponseHelper

import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.jeremyliao.liveeventbus.LiveEventBus

import java.nio.charset.Charset

@SuppressLint("MissingPermission")
class ConnectBluetoothGattCallback(
    private val device: BluetoothDevice,
    private val service: ConnectDeviceService
) : BluetoothGattCallback() {
    /**
     * Holds the pending notification descriptors. Android runs one GATT descriptor write at a
     * time, so discovery fills this queue and each onDescriptorWrite starts the next write.
     */
    private val descriptorQueue = ArrayDeque<BluetoothGattDescriptor>()

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        CLog.d(
            "DeviceService",
            "status:$status  newState:$newState"
        )
        //连接成功
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Services are discovered only after the MTU reply reaches onMtuChanged, so this
            // request starts the whole setup chain.
            gatt?.requestMtu(512)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Only statuses 133 and 62 post a user-facing error string, the failed address and a
            // hide-loading event before closing the GATT. Other disconnect statuses go straight to
            // the common cleanup below.
            if (status == 133) {
                LiveEventBus.get<Int>("device_error_msg").post(R.string.disconnect_status_133)
                LiveEventBus.get<String>("device_connect_error_msg").post(device.address)
                LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                gatt?.disconnect()
                gatt?.close()
            } else if (status == 62) {
                LiveEventBus.get<Int>("device_error_msg").post(R.string.disconnect_status_62)
                LiveEventBus.get<String>("device_connect_error_msg").post(device.address)
                LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
                gatt?.disconnect()
                gatt?.close()
            }
            // Runs for every disconnect. The address leaves the connecting map, and a known
            // DeviceEntity triggers a disconnect event carrying its ble_address. An unknown device
            // has its GATT closed here instead.
            service.connecttingBLEMap.remove(device.address)
            LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
            val deviceEntity = service.deviceMap[device.address]
            if (deviceEntity != null) {
                LiveEventBus.get<String>("disconnect_ble_device").post(deviceEntity.ble_address.toString())
            } else {
                gatt?.disconnect()
                gatt?.close()
            }
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        // A failed MTU request ends the connection rather than carrying on at the default MTU.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            CLog.d("DeviceService", "onMtuChanged:success")
            //发现服务
            gatt?.discoverServices()
        } else {
            CLog.d("DeviceService", "onMtuChanged:failed")
            gatt?.disconnect()
            gatt?.close()
        }
    }

    /** 服务发现回调  */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        gatt?.let {
            // Drops descriptors left from an earlier discovery, so only this pass's descriptors
            // get written.
            descriptorQueue.clear()
            it.services?.forEach { gattService ->
                CLog.d(
                    "DeviceService",
                    "main  uuid:${gattService?.uuid}"
                )
                // Characteristics are sorted by their property bits. A NOTIFY flag makes one the
                // notify channel, and WRITE without READ makes one the write channel: properties
                // 0x08 qualifies, but 0x0A (READ and WRITE) does not. Each map keeps one entry per
                // address, so the last match in discovery order wins.
                gattService?.let {
                    it.characteristics?.forEach { characteristic ->
                        if ((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            val uuid = characteristic.uuid
                            CLog.d(
                                "DeviceService",
                                "PROPERTY_NOTIFY  uuid:$uuid  properties：${characteristic.properties}"
                            )
                            // Descriptors are queued only when local notification enabling
                            // succeeds. Each one gets ENABLE_NOTIFICATION_VALUE set now, but the
                            // remote write happens later, from the queue.
                            if (gatt.setCharacteristicNotification(characteristic, true) == true) {
                                //描述符不为空，开启通知
                                characteristic.descriptors?.let {
                                    if (it.size > 0) {
                                        //打开通知
                                        it.forEach { descriptor ->
                                            descriptor.value =
                                                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                            descriptorQueue.add(descriptor)
                                        }
                                    }
                                }
                            }
                            // This is recorded even when setCharacteristicNotification returned
                            // false.
                            service.notifyCharacteristicMap[device.address] = characteristic
                        } else if ((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ) <= 0
                            && (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                        ) {
                            val uuid = characteristic.uuid
                            CLog.d(
                                "DeviceService",
                                "PROPERTY_WRITE device.address: ${device.address} uuid:$uuid  properties：${characteristic.properties}"
                            )
                            service.writeCharacteristicMap[device.address] = characteristic
                        }
                    }
                }
            }
            // Starts the write chain with the first descriptor. With an empty queue nothing is
            // written, so onDescriptorWrite does not run for this discovery.
            descriptorQueue.removeFirstOrNull()?.let { next -> it.writeDescriptor(next) }
        }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        val uuid = descriptor?.characteristic?.uuid
        CLog.d(
            "DeviceService",
            "onDescriptorWrite:$uuid"
        )
        // While descriptors remain, each callback only starts the next write, so the AF command
        // waits until the queue is drained.
        val next = descriptorQueue.removeFirstOrNull()
        if (next != null) {
            gatt?.writeDescriptor(next)
            super.onDescriptorWrite(gatt, descriptor, status)
            return
        }
        // The callback for the last queued descriptor write, whatever its status, sends the AF
        // command once a write characteristic is known.
        val characteristic: BluetoothGattCharacteristic? = service
            .writeCharacteristicMap[device.address]
        if (characteristic != null) {
            service
                .sendAFCommandToDevice(gatt, characteristic, device.address)
        }
        super.onDescriptorWrite(gatt, descriptor, status)
    }

    /**
     * 写回调方法
     * @param gatt
     * @param characteristic
     * @param status
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        // Status 0 is GATT_SUCCESS. Either way, the characteristic's current value is logged as
        // hex.
        if (status == 0) {
            CLog.d("DeviceService", "写入成功")
        } else {
            CLog.d("DeviceService", "写入失败")
        }
        ResponseHelper.logConcatFour(
            "onCharacteristicWrite:",
            device.name,
            ":",
            ToByteArrayUtil.bytesToHexString(characteristic?.value),
            "DeviceService"
        )
        super.onCharacteristicWrite(gatt, characteristic, status)
    }

    /**
     * 这个方法是回调方法，接收蓝牙发的数据都是通过这个返回的，特征中的value既是要接收的数据
     * */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        super.onCharacteristicChanged(gatt, characteristic)
        if (characteristic != null) {
            // Notification bytes are decoded as GBK before handleText. A null gatt turns the
            // address into the string "null".
            service
                .handleText(
                    String(characteristic.value, Charset.forName("GBK")), 0,
                    gatt?.device?.address.toString(), gatt = gatt
                )
        }
    }
}
