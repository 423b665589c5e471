/*
 * Implements IV2DeviceManager as a DRouter service. Start and stop launch or halt
 * BleDeviceServiceV2 through the application context. Every lookup fetches the IDeviceManager
 * service through DRouter on each call and filters its connected-device list, so no state is kept
 * here and each result reflects that list at call time.
 */
package com.android.ddat.device

import android.content.Intent
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.export.IV2DeviceManager
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.base.application.BaseApplication
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

/**
 * 设备管理服务
 */
@Service(cache = 2, function = [IV2DeviceManager::class])
class DeviceServiceManager: IV2DeviceManager {

    override fun startDeviceService() {
        BaseApplication.baseAppContext.startService(Intent(BaseApplication.baseAppContext, BleDeviceServiceV2::class.java))
    }

    override fun stopDeviceService() {
        BaseApplication.baseAppContext.stopService(Intent(BaseApplication.baseAppContext, BleDeviceServiceV2::class.java))
    }

    override fun isIdle(): Boolean {
        // Returns true without consulting any device or service state.
        return true
    }

    override fun deviceHasCachePassword(bleAddress: String): Boolean {
        // Reads the password stored for this bleAddress under connect_ap_device_pwd. A missing
        // entry yields the blank default, so the result is false.
        return DataStoreUtils.readSyncDataByKey("connect_ap_device_pwd", bleAddress, "").isNotBlank()
    }

    override fun getDeviceByAddress(address: String): DeviceEntity? {
        // A blank address returns null before the device service is touched. Otherwise the first
        // entry with an equal bleAddress wins.
        return if (address.isBlank()) null else DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().firstOrNull { it.bleAddress == address }?.deviceEntity
    }

    override fun getDeviceById(deviceId: String): DeviceEntity? {
        // Unlike getDeviceByAddress, there is no blank check.
        return DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().firstOrNull { it.deviceId == deviceId }?.deviceEntity
    }

    override fun getConnectBleDevice(): DeviceEntity? {
        if (!hasBleDeviceConnected()) return null
        // Sorting by deviceId means that, of several entries with T == 0, the one with the lowest
        // deviceId is returned.
        return DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().sortedBy { it.deviceId }.filter {
            it.deviceEntity?.T == 0
        }.firstOrNull()?.deviceEntity
    }

    /**
     * Entries need T == 0, isAdDevice() true, and W and H at least the minimums, with a null W or
     * H counting as 0. Kotlin sorts are stable, so the later sort on sortByAuthState() is the
     * primary key and authenticationStatus only breaks ties. With equal sortByAuthState, statuses
     * "2" and "1" put "2" first, and a non-numeric status sorts as 0.
     */
    override fun getConnectAdDevice(minWidth: Int, minHeight: Int): DeviceEntity? {
        return DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().filter {
            it.deviceEntity?.T == 0
        }.filter {
            it.deviceEntity?.isAdDevice() ?: false
        }.filter {
            (it.deviceEntity?.W?:0) >= minWidth && (it.deviceEntity?.H?:0) >= minHeight
        }.sortedByDescending {
            it.deviceEntity?.authenticationStatus?.toIntOrNull()?:0
        }.sortedByDescending {
            it.deviceEntity?.sortByAuthState()
        }.firstOrNull()?.deviceEntity
    }

    override fun hasConnectDevice(): Boolean {
        return DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().isNotEmpty()
    }

    override fun hasConnectAdDevice(): Boolean {
        // Uses a 96 by 24 minimum size.
        return getConnectAdDevice(96, 24) != null
    }

    override fun hasConnectAdDevice(minWidth: Int, minHeight: Int): Boolean {
        return getConnectAdDevice(minWidth, minHeight) != null
    }

    override fun hasBleDeviceConnected(): Boolean {
        return DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().filter {
            it.deviceEntity?.T == 0
        }.isNotEmpty()
    }

    override fun isDeviceConnect(deviceNumber: String): Boolean {
        // A missing device, a null entity or a null isConnect all give false.
        return DRouter.build(IDeviceManager::class.java).getService().getDevice(deviceNumber)?.deviceEntity?.isConnect == true
    }

    override fun isDeviceConnectByBleAddress(bleAddress: String): Boolean {
        return DRouter.build(IDeviceManager::class.java).getService().getDeviceByBleAddress(bleAddress)?.deviceEntity?.isConnect == true
    }
}
