/*
 * Deletes a device from local storage unless it is null or still belongs to a device group. Before
 * deleting, it sends a per-type order through the command handler, and for type 0 it also
 * disconnects the Bluetooth address. Every outcome posts a DeviceDeleteCallback with a success
 * flag, and each refusal also posts an error message.
 */
package com.android.ddat.device.ui.detail

import android.content.Context
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.callback.DeviceDeleteCallback
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.didi.drouter.api.DRouter

//删除设备
internal fun DeviceDetailViewModel.deleteDeviceCoroutine(device: DeviceEntity?, context: Context) {

    if (device == null) {
        // postValue is used so this can run off the main thread.
        errorMessage.postValue(context.getString(R.string.device_device_wrong))
        _deleteDeviceCallback.postValue(DeviceDeleteCallback(device, false))
        return
    }

    // Only the first group relation is checked, and a null or empty result lets deletion go ahead.
    // A missing ID is queried as an empty string.
    val relation = DRouter.build(IDeviceDBManager::class.java).getService()
        .queryDeviceGroupRelation(device.ID ?: "")?.firstOrNull()
    if (null != relation) {
        val group = DRouter.build(IDeviceDBManager::class.java).getService()
            .getDeviceGroupByGroupId(relation.groupId)?.firstOrNull()
        // Falls back to a default group label when the group lookup finds nothing.
        val groupName = group?.name ?: "设备组"
        errorMessage.postValue(context.getString(R.string.device_device_be_used, groupName))
        _deleteDeviceCallback.postValue(DeviceDeleteCallback(device, false))
        return
    }
    if (device.T == 0) {
        //蓝牙设备
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(
            SingleDeviceOrderEntity(
                59,
                device.ID.toString(),
                device
            )
        )
        DRouter.build(IDTBleManager::class.java).getService()
            .disconnectDevice(device.ble_address ?: "")
    } else {
        //远程设备
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(
            SingleDeviceOrderEntity(
                40,
                device.ID.toString(),
                device
            )
        )
    }
    DRouter.build(IDeviceDBManager::class.java).getService().delete(device)
    _deleteDeviceCallback.postValue(DeviceDeleteCallback(device, true))
}
