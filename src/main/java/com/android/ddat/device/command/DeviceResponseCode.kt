/*
 * Lists reply codes as string constants of the form #code:N, the values that the sets in
 * DeviceCommandKt.kt are built from. Two names share one value: CODE_110_RECEIVE_5A_SUCCESS and
 * CODE_110_FILE_RECEIVER_START_SUCCESS both equal #code:110. Their replies cannot be told apart,
 * and a when that lists both only ever takes the first branch. Compare replies as whole strings,
 * because shorter codes are prefixes of longer ones: #code:1 begins #code:10, #code:100 and
 * #code:180, and #code:2 begins #code:28 and #code:200.
 */
package com.android.ddat.device.command

/**
 * Each member is a compile-time String constant, so Kotlin callers get the literal inlined.
 * Changing a value therefore needs callers in other modules to be recompiled.
 */
object DeviceResponseCode {

    /**
     * 设备收到命令正常亮屏
     */
    const val CODE_8_BRIGHT_SCREEN = "#code:8"

    /**
     * 设备收到命令正常息屏
     */
    const val CODE_9_RESTING_SCREEN = "#code:9"

    /**
     * 修改密码成功
     */
    const val CODE_10_PASSWORD_CHANGE_SUCCESS = "#code:10"

    /**
     * 密码错误
     */
    const val CODE_3_PASSWORD_ERROR = "#code:3"

    /**
     * 修改密码失败
     */
    const val CODE_4_CHANGE_PASSWORD_ERROR = "#code:4"

    /**
     * 设备播放指定媒体文件列表
     */
    const val CODE_28_PLAY_LIST_SUCCESS = "#code:28"

    /**
     * 设备广告文件接收失败，文件接收超时
     */
    const val CODE_199_FILE_RECEIVER_TIMEOUT = "#code:199"

    /**
     * 设备广告文件接收失败，文件过大
     */
    const val CODE_299_FILE_RECEIVER_TOO_LARGE_ERROR = "#code:299"

    /**
     * 设备广告文件接收失败，文件宽高不和协定文件
     */
    const val CODE_399_FILE_RECEIVER_WH_ERROR = "#code:399"

    /**
     * 设备广告文件接收失败，文件编码错误
     */
    const val CODE_799_FILE_RECEIVER_ENCODE_ERROR = "#code:799"

    /**
     * 设备广告文件接收失败，储存不足
     */
    const val CODE_999_FILE_RECEIVER_STORAGE_ERROR = "#code:999"

    /**
     * 设备开始接收文件
     */
    const val CODE_100_RECEIVE_START_SUCCESS = "#code:100"

    /**
     * 亮度设置成功
     */
    const val CODE_50_BRIGHT_SET_SUCCESS = "#code:50"

    /**
     * 循环设置成功
     */
    const val CODE_60_LOOP_SET_SUCCESS = "#code:60"

    /**
     * 上一个
     */
    const val CODE_70_LAST_ONE = "#code:70"

    /**
     * 下一个
     */
    const val CODE_80_NEXT_ONE = "#code:80"

    /**
     * 设备授权状态
     */
    const val CODE_35_DEVICE_AUTH = "#code:35"

    /**
     * 收到5A命令成功
     */
    const val CODE_110_RECEIVE_5A_SUCCESS = "#code:110"

    /**
     * 设备文件接收开始成功
     */
    const val CODE_110_FILE_RECEIVER_START_SUCCESS = "#code:110"

    /**
     * 接收到5A/110/160的时候，回复此数据
     */
    const val CODE_160_RECEIVE_5A_110_CONTINUE_SUCCESS = "#code:160"

    /**
     * 播放文件
     */
    const val CODE_12_PLAY_FILE = "#code:12"

    /**
     * 设置18 命令成功
     */
    const val CODE_18_CHANGE_PLAY_TIME_SUCCESS = "#code:18"

    /**
     * 获取AD类型
     */
    const val CODE_38_GET_AD_TYPE = "#code:38"

