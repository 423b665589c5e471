package com.android.ddat.device.export

import android.content.Context
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.export.response.EquipmentBindingCheckResponse

/**
 * 广告相关
 */
interface IAdDeviceProxy {

    /**
     * 广告设备相关的业务事件
     */
    interface IAdDeviceBusinessListener {

        /**
         * 播放列表插入成功
         */
        fun onPlayListFileInsertSuccess(deviceId: String)

    }

    /**
     * 获取服务端广告播放地址
     */
    fun getServerAdUrl(): String?

    /**
     * 设置广告模式
     */
    suspend fun onDeviceSetToAdMode(context: Context, deviceId: String)

    /**
     * [广告任务流程]
     * @return 校验结果 [EquipmentBindingCheckResponse]
     */
    suspend fun startAdDeviceProgress(context: Context, deviceEntity: DeviceEntity): EquipmentBindingCheckResponse?

    /**
     * 添加广告监听
     */
    fun addListener(listener: IAdDeviceBusinessListener)


    /**
     * 释放
     */
    fun release()

}
