package com.android.ddat.app.export.pagemanager

import android.content.Context
import android.content.Intent

/**
 * 设备模块跳转管理接口
 *
 * @property startDeviceListActivity 启动设备列表界面
 * @property startDeviceAuthListActivity 启动设备授权列表界面
 * @property startDeviceGroupDetailActivity 启动设备分组详情界面
 * @property startSpeechInteractiveActivity 启动对话交互界面
 * @property startChooseAnimActivity 启动选择动画界面
 * @property startChangeDevicePasswordActivity 启动修改设备密码界面
 */
interface IDevicePageManager {

    /**
     * 启动设备列表界面
     *
     * @param context 上下文
     */
    fun startDeviceListActivity(context: Context)

    /**
     * 启动设备列表界面
     *
     * @param context 上下文
     * @param filterNotAdDevice 是否过滤非广告设备
     */
    fun startDeviceListActivity(context: Context, filterNotAdDevice: Boolean)

    /**
     * 启动设备授权列表界面
     *
     * @param context 上下文
     */
    fun startDeviceAuthListActivity(context: Context)

    /**
     * 启动设备分组详情界面
     *
     * @param context 上下文
     * @param groupId 设备分组id
     * @param requestCode 请求码
     */
    fun startDeviceGroupDetailActivity(context: Context, groupId: Long, requestCode: Int)

    /**
     * 启动对话交互界面
     *
     * @param context 上下文
     * @param bleAddress 设备蓝牙地址
     * @param deviceWidth 设备屏幕宽度
     * @param deviceHeight 设备屏幕高度
     * @param deviceSType 产品id
     */
    fun startSpeechInteractiveActivity(
        context: Context,
        bleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
        deviceSType: String
    )

    /**
     * 启动选择动画界面
     *
     * @param context 上下文
     * @param width 设备宽度
     * @param height 设备高度
     * @param deviceIdList 设备id列表
     * @param groupId 分组id
     * @param groupHashId 分组hash id
     * @param position 位置
     */
    fun startChooseAnimActivity(
        context: Context,
        width: Int,
        height: Int,
        deviceIdList: List<String>,
        groupId: String? = null,
        groupHashId: String? = null,
        position: Int
    ): Intent

    /**
     * 启动修改设备密码界面
     *
     * @param context 上下文
     * @param name 设备名称
     * @param address 设备地址
     * @param deviceId 设备id
     */
    fun startChangeDevicePasswordActivity(
        context: Context,
        name: String,
        address: String,
        deviceId: String
    )

    /**
     * Sources for the device authorisation list screen. They are the single bits 0x01 and 0x02, so
     * the two never collide and 0 means neither source. startDeviceAuthListActivity(context) takes
     * no source argument, so these values do not pass through this interface.
     */
    companion object {
        /**
         * 设备授权列表界面跳转来源：设备详情
         */
        const val AUTH_FROM_SOURCE_DEVICE_DETAIL = 0x01

        /**
         * 设备授权列表界面跳转来源：bin录入
         */
        const val AUTH_FROM_SOURCE_ENROLL = 0x02
    }
}
