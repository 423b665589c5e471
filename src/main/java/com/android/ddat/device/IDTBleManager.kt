/*
 * Declares the BLE manager contract: Bluetooth state checks, scanning, connecting and
 * disconnecting by address or device object, and registering scan, per-device and file-upload
 * listeners. The nested IDeviceFileUploadListener and BleScanListener interfaces are the callback
 * types those registrations take. The onDeviceResponseCode methods and the password helpers round
 * out the contract.
 */
package com.android.ddat.device

import com.android.ddat.device.connect.IConnectCallback
import com.android.ddat.device.entity.DeviceBleExtEntity
import com.android.ddat.device.entity.MyDevice
import com.android.ddat.device.export.IDeviceCallbackListener
import com.clj.fastble.data.BleDevice

interface IDTBleManager {
    /* 状态 */
    fun isSupportBle(): Boolean
    fun isBlueEnable(): Boolean

    /* 扫描 */
    fun startScan()
    fun startScanAndConnect(bleAddress: String)
    fun stopScan()

    /* 连接 */
    fun connectDevice(item: MyDevice, needShowPwdDialog: Boolean, callback: IConnectCallback?)
    /**
     * Address-based overload; unlike the MyDevice variant, it takes no IConnectCallback.
     */
    fun connectDevice(bleAddress: String, needShowPwdDialog: Boolean)

    /* 断开 */
    fun disconnectDevice(bleAddress: String, manual: Boolean = true)
    fun disconnectDevice(bleDevice: BleDevice)

    /* 监听 */
    fun addScanListener(listener: BleScanListener)
    fun removeScanListener(listener: BleScanListener)
    fun addDeviceCallbackListener(listener: IDeviceCallbackListener)
    /**
     * Overload that ties a listener to one bleAddress; getDeviceCallbackListeners returns the
     * listeners for an address as a Set.
     */
    fun addDeviceCallbackListener(bleAddress: String, listener: IDeviceCallbackListener)
    fun removeDeviceCallbackListener(listener: IDeviceCallbackListener)
    fun addDeviceFileUploadListener(listener: IDeviceFileUploadListener)
    fun removeDeviceFileUploadListener(listener: IDeviceFileUploadListener)
    fun getDeviceCallbackListeners(bleAddress: String): Set<IDeviceCallbackListener>

    /* 连接设备列表 */
    fun getConnectedDevices(): List<String>

    /* 响应 */
    fun onDeviceResponseCode0(bleAddress: String, deviceBleExtEntity: DeviceBleExtEntity)

    /**
     * Only the code 0 response carries a DeviceBleExtEntity; codes 1 and 3 pass just the address.
     */
    fun onDeviceResponseCode1(bleAddress: String)

    fun onDeviceResponseCode3(bleAddress: String)

    /* 辅助方法 */
    fun getDeviceFileUploadListeners(): MutableSet<IDeviceFileUploadListener>
    fun inWaitingInputPwd(bleAddress: String): Boolean
    fun cachePassword(bleAddress: String, password: String)
    fun enableBluetooth()
    interface IDeviceFileUploadListener {
        fun onCode100(deviceAddress: String)

        // The only callback here that carries an extra Int, idx, besides the address.
        fun onCode160(deviceAddress: String, idx: Int)

        fun onCode199FileUploadFail(deviceAddress: String)

        fun onCode200FileUploadSuccess(deviceAddress: String)

        fun onCode140Receive2ADeleteFileList(bleAddress: String)

        fun onCode260FileListDeleteSuccess(bleAddress: String)

        fun onCode279FileListDeleteTimeout(bleAddress: String)

        fun onCode269FileListDeleteFail(bleAddress: String)

        fun onCode110(deviceAddress: String)

        fun onCode220AdFileReceiveSuccess(bleAddress: String)

        fun onCode240DoubleGroupFileReceiveSuccess(bleAddress: String)

        fun onCode299FileReceiveError(bleAddress: String)

        fun onCodeUpgradeFail(bleAddress: String, code: String)

        fun onCode600ReceiveUpgradeHead(bleAddress: String)

        /**
         * 固件包上传完毕
         */
        fun onCode800ReceiveUpgradeFileDone(bleAddress: String)

        fun onCode400UpgradeSuccess(bleAddress: String)

        fun onDeviceDisconnect(bleAddress: String)
    }

    /**
     * onScanFinished hands over the gathered MyDevice list, while onScanning reports single
     * BleDevice results.
     */
    interface BleScanListener {
        fun onScanStarted(success: Boolean)
        /**
         * The scanned device may be null.
         */
        fun onScanning(bleDevice: BleDevice?)
        /**
         * Receives the devices gathered during the scan.
         */
        fun onScanFinished(mapList: List<MyDevice>)
    }

}
