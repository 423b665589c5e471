/*
 * Declares storage operations for devices, their playlists, device groups and the relation rows
 * that tie devices to a group. Only signatures are given here, so ordering and transactions depend
 * on the implementing class. The relation lookups can go either way, by group ID or by device ID.
 */
package com.android.ddat.device.export.db

import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.DeviceGroupDBEntity
import tornerex.brileren.data.bean.database.DeviceRelationDBEntity
import tornerex.brileren.data.bean.database.PlayListEntity

interface IDeviceDBManager {
    fun getAll(): List<DeviceEntity>
    fun updateDeviceServerAuthState(deviceId: String, authState: Int)
    fun insert(device: DeviceEntity)
    fun insert(playListEntity: PlayListEntity)
    fun delete(device: DeviceEntity)
    /**
     * Nullable return, so callers must handle a device that is not stored.
     */
    fun getById(deviceId: String): DeviceEntity?
    fun getAllByDeviceId(deviceId: String): List<PlayListEntity>
    /**
     * 设备的广告播放数据（file_name 为 shopAdPic 的一条），没有时为 null
     */
    fun getAdPlayList(deviceId: String): PlayListEntity?
    fun updateBleDeviceConnectFail(address: String)

    //设备组
    fun getDeviceGroupByGroupId(groupId: Long): List<DeviceGroupDBEntity>?
    fun insertOrUpdateDeviceGroup(deviceGroup: DeviceGroupDBEntity)
    fun deleteDeviceGroup(deviceGroup: DeviceGroupDBEntity)

    //双控表
    fun insertGroupRelation(deviceRelationDBEntity: DeviceRelationDBEntity)
    fun deleteGroupRelation(deviceRelationDBEntity: DeviceRelationDBEntity)
    /**
     * Overloaded with the next line: this one looks rows up by group ID and the next by device ID.
     * Both may return null.
     */
    fun queryDeviceGroupRelation(groupId: Long): List<DeviceRelationDBEntity>?
    fun queryDeviceGroupRelation(deviceId: String): List<DeviceRelationDBEntity>?
    fun updateVersion(address: String, version: String)
    /**
     * Fetches several devices in one call from a list of IDs.
     */
    fun queryBleDeviceByIdList(idList: List<String>): List<DeviceEntity>?
}
