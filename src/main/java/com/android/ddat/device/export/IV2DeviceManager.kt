/*
 * Starts and idles the device service and answers queries about connected devices. Devices can be
 * looked up by BLE address, device id or device number. isIdle reports whether the service should
 * be started. The AD-host queries can filter by minimum width and height.
 */
package com.android.ddat.device.export

import tornerex.brileren.data.bean.database.DeviceEntity

interface IV2DeviceManager {
    /**
     * 开启设备服务
     */
    fun startDeviceService()

    /**
     * 休眠设备服务
     */
    fun stopDeviceService()

    /**
     * 判断是否应该去启动设备服务
     */
    fun isIdle(): Boolean

    /**
     * 判断当前是否有设备连接
     */
    fun hasConnectDevice(): Boolean

    /**
     * 判断是否连接有AD主机
     */
    fun hasConnectAdDevice(): Boolean

    /**
     * 获取到己连接的AD主机
     */
    fun getConnectAdDevice(minWidth: Int, minHeight: Int): DeviceEntity?

    /**
     * 获取到已连接的蓝牙设备
     */
    fun getConnectBleDevice(): DeviceEntity?

    /**
     * 是否有蓝牙设备连接
     */
    fun hasBleDeviceConnected(): Boolean

    /**
     * 通过地址查找设备
     */
    fun getDeviceByAddress(address: String): DeviceEntity?

    /**
     * 按設備id查找設備
     */
    fun getDeviceById(deviceId: String): DeviceEntity?

    /**
     * 设备客户端链接是否已经建立
     */
    fun isDeviceConnectByBleAddress(bleAddress: String): Boolean

    /**
     * 设备客户端链接是否已经建立
     */
    fun isDeviceConnect(deviceNumber: String): Boolean

    /**
     * 判断设备是否有配置密码过
     */
    fun deviceHasCachePassword(bleAddress: String): Boolean
    /**
     * Size-filtered overload of hasConnectAdDevice; it takes the same minWidth and minHeight as
     * getConnectAdDevice, so both filter on the same terms.
     */
    fun hasConnectAdDevice(minWidth: Int, minHeight: Int): Boolean
}
