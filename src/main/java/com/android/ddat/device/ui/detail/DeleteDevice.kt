package com.android.ddat.device.ui.detail

import android.content.Context
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.callback.DeviceDeleteCallback
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import locator.ServiceLocator

//删除设备
internal fun DeviceDetailViewModel.deleteDevice(device: DeviceEntity?, context: Context) {

    // A null device still gets a failed callback, so observers of the delete result hear back.
    if (device == null) {
        errorMessage.postValue(context.getString(R.string.device_device_wrong))
        _deleteDeviceCallback.postValue(DeviceDeleteCallback(device, false))
        return
    }

    val relation = ServiceLocator.provider(IDeviceDBManager::class.java).get()
        .queryDeviceGroupRelation(device.ID ?: "")?.firstOrNull()
    // A device linked to a group is refused, and only the first relation and its group are read.
    if (null != relation) {
        val group = ServiceLocator.provider(IDeviceDBManager::class.java).get()
            .getDeviceGroupByGroupId(relation.groupId)?.firstOrNull()
        // This is the fallback name when the group row is not found.
        val groupName = group?.name ?: "设备组"
        errorMessage.postValue(context.getString(R.string.device_device_be_used, groupName))
        _deleteDeviceCallback.postValue(DeviceDeleteCallback(device, false))
        return
    }
    if (device.t == 0) {
        //蓝牙设备
        ServiceLocator.provider(IDeviceCommandHandler::class.java).get().sendSingleOrder(
            SingleDeviceOrderEntity(
                59,
                device.ID.toString(),
                device
            )
        )
        // A missing ble_address is passed to disconnect as an empty string.
        ServiceLocator.provider(IDTBleManager::class.java).get()
            .disconnectDevice(device.ble_address ?: "")
    } else {
        //远程设备
        ServiceLocator.provider(IDeviceCommandHandler::class.java).get().sendSingleOrder(
            SingleDeviceOrderEntity(
                40,
                device.ID.toString(),
                device
            )
        )
    }
    // The record is deleted and success is posted without waiting for any reply to the order.
    ServiceLocator.provider(IDeviceDBManager::class.java).get().delete(device)
    _deleteDeviceCallback.postValue(DeviceDeleteCallback(device, true))
}
