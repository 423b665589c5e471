package com.android.ddat.device

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.export.entity.DeviceAuthResponseEntity

/**
 * 设备管理类，用于管理设备连接、状态和信息
 */
interface IDeviceManager {

    /**
     * 添加设备到管理列表
     * @param device 设备实体
     */
    fun addDevice(device: DeviceBridgeEntity)

    /**
     * 根据设备ID获取设备实体
     * @param deviceId 设备ID
     * @return 设备实体，如果不存在则返回null
     */
    fun getDevice(deviceId: String): DeviceBridgeEntity?

    /**
     * 根据蓝牙地址获取设备实体
     * @param bleAddress 蓝牙地址
     * @return 设备实体，如果不存在则返回null
     */
    fun getDeviceByBleAddress(bleAddress: String): DeviceBridgeEntity?

    /**
     * 根据设备ID移除设备
     * @param deviceId 设备ID
     */
    fun removeDevice(deviceId: String)

    /**
     * 根据蓝牙地址移除设备
     * @param bleAddress 蓝牙地址
     */
    fun removeDeviceByBleAddress(bleAddress: String)

    /**
     * 更新设备信息
     * @param bleAddress 蓝牙地址
     * @param dbDeviceEntity 新的设备实体信息
     */
    fun updateDevice(bleAddress: String, dbDeviceEntity: DeviceEntity)

    /**
     * 更新设备额外信息
     * @param bleAddress 蓝牙地址
     */
    fun updateDeviceExtraInfo(bleAddress: String, md: Int?, iv: Int?)

    /**
     * 根据授权列表更新已连接设备的服务端授权状态
     * @param deviceListMap 包含设备ID和授权响应实体的映射
     */
    fun updateDeviceServerAuthState(deviceListMap: Map<String, DeviceAuthResponseEntity>)

    /**
     * 根据蓝牙地址更新已连接设备的服务端授权状态
     * @param bleAddress 蓝牙地址
     * @param authState 授权状态
     */
    fun updateDeviceServerAuthState(bleAddress: String, authState: Int)

    /**
     * 根据蓝牙地址更新已连接设备的M值
     * @param bleAddress 蓝牙地址
     * @param m M值
     */
    fun updateDeviceM(bleAddress: String, m: Int)

    /**
     * 获取当前连接的设备
     * @return 设备实体，如果没有连接设备则返回null
     */
    fun getConnectedDevice(): DeviceEntity?

    /**
     * 获取所有已连接设备列表
     * @return 设备实体列表
     */
    fun getConnectDeviceList(): List<DeviceBridgeEntity>

}
