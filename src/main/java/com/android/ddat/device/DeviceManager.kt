/*
 * Keeps an in-memory registry of device bridge entries and answers lookups by device ID or BLE
 * address. Lookups match in different ways: some by the stored database entity's ID, some by the
 * scanned BLE device's address, one by the bridge's own bleAddress field. Updates change the
 * stored entity in place, and only the M update also saves it through the database manager
 * service.
 */
package com.android.ddat.device

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.DeviceAuthResponseEntity
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IDeviceManager::class], cache = 2)
class DeviceManager : IDeviceManager {
    /**
     * A plain mutable set with no locking; whether adding the same device twice keeps one entry
     * depends on DeviceBridgeEntity equality.
     */
    private val deviceSet = mutableSetOf<DeviceBridgeEntity>()

    override fun addDevice(device: DeviceBridgeEntity) {
        deviceSet.add(device)
    }

    override fun getConnectDeviceList() = deviceSet.sortedBy { it.deviceId }

    /**
     * Sorting first makes the lowest deviceId win, compared as strings: if "b2" and "b1" are both
     * connected, "b1" is returned.
     */
    override fun getConnectedDevice() = deviceSet.sortedBy { it.deviceId }.firstOrNull {
        it.deviceEntity?.isConnect == true
    }?.deviceEntity

    override fun getDevice(deviceId: String) =
        deviceSet.firstOrNull { it.deviceEntity?.ID == deviceId }

    override fun getDeviceByBleAddress(bleAddress: String): DeviceBridgeEntity? =
        deviceSet.firstOrNull { it.bleDevice?.device?.address == bleAddress }

    override fun removeDevice(deviceId: String) {
        deviceSet.removeIf { it.deviceEntity?.ID == deviceId }
    }

    override fun removeDeviceByBleAddress(bleAddress: String) {
        deviceSet.removeIf { it.bleDevice?.device?.address == bleAddress }
    }

    override fun updateDevice(bleAddress: String, dbDeviceEntity: DeviceEntity) {
        getDeviceByBleAddress(bleAddress)?.deviceEntity = dbDeviceEntity
    }

    override fun updateDeviceExtraInfo(bleAddress: String, md: Int?, iv: Int?) {
        // Matches on the bridge's bleAddress field, not on bleDevice's address as the other BLE
        // lookups do; a null deviceEntity makes this do nothing.
        deviceSet.firstOrNull { it.bleAddress == bleAddress }?.apply {
            deviceEntity?.MD = md
            deviceEntity?.IV = iv
        }
    }

    override fun updateDeviceM(bleAddress: String, newM: Int) {
        deviceSet.firstOrNull {
            it.bleDevice?.device?.address == bleAddress
        }?.deviceEntity?.let { dbDeviceEntity ->
            dbDeviceEntity.M = newM
            // persist the changed entity
            DRouter.build(IDeviceDBManager::class.java).getService().insert(dbDeviceEntity)
        }
    }

    override fun updateDeviceServerAuthState(deviceListMap: Map<String, DeviceAuthResponseEntity>) {
        deviceSet.forEach { device ->
            deviceListMap[device.deviceId]?.let {
                // A device missing from the map or with a null status keeps its current
                // serverAuthState.
                it.authenticationStatus?.let { status ->
                    device.deviceEntity?.serverAuthState = status
                }
            }
        }
    }

    override fun updateDeviceServerAuthState(bleAddress: String, authState: Int) {
        // This overload sets authenticationStatus as a string, not serverAuthState: 3 becomes "3".
        getDeviceByBleAddress(bleAddress)?.deviceEntity?.authenticationStatus =
            authState.toString()
    }
}
