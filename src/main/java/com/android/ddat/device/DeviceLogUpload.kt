/*
 * Reports device connection and screen states to a repository as fire-and-forget uploads. Each
 * public method maps one event to a fixed status string and passes it with the device id to
 * uploadDeviceLog. That method launches the request on the IO dispatcher in GlobalScope, so
 * callers return at once and never see its result.
 */
package com.android.ddat.device

import com.android.ddat.device.api.DeviceRepository
import com.android.ddat.device.api.request.DeviceConnectLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DeviceLogUpload {

    private const val SUCCESS = "success"
    private const val NO_AUTH = "no_auth"
    private const val INTERRUPT = "interrupt"
    private const val STOP = "stop"

    private const val LIGHT_ON = "bright"  // 亮屏
    private const val LIGHT_OFF = "resting"  // 息屏

    /**
     * Created on the first upload, then shared by every later call.
     */
    private val mRepository by lazy {
        DeviceRepository()
    }

    fun uploadDeviceConnectSuccess(deviceId: String) {
        uploadDeviceLog(SUCCESS, deviceId)
    }

    fun uploadDeviceUnAuth(deviceId: String) {
        uploadDeviceLog(NO_AUTH, deviceId)
    }

    fun uploadDeviceInterrupt(deviceId: String) {
        uploadDeviceLog(INTERRUPT, deviceId)
    }

    fun uploadDeviceStop(deviceId: String) {
        uploadDeviceLog(STOP, deviceId)
    }

    /**
     * 设备在亮屏状态时
     */
    fun uploadDeviceLightOn(deviceId: String) {
        uploadDeviceLog(LIGHT_ON, deviceId)
    }

    /**
     * 设备在息屏状态时
     */
    fun uploadDeviceLightOff(deviceId: String) {
        uploadDeviceLog(LIGHT_OFF, deviceId)
    }

    private fun uploadDeviceLog(status: String, deviceId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            mRepository.deviceConnectLog(DeviceConnectLog(status, deviceId))
        }
    }

}
