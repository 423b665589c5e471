/*
 * Declares the commands the app can send to a display device. These cover play-list playback and
 * single-file transfer, password change, status query, authorization, visualizer segments, paint
 * mode, navigation display, picture-splicing id auth, dot-matrix calibration, firmware upgrade and
 * sync. Most methods target a BLE address and take an entity describing the payload. Several
 * play-list and navigation methods also have a ById variant that names the device by its id
 * instead. None returns a value, so any reply from the device has to be observed elsewhere. Paint
 * mode runs enter (AE), draw (AD), exit (AC), and navigation runs D0 enter, D1 update, D2 exit.
 */
package com.android.ddat.device.export

import com.android.ddat.device.export.entity.DeviceUpgradeEntity
import com.android.ddat.device.export.entity.NaviCommandD0Entity
import com.android.ddat.device.export.entity.NaviCommandD1UpdateEntity
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.entity.SyncDeviceData

/**
 * 设备交互指令
 */
interface IDeviceCommandHandler {

    /**
     * 发送到单个设备指定屏幕位置
     * @param bleAddress --- 单个设备蓝牙地址
     * @param deviceFileInfo --- 设备显示文件基础信息
     */
    fun sendPlayFileListCommand(bleAddress: String, deviceFileInfo: Send2DeviceEntity)

    /**
     * Same play-list command as sendPlayFileListCommand, but the target is named by device id
     * instead of BLE address.
     */
    fun sendPlayFileListCommandById(deviceId: String,deviceFileInfo: Send2DeviceEntity)

    /**
     * 发送新密码给设备
     * @param bleAddress --- 设备蓝牙地址
     * @param oldPassword --- 设备旧密码
     * @param newPassword --- 设备新密码
     */
    fun sendChangePasswordCommand(bleAddress: String, oldPassword: String, newPassword: String)

    /**
     * 获取设备最新播放信息以及frame状态，继而推算支持功能列表
     * @param bleAddress --- 设备蓝牙地址
     */
    fun sendABCommandToGetDeviceStatus(bleAddress: String)

    /**
     * 发送升级信息给设备
     */
    fun send5CUpgradeCommand(bleAddress: String, deviceUpgradeEntity: DeviceUpgradeEntity)

    /**
     * 单个设备发送文件命令
     */
    fun send5ASingleFileCommand(bleAddress: String, deviceFileInfo: Send2DeviceEntity)

    /**
     * 播放文件列表，并指定起始播放序号
     * @param bleAddress --- 设备蓝牙地址
     * @param indexNum --- 起始播放序号
     */
    fun sendPlayIndexNumCommand(bleAddress: String, indexNum: Int)

    /**
     * 进行授权前的认证
     * @param bleAddress --- 设备蓝牙地址
     */
    fun send35CommandToAuthDevice(bleAddress: String)

    /***
     * 返回授权码给设备展示
     * @param code --- 授权码
     */
    fun sendCommandToShowAuthCode(bleAddress: String, code: String)

    /**
     * 发送删除播放列表指令
     */
    fun send2ADeletePlayListCommand(bleAddress: String, currentDeleteList: List<Int>)

    /**
     * 发送音频显示的分段数据
     * @param bleAddress --- 设备蓝牙地址
     * @param segmentArray --- 分段数据
     */
    fun send31CommandPlayVisualizer(bleAddress: String, segmentArray: IntArray)

    /**
     * 修改设备播放时间
     * @param bleAddress --- 设备蓝牙地址
     * @param times --- 设置的播放时间
     */
    fun send10ChangePlayTimesCommand(bleAddress: String, times: Int)

    //退出绘图模式
    fun sendACCommandToExitPaintMode(bleAddress: String)
    //开始绘图模式
    fun sendAECommandToEnterPaintMode(bleAddress: String, send2DeviceEntity: Send2DeviceEntity)
    //绘图指令
    fun sendADCommandToPaintMode(bleAddress: String, send2DevicePaintEntity: Send2DevicePaintEntity)

    /**
     * 切换到导航模式，发送第一条定位信息
     */
    //D0
    fun sendD0EnterNaviModeCommand(bleAddress: String, naviCommandD0Entity: NaviCommandD0Entity)
    /**
     * Id-addressed twin of sendD0EnterNaviModeCommand; D0 switches the device into navigation
     * mode, so it comes before any D1 update.
     */
    fun sendD0EnterNaviModeCommandById(deviceId: String,naviCommandD0Entity: NaviCommandD0Entity)
    //画面拼接Id鉴权
    fun sendAFCommandToDevice(deviceAddress: String)
    //点阵屏校正指令
    fun sendCFCommandToDevice(deviceAddress: String)

    //D1
    fun sendD1NaviValueCommand(bleAddress: String, d1InfoEntity: NaviCommandD1UpdateEntity)//单个设备支持多个地址尝试同时发送
    /**
     * Id-addressed form of sendD1NaviValueCommand; sendD1Command below instead sends a single
     * Float value and colour type without an entity.
     */
    fun sendD1NaviValueCommandById(deviceId: String,d1InfoEntity: NaviCommandD1UpdateEntity)

    /**
     * 切换到导航模式，更新导航信息
     */

    fun sendD1Command(bleAddress: String, value: Float,colorType: Int)

    /**
     * 退出导航模式，发送停止指令给设备
     */
    //D2
    fun sendD2ExitNaviModeCommand(bleAddress: String)
    /**
     * Ends navigation for the device found by id, the counterpart of sendD2ExitNaviModeCommand.
     */
    fun sendD2ExitNaviModeCommandById(deviceId: String)

    /**
     * 导航颜色取反
     */
    //D3
    fun sendD3ColorInvertCommand(bleAddress: String, colorType: Int)//单个设备支持多个地址尝试同时发送
    /**
     * Inverts navigation colours on the device found by id; colorType is passed on as a plain Int
     * with no range enforced by this interface.
     */
    fun sendD3ColorInvertCommandById(deviceId: String,colorType: Int)

    /**
     * 发送单个设备指令，包括按钮等
     */
    fun sendSingleOrder(order: SingleDeviceOrderEntity)

    /**
     * 发送信息进行设备同步
     */
    fun send1FDeviceSyncCommand(bleAddress: String, syncData: SyncDeviceData)
}
