/*
 * Implements the device database service by delegating to two DAOs taken from the shared
 * AppDatabase instance: one for devices, device groups and group relations, and one for playlist
 * entries. Most methods pass their arguments straight through. The update methods instead read a
 * device row, change one field in memory and write the whole entity back through insert(device).
 * Nothing is cached here, so each call reaches the DAOs.
 */
package com.tornerex.brileren.device

import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.DeviceGroupDBEntity
import tornerex.brileren.data.bean.database.DeviceRelationDBEntity
import tornerex.brileren.data.bean.database.PlayListEntity

import com.android.ddat.device.export.db.IDeviceDBManager
import com.tornerex.brileren.data.database.dao.DeviceDao
import com.tornerex.brileren.data.database.dao.PlayListDao
import com.didi.drouter.annotation.Service
import com.ixdarex.czh.common.data.database.AppDatabase

@Service(function = [IDeviceDBManager::class], cache = 2)
class DeviceDBManager : IDeviceDBManager {

    /**
     * Resolved lazily, so the database singleton is first touched by the first DAO call rather
     * than when this service is constructed.
     */
    private val deviceDao: DeviceDao by lazy { AppDatabase.getInstance().deviceDao }
    private val playListDao: PlayListDao by lazy { AppDatabase.getInstance().playListDao }


    override fun getById(ID: String): DeviceEntity? {
        return deviceDao.getById(ID)
    }

    override fun getAllByDeviceId(id: String): List<PlayListEntity> {
        return playListDao.getAllByDeviceId(id)
    }

    override fun getAdPlayList(deviceId: String): PlayListEntity? {
        // Loads every playlist entry for the device, then picks the first whose file_name is
        // "shopAdPic" in memory. Returns null when the list is empty or nothing matches.
        return playListDao.getAllByDeviceId(deviceId).firstOrNull { it.file_name == "shopAdPic" }
    }

    override fun getAll(): List<DeviceEntity> {
        return deviceDao.getAll()
    }

    override fun insert(device: DeviceEntity) {
        deviceDao.insert(device)
    }

    override fun insert(playListEntity: PlayListEntity) {
        playListDao.insert(playListEntity)
    }

    override fun delete(device: DeviceEntity) {
        deviceDao.delete(device)
    }


    override fun insertOrUpdateDeviceGroup(it: DeviceGroupDBEntity) {
        deviceDao.insertOrUpdateDeviceGroup(it)
    }


    override fun getDeviceGroupByGroupId(groupId: Long): List<DeviceGroupDBEntity>? {
        return deviceDao.getDeviceGroupByGroupId(groupId)
    }

    override fun deleteDeviceGroup(it: DeviceGroupDBEntity) {
        deviceDao.deleteDeviceGroup(it)
    }

    override fun insertGroupRelation(leftDeviceRelation: DeviceRelationDBEntity) {
        deviceDao.insertGroupRelation(leftDeviceRelation)
    }

    override fun deleteGroupRelation(it: DeviceRelationDBEntity) {
        deviceDao.deleteGroupRelation(it)
    }


    override fun updateVersion(bleAddress: String, versionNo: String) {
        // This is a read-modify-write: only V changes, and every other field is written back as it
        // was read. An unknown address leaves the database untouched and reports nothing to the
        // caller.
        val deviceDB = deviceDao.getBybleAddress(bleAddress)
        if (deviceDB != null) {
            deviceDB.V = versionNo
            insert(deviceDB)
        }
    }


    override fun queryDeviceGroupRelation(deviceId: String): List<DeviceRelationDBEntity>? {
        return deviceDao.queryDeviceGroupRelation(deviceId)
    }

    /**
     * The overload is chosen by argument type: a Long group id queries by group, while the String
     * overload above queries by device.
     */
    override fun queryDeviceGroupRelation(groupId: Long): List<DeviceRelationDBEntity>? {
        return deviceDao.queryDeviceGroupRelation(groupId)
    }

    override fun queryBleDeviceByIdList(ids: List<String>): List<DeviceEntity>? {
        return deviceDao.queryBleDeviceByIdList(ids)
    }

    override fun updateBleDeviceConnectFail(bleAddress: String) {
        val deviceDB = deviceDao.getBybleAddress(bleAddress)
        if (deviceDB != null) {
            deviceDB.TCP = 0
            insert(deviceDB)
        }
    }

    override fun updateDeviceServerAuthState(deviceId: String, authState: Int) {
        val deviceDB = getById(deviceId)
        if (deviceDB != null) {
            // Stored as the decimal text of the integer, so authState 2 becomes "2". As in the
            // other updates, a missing device id is silently ignored.
            deviceDB.authenticationStatus = authState.toString()
            insert(deviceDB)
        }
    }

}