    /**
     * AD播放状态命令
     */
    const val CODE_36_AD_PLAY_STATE = "#code:36"

    /**
     * AD文件播放完毕
     */
    const val CODE_37_AD_END = "#code:37"

    /**
     * 开频谱
     */
    const val CODE_30_VISUALIZER_OPEN = "#code:30"

    /**
     * 关频谱
     */
    const val CODE_32_VISUALIZER_CLOSE = "#code:32"

    /**
     * 当前播放文件的索引
     */
    const val CODE_180_FILE_PLAY_INDEX = "#code:180"

    /**
     * 文件接收完成
     */
    const val CODE_200_RECEIVE_5A_110_160_FINISH_SUCCESS = "#code:200"

    /**
     * code220 app把待接收文件整个AD文件发送完毕
     */
    const val CODE_220_AD_FILE_RECEIVE_SUCCESS = "#code:220"

    /**
     * code240 app把待接收文件整个组内设备文件发送完毕
     */
    const val CODE_240_GROUP_DEVICE_FILE_UPLOAD_SUCCESS = "#code:240"

    /**
     * code520 组内设备清空列表回复
     */
    const val CODE_520_GROUP_DEVICE_CLEAR_SUCCESS = "#code:520"

    /**
     * 升级成功
     */
    const val CODE_400_UPGRADE_SUCCESS = "#code:400"

    /**
     * 升级失败
     */

    const val CODE_300_UPGRADE_FAIL = "#code:300"

    /**
     * 头文件下载到设备
     */
    const val CODE_600_UPGRADE_HEAD_RECEIVE_SUCCESS = "#code:600"

    /**
     * 升级版本错误
     */
    const val CODE_699_UPGRADE_VERSION_ERROR = "#code:699"

    /**
     * 设备储存不够
     */
    const val CODE_499_UPGRADE_PIXEL_ERROR = "#code:499"

    /**
     * 设备接受错误
     */
    const val CODE_599_UPGRADE_PIXEL_ERROR = "#code:599"

    /**
     * 发送给设备固件升级包的数据收到完毕
     */
    const val CODE_800_UPGRADE_FILE_RECEIVE_DONE = "#code:800"


    /**
     * 升级过程中被意外打断
     */
    const val CODE_159_UPGRADE_INTERRUPT = "#code:159"

    /**
     * 收到2A命令成功
     */
    const val CODE_140_RECEIVE_2A_SUCCESS = "#code:140"

    /**
     * 文件列表删除成功
     */
    const val CODE_260_2A_FILE_LIST_DELETE_SUCCESS = "#code:260"

    /**
     * 文件列表删除失败
     */
    const val CODE_269_2A_FILE_LIST_DELETE_FAIL = "#code:269"


    /**
     * 文件列表删除超时
     */
    const val CODE_279_FILE_LIST_DELETE_TIMEOUT = "#code:279"

    /**
     * 设备信息
     */
    const val CODE_0_DEVICE_INFO = "#code:0"

    /**
     * 设备屏幕信息
     */
    const val CODE_1_DEVICE_SCREEN_INFO = "#code:1"

    /**
     * 设备状态信息
     */
    const val CODE_2_DEVICE_STATUS = "#code:2"

    /**
     * 设置导航颜色反转成功
     */
    const val CODE_306_COLOR_INVERT_SUCCESS = "#code:306"

    /**
     * 进入导航成功
     */
    const val CODE_304_ENTER_NAVI_SUCCESS = "#code:304"

    /**
     * 退出导航模式
     */
    const val CODE_305_EXIT_NAVI_SUCCESS = "#code:305"

    /**
     * 进入速度模式成功
     */
    const val CODE_302_ENTER_SPEED_SUCCESS = "#code:302"

    /**
     * 退出速度模式成功
     */
    const val CODE_303_EXIT_SPEED_SUCCESS = "#code:303"

}
