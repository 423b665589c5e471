/*
 * Declares Room access to three tables: devices, device groups and device-to-group relation rows.
 * Devices are found by BLE address, LED type or id. Group rows carry a device string, groupId and
 * rowId, and relation rows tie a deviceId to a groupId. Every write uses Upsert, so a row whose
 * key already exists is updated in place. Every delete matches the row by its primary key.
 */
package com.tornerex.brileren.data.database.dao

import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.DeviceGroupDBEntity
import tornerex.brileren.data.bean.database.DeviceRelationDBEntity
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface DeviceDao {

    /**
     * Rows come back newest id first.
     */
    @Query("SELECT * FROM deviceEntity order by id desc")
    fun getAll(): List<DeviceEntity>

    /**
     * The result is nullable because no device may have this address; if several rows share it,
     * only one is returned.
     */
    @Query("SELECT * FROM deviceEntity WHERE ble_address = :bleAddress")
    fun getBybleAddress(bleAddress: String): DeviceEntity?

    @Query("SELECT * FROM deviceEntity WHERE LED_TYPE = :type")
    fun getByLED_TYPE(type: Int): List<DeviceEntity>?

    @Query("SELECT * FROM deviceEntity WHERE ID = :id")
    fun getById(id: String): DeviceEntity?

    @Query("SELECT * FROM deviceEntity WHERE ble_address IS NOT NULL AND ble_address !=''")
    fun queryBleDevice(): List<DeviceEntity>?

    @Query("SELECT * FROM DeviceEntity WHERE ID IN (:ids)")
    fun queryBleDeviceByIdList(ids: List<String>): List<DeviceEntity>?

    @Upsert(
        DeviceEntity::class
    )
    /**
     * Upsert inserts a new device or overwrites the stored row that has the same primary key.
     */
    fun insert(deviceEntity: DeviceEntity)

    @Delete
    fun delete(deviceEntity: DeviceEntity?)


    /**
     * Groups come back ordered by groupId, highest first.
     */
    @Query("SELECT * FROM DeviceGroupDBEntity order by groupId desc")
    fun queryDeviceGroup(): List<DeviceGroupDBEntity>

    /**
     * 根据这里判断如果有 说明此设备加入到别的设备分组
     */
    @Query("SELECT * FROM DeviceGroupDBEntity WHERE :deviceStr = device")
    fun queryDeviceGroupByDevice(deviceStr: String): List<DeviceGroupDBEntity>

    @Upsert(
        DeviceGroupDBEntity::class
    )
    /**
     * Room returns the new rowId when a row is inserted and -1 when an existing row is updated.
     */
    fun insertOrUpdateDeviceGroup(deviceRelationDBEntity: DeviceGroupDBEntity): Long

    @Delete
    fun deleteDeviceGroup(deviceRelationDBEntity: DeviceGroupDBEntity)

    /**
     * Several rows can share one groupId, so this returns a list, while a rowId lookup returns a
     * single row.
     */
    @Query("SELECT * FROM DeviceGroupDBEntity WHERE groupId = :groupId")
    fun getDeviceGroupByGroupId(groupId: Long): List<DeviceGroupDBEntity>?

    @Query("SELECT * FROM DeviceGroupDBEntity WHERE rowId = :rowId")
    fun getDeviceGroupByRowId(rowId: Long): DeviceGroupDBEntity?

    @Query("SELECT * FROM DeviceRelationDBEntity WHERE groupId = :groupId order by relId desc")
    fun queryDeviceGroupRelation(groupId: Long): List<DeviceRelationDBEntity>?

    @Query("SELECT * FROM DeviceRelationDBEntity WHERE deviceId = :deviceId LIMIT 1")
    fun queryDeviceGroupRelation(deviceId: String): List<DeviceRelationDBEntity>?

    @Query("SELECT * FROM DeviceRelationDBEntity WHERE groupId IN (:groupIds) order by relId desc")
    fun queryDeviceGroupRelation(groupIds: List<Long>): List<DeviceRelationDBEntity>?

    @Query("SELECT * FROM DeviceRelationDBEntity order by relId desc")
    fun queryAllDeviceGroupRelation(): List<DeviceRelationDBEntity>?

    @Upsert(
        DeviceRelationDBEntity::class
    )
    /**
     * Re-saving a relation with an existing key replaces it rather than adding a second link.
     */
    fun insertGroupRelation(deviceRelationDBEntity: DeviceRelationDBEntity)

    @Delete
    fun deleteGroupRelation(deviceRelationDBEntity: DeviceRelationDBEntity)
}
