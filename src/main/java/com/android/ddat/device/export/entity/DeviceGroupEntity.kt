/*
 * Wraps a stored device group with its member devices, its relation rows and UI flags for editing,
 * checking and enabling. The left and right devices are found by matching a relation's direction
 * tag to a device ID. The connection and light checks scan the whole device list.
 */
package com.android.ddat.device.export.entity

import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.DeviceGroupDBEntity
import tornerex.brileren.data.bean.database.DeviceRelationDBEntity

data class DeviceGroupEntity(
    var isEdit: Boolean = false,
    var isCheck: Boolean = false,
    var isEnable: Boolean =false,

    var deviceGroupEntity: DeviceGroupDBEntity,
    val deviceList: MutableList<DeviceEntity>,
    val relationList: MutableList<DeviceRelationDBEntity>
) : IDeviceListEntity {


    /**
     * Uses the first relation tagged LEFT and returns the first device whose ID equals that
     * relation's deviceId. The inner search runs again for each device compared.
     */
    fun getLeftDevice(): DeviceEntity? {
        return deviceList.find {
            it.ID == relationList.find { it.dir == "LEFT" }?.deviceId
        }
    }

    fun getRightDevice(): DeviceEntity? {
        return deviceList.find {
            it.ID == relationList.find { it.dir == "RIGHT" }?.deviceId
        }
    }

    /**
     * An empty device list passes both checks, because find then returns null.
     */
    fun isAllConnect() = deviceList.find { !it.isConnect } == null
    fun isAllLightOn() = deviceList.find { !it.isLightOn() } == null

}
