/*
 * Defines the events a device layer reports back to the app. These cover connection loss and
 * failure, and replies to commands for passwords, playback index, brightness, loop mode, play-list
 * edits, visualizer mode, file transfer and firmware upgrade. They also cover pushed state such as
 * the current play number and the device's screen info. Most callbacks are keyed by BLE address,
 * so one listener can serve several devices. Several names embed a numeric reply code such as
 * Code3, Code180 or Code520. AbsDeviceCallbackListener provides no-op defaults, so implementers
 * need not override every method.
 */
package com.android.ddat.device.export

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.export.entity.CommandABResponseEntity

/**
 * 设备消息接口监听，通知设备状态改变或者设备状态反馈
 */
interface IDeviceCallbackListener {
    /**
     * Gets only the address; no reason is passed, unlike onConnectFail.
     */
    fun onDisConnected(bleAddress: String)

    /**
     * msg is a free-text description of why the connection failed.
     */
    fun onConnectFail(bleAddress: String, msg: String)

    //收到播放状态信息，包含后缀模式以及图片输出模式等等
    fun onReceiveCode2DeviceExtraInfo(bleAddress: String, deviceExtraInfo: CommandABResponseEntity)

    //收到正在播放的文件序号信息
    fun onReceivePlayingNum(bleAddress: String, num: Int)

    //收到播放下一首成功的信息
    fun onReceivePlayNextOneSuccess(bleAddress: String)

    //收到播放上一首成功的信息
    fun onReceivePlayLastOneSuccess(bleAddress: String)

    //收到开屏成功的信息
    fun onReceiveTurnOnLightSuccess(bleAddress: String)

    //收到闭屏成功的信息
    fun onReceiveTurnOffLightSuccess(bleAddress: String)

    //收到修改基本信息成功
    fun onReceiveBasicInfoChangeSuccess(bleAddress: String)

    //收到密码错误返回
    fun onReceiveCode3PasswordError(bleAddress: String)

    //收到旧密码错误返回
    fun onReceiveCode4ChangePwdError(bleAddress: String)

    //收到更改密码成功返回
    fun onReceiveCode10ChangePwdSuccess(bleAddress: String)

    //收到播放序号设置成功
    fun onReceiveCode12PlayIndexSuccess(bleAddress: String)

    //收到广告类型
    fun onReceiveCode38GetAdTypeSuccess(bleAddress: String, adType: Int)

    //修改播放时间成功返回
    fun onReceive18ChangePlayTimeSuccess(bleAddress: String)

    //收到auth的code，包括认证成功、失败、wating状态
    fun onReceiveCode35DeviceAuthStatus(devAhtction: Int?)

    //获取播放列表的成功信息，并返回完整的播放列表
    fun onReceiveGetPlayListSuccess(bleAddress: String, playList: List<Int>)

    //收到亮度设置成功
    fun onReceiveBrightChangeSuccess(bleAddress: String)

    //收到180反馈
    fun onReceiveCode180PlayIndexChange(bleAddress: String, srlNum: Int)

    //收到循环播放或是随机播放设置成功
    fun onReceiveLoopChangeSuccess(bleAddress: String)

    //收到进入音频显示界面设置成功
    fun onReceiveCode30EnterVisualizerSuccess(bleAddress: String)

    //收到关闭音频显示界面设置成功
    fun onReceiveCode32CloseVisualizerSuccess(bleAddress: String)

    //收到播放序号变化成功信息
    fun onReceiveChangePlayIndexSuccess(bleAddress: String)

    //收到修改播放列表失败信息
    fun onReceivePlayListDeleteFail(bleAddress: String)

    //收到删除单项成功信息
    fun onReceiveCode260PlayListDeleteSuccess(bleAddress: String)

    //收到清空分组列表成功，Code=520
    fun onReceiveCode520ClearGroupListSuccess(bleAddress: String)

    //收到文件接收成功信息，code=240
    fun onReceiveCode240DoubleGroupFileReceiveSuccess(bleAddress: String)

    //接收到广告文件接收成功，code=220
    fun onReceiveCode220AdFileReceiveSuccess(bleAddress: String)

    //接收设备信息
    fun onReceiveDeviceScreenInfo(dbDeviceEntity: DeviceEntity)

    //改变设备状态信息成功
    fun onReceiveChangeInfoSuccess(bleAddress: String)

    //接收成功传输升级固件
    fun onReceiveCode800ReceiveUpgradeFileDone(bleAddress: String)

    //接收固件升级成功通知
    fun onReceiveCode400UpgradeSuccess(bleAddress: String)

    //收到升级失败信息
    fun onReceiveAnkUpgradeFail(bleAddress: String)
}
