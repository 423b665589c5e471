/*
 * Loads a device by id from the database and matches it by ID against the currently connected
 * devices. It then posts one entity to _deviceCallback. A connected match takes priority and
 * receives the stored name. Otherwise the stored entity is posted with TCP set to 0.
 */
package com.android.ddat.device.ui.detail

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.export.db.IDeviceDBManager
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.api.DRouter

/**
 * 从数据库加载设备信息，并与当前已连接设备列表合并后发布
 *
 * @param deviceId 设备唯一标识
 */
internal suspend fun DeviceDetailViewModel.loadDeviceInfo(deviceId: String) {
    val iDeviceDBManager = DRouter.build(IDeviceDBManager::class.java)
    val dbManager: IDeviceDBManager = iDeviceDBManager.getService()
    // This may return null, and its ID then compares as null in the match below.
    val deviceById = dbManager.getById(deviceId)

    val iDeviceManager = DRouter.build(IDeviceManager::class.java)
    val manager: IDeviceManager = iDeviceManager.getService()
    val bridgeDevice: List<DeviceBridgeEntity> = manager.getConnectDeviceList()

    // 提取 deviceEntity 列表
    val deviceEntityList = bridgeDevice.map { it.deviceEntity }

    val connectDevice: DeviceEntity? = deviceEntityList.find { it?.ID == deviceById?.ID }
    connectDevice?.let {
        // Name priority is the stored name, then the connected entity's own name, then an empty
        // string.
        it.N = deviceById?.N ?: it.N ?: ""
    }
    CLog.d("DeviceDetailViewModel", "device:$deviceById")
    CLog.d("DeviceDetailViewModel", "connectDevice:$connectDevice")

    if (connectDevice != null) {
        // postValue lets this suspend function post from any thread.
        _deviceCallback.postValue(connectDevice)
    } else {
        // 设备未连接时将 TCP 置为 0 后发布数据库中的设备
        val deviceEntity = deviceById?.also {
            // TCP 0 marks the database copy as not connected before it is posted; nothing is
            // posted when deviceById is null.
            it.TCP = 0
        }
        deviceEntity?.let {
            _deviceCallback.postValue(it)
        }
    }
}
