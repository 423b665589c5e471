/*
 * Builds the byte frames that the app sends to a display device, and holds the numeric codes
 * callers use to pick a frame. getOrderCode and the other builders write a space-separated hex
 * string, insert the device password from getDevPassToHex or the same lookup written inline, and
 * pass the text to toByteArray. toByteArray strips the spaces and parses each pair of digits into
 * one byte. Every non-empty frame built here starts with FE, has its command byte sixth and ends
 * with FD. The remaining methods are number-format helpers, and the object keeps no state between
 * calls, so calls can come in any order.
 */
package com.tornerex.brileren.utils

import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper

object CodeConvertUtils {
    /**
     * CODE_* values are local selectors for getOrderCode, not the bytes that are sent. For
     * example, CODE_LAST (70) puts C2 into the frame's command byte.
     */
    const val CODE_LAST = 70
    const val CODE_NEXT = 80

    const val CODE_DEVICE_INFO = 20
    const val CODE_GET_PLAYING_NUM = 18//获取正在播放的节目
    const val CODE_CLEAR = 500
    const val CODE_REST_SCREEN = 56
    const val CODE_LIGHT_UP = 55
    const val CODE_TEST_HIGH = 26
    const val CODE_TEST_MIDDLE = 25
    const val CODE_TEST_LOW = 24
    /**
     * Test codes use 2 as the hundreds digit. The tens digit picks the colour group (1 red, 2
     * green, 3 blue, 4 white) and becomes the seventh frame byte 01 to 04. The units digit picks
     * the pattern (1 horizontal, 2 vertical, 3 oblique, 4 full) and becomes the command byte 7C to
     * 7F in getOrderCode.
     */
    const val CODE_TEST_RED_VERTICAL = 212
    const val CODE_TEST_RED_HORIZONTAL = 211
    const val CODE_TEST_RED_OBLIQUE = 213
    const val CODE_TEST_RED_FULL = 214

    const val CODE_TEST_GREEN_VERTICAL = 222
    const val CODE_TEST_GREEN_HORIZONTAL = 221
    const val CODE_TEST_GREEN_OBLIQUE = 223
    const val CODE_TEST_GREEN_FULL = 224

    const val CODE_TEST_BLUE_VERTICAL = 232
    const val CODE_TEST_BLUE_HORIZONTAL = 231
    const val CODE_TEST_BLUE_OBLIQUE = 233
    const val CODE_TEST_BLUE_FULL = 234

    const val CODE_TEST_WHITE_VERTICAL = 242
    const val CODE_TEST_WHITE_HORIZONTAL = 241
    const val CODE_TEST_WHITE_OBLIQUE = 243
    const val CODE_TEST_WHITE_FULL = 244

    /**
     * No getOrderCode branch matches this value, so passing it there gives an empty array.
     * editPlayTimes builds a play-times frame instead.
     */
    const val CODE_EDIT_PLAY_TIMES = 51//编辑播放次数


    /**
     * getOrderCode has no branch for this value either. Paint frames come from getPaintModeCode.
     */
    const val CODE_PAINT_MODE = 900//画笔模式

    const val CODE_GET_DEVICE_GROUP_PLAYLIST = 60//获取分组播放列表
    const val CODE_GET_PLAYLIST = 57//获取播放列表
    const val CODE_SEND_NUM = 58//设置需要显示的列表
    const val CODE_NOT_SEND_NUM = 59//设置不需要显示的列表
    const val CODE_FINISH_EDIT_MODE = 901//结束编辑《退出编辑模式》
    const val CODE_LOOP_SINGLE = 61 //单个循环
    const val CODE_LOOP_RANDOM = 62 //随机
    const val CODE_LOOP_LIST = 63 //列表循环
    const val CODE_DISCONNECT = 40 //断开设备连接
    const val CODE_VISUALIZER_SHOW = 31 //音频频谱可视化
    const val CODE_VISUALIZER_CLOSE = 32 //关闭可视化
    const val CODE_0XAA_CLEAR_DEVICE_GROUP_PLAYLIST = 999 //清空设备分组播放列表
    /**
     * The units digit of each style code equals the seventh frame byte after command 30, so 301
     * gives 01. getVisualizerOpen builds the same frames from caller-supplied style text.
     */
    const val CODE_VISUALIZER_OPEN_01 = 301 //音频频谱可视化_yangshi_1
    const val CODE_VISUALIZER_OPEN_02 = 302 //音频频谱可视化_yangshi_2
    const val CODE_VISUALIZER_OPEN_03 = 303 //音频频谱可视化_yangshi_3
    const val CODE_VISUALIZER_OPEN_04 = 304 //音频频谱可视化_yangshi_4
    const val CODE_VISUALIZER_OPEN_05 = 305 //音频频谱可视化_yangshi_5
    const val CODE_VISUALIZER_OPEN_06 = 306 //音频频谱可视化_yangshi_6
    const val GET_AUTH_STATE = 35 //获取APP认证
    const val CODE_GET_ADTYPE = 38 //获取设备类型，即屏幕类型

    /**
     * 获取下发命令
     */
    fun getOrderCode(code: Int, deviceName: String): ByteArray {
        // Starts empty, so a code with no branch below falls through. toByteArray then returns a
        // zero-length array instead of throwing.
        var orderCode = ""
        // Each branch writes a 13-byte header, the password and then nine trailing bytes. The
        // header is FE, four zeros, the command byte and seven more bytes, the first of which
        // carries a parameter in some cases. The password takes one byte per character. The
        // trailing bytes are eight zeros and FD. With an eight-character password the frame is 30
        // bytes.
        when (code) {
            CODE_GET_PLAYING_NUM -> {//获取正在播放的节目
                orderCode = "FE 00 00 00 00 19 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_DEVICE_INFO -> {//获取设备信息
                orderCode = "FE 00 00 00 00 AF 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_GET_PLAYLIST -> { //获取播放列表
                orderCode = "FE 00 00 00 00 1A 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_SEND_NUM -> { //设置显示播放列表
                orderCode = "FE 00 00 00 00 1C 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_NOT_SEND_NUM -> {//设置不显示播放列表
                orderCode = "FE 00 00 00 00 1D 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_FINISH_EDIT_MODE -> { //结束编辑 《退出编辑模式》
                orderCode = "FE 00 00 00 00 AC 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_0XAA_CLEAR_DEVICE_GROUP_PLAYLIST -> { //清空分组播放列表
                orderCode = "FE 00 00 00 00 AA 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            // The three loop branches share command C1 and differ only in the seventh byte: 02
            // here, 03 for random and 01 for list.
            CODE_LOOP_SINGLE -> {//重复循环 《单个循环》 61
                orderCode = "FE 00 00 00 00 C1 02 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_LOOP_RANDOM -> {//随机循环
                orderCode = "FE 00 00 00 00 C1 03 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_LOOP_LIST -> {//列表循环
                orderCode = "FE 00 00 00 00 C1 01 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_LIGHT_UP -> {//亮屏
                orderCode = "FE 00 00 00 00 05 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_REST_SCREEN -> {//休息屏
                orderCode = "FE 00 00 00 00 0A 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_CLEAR -> {//清空
                orderCode = "FE 00 00 00 00 55 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            // Built with plus instead of a string template, but the layout is the same: the
            // eleven-byte literal plus "00 00" makes the usual 13-byte header.
            CODE_GET_DEVICE_GROUP_PLAYLIST -> {//获取设备分组播放列表 60 0x15
                orderCode = "FE 00 00 00 00 15 00 00 00 00 00".plus(" ").plus("00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_LAST -> {//上一个
                orderCode = "FE 00 00 00 00 C2 00 00 00 00 00"
                    .plus(" ").plus("00 00").plus(" ").plus(getDevPassToHex(deviceName))
                    .plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_NEXT -> {//下一个
                orderCode = "FE 00 00 00 00 C3 00 00 00 00 00"
                    .plus(" ").plus("00 00").plus(" ").plus(getDevPassToHex(deviceName))
                    .plus(" 00 00 00 00 00 00 00 00 FD")
            }

            // The three speed tests share command FC. Their seventh byte runs 03, 02, 01 from high
            // to low.
            CODE_TEST_HIGH -> {//测试高速移动
                orderCode = "FE 00 00 00 00 FC 03".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_MIDDLE -> {//测试中速移动
                orderCode = "FE 00 00 00 00 FC 02".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_LOW -> {//测试低速移动
                orderCode = "FE 00 00 00 00 FC 01".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_RED_VERTICAL -> {// 测试红色竖屏
                orderCode = "FE 00 00 00 00 7D 01".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_RED_HORIZONTAL -> {// 测试红色横屏
                orderCode = "FE 00 00 00 00 7C 01".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_RED_OBLIQUE -> {// 测试红色交叉屏
                orderCode = "FE 00 00 00 00 7E 01".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_RED_FULL -> {// 测试红色全屏
                orderCode = "FE 00 00 00 00 7F 01".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_GREEN_VERTICAL -> {// 测试绿色竖屏
                orderCode = "FE 00 00 00 00 7D 02".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_GREEN_HORIZONTAL -> {// 测试绿色横屏
                orderCode = "FE 00 00 00 00 7C 02".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_GREEN_OBLIQUE -> {// 测试绿色交叉屏
                orderCode = "FE 00 00 00 00 7E 02".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_GREEN_FULL -> {// 测试绿色全屏
                orderCode = "FE 00 00 00 00 7F 02".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_BLUE_VERTICAL -> {// 测试蓝色竖屏
                orderCode = "FE 00 00 00 00 7D 03".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_BLUE_HORIZONTAL -> {// 测试蓝色横屏
                orderCode = "FE 00 00 00 00 7C 03".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_BLUE_OBLIQUE -> {// 测试蓝色交叉屏
                orderCode = "FE 00 00 00 00 7E 03".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_BLUE_FULL -> {// 测试蓝色全屏
                orderCode = "FE 00 00 00 00 7F 03".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_WHITE_VERTICAL -> {// 测试白色竖屏
                orderCode = "FE 00 00 00 00 7D 04".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_WHITE_HORIZONTAL -> {// 测试白色横屏
                orderCode = "FE 00 00 00 00 7C 04".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_WHITE_OBLIQUE -> {// 测试白色交叉屏
                orderCode = "FE 00 00 00 00 7E 04".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            CODE_TEST_WHITE_FULL -> {// 测试白色全屏
                orderCode = "FE 00 00 00 00 7F 04".plus(" ").plus("00 00 00 00 00 00").plus(" ")
                    .plus(getDevPassToHex(deviceName)).plus(" 00 00 00 00 00 00 00 00 FD")
            }

            //cmd:0x30 cmdtype:yangshi_id 00 00-00 00-00 00 password 00 00-00 00-00 00 00 FD
            CODE_VISUALIZER_OPEN_01 ->//音频频谱可视化_yangshi_1
                orderCode = "FE 00 00 00 00 30 01 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            CODE_VISUALIZER_OPEN_02 ->//音频频谱可视化_yangshi_2
                orderCode = "FE 00 00 00 00 30 02 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            CODE_VISUALIZER_OPEN_03 ->//音频频谱可视化_yangshi_3
                orderCode = "FE 00 00 00 00 30 03 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            CODE_VISUALIZER_OPEN_04 ->//音频频谱可视化_yangshi_4
                orderCode = "FE 00 00 00 00 30 04 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            CODE_VISUALIZER_OPEN_05 ->//音频频谱可视化_yangshi_5
                orderCode = "FE 00 00 00 00 30 05 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            CODE_VISUALIZER_OPEN_06 ->//音频频谱可视化_yangshi_6
                orderCode = "FE 00 00 00 00 30 06 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            CODE_VISUALIZER_CLOSE ->//关闭可视化
                orderCode = "FE 00 00 00 00 32 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"

            GET_AUTH_STATE -> { //0x23
                orderCode = "FE 00 00 00 00 35 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_GET_ADTYPE -> { //0x26
                orderCode = "FE 00 00 00 00 38 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }

            CODE_DISCONNECT -> { //0x28
                orderCode = "FE 00 00 00 00 FB 00 00 00 00 00 00 00 ${
                    getDevPassToHex(
                        deviceName
                    )
                } 00 00 00 00 00 00 00 00 FD"
            }
        }
        // Every space is removed, so the double space left after the password text (which ends in
        // a space) does no harm. Each remaining pair of digits becomes one byte.
        return toByteArray(orderCode, " ")
    }

    /**
     * 修改密码
     */
    fun getChangePwdCode(oldPWD: String, newPWD: String): ByteArray {
        // Both passwords become hex bytes, each ending in a space. The new one is followed
        // directly by FD, giving 13 header bytes, the old password, the new password and FD. That
        // is 30 bytes when each password has eight characters.
        val oldPWDHex = ASCToHex(oldPWD)
        val newPWDHex = ASCToHex(newPWD)
        return toByteArray("FE 00 00 00 00 BF 00 00 00 00 00 00 00 $oldPWDHex ${newPWDHex}FD", " ")
    }

    /**
     * 获取设备密码
     *
     * @param deviceName 设备名
     */
    fun getDevPassToHex(deviceName: String): String {
        // Reads the value stored under "connect_ap_device_pwd" for this device name through
        // ResponseHelper and DataStoreUtils, then casts it to String. A non-String value makes the
        // cast throw ClassCastException. Each character is written as hex followed by a space, so
        // "ab" gives "61 62 ", and the trailing space lets callers append the next field directly.
        return ASCToHex(
            ResponseHelper.readSyncDataByKey(
                "connect_ap_device_pwd",
                deviceName,
                DataStoreUtils,
                "12345678"
            ) as String
        )
    }

    /**
     * 向设备发送播放该编号节目
     * @param index 需要播放的节目编号(1个byte，16进制)
     */
    fun playByNumber(index: Int, deviceName: String): ByteArray {
        // The index becomes at least two lowercase hex digits, e.g. 10 gives "0a". It takes the
        // first byte after the password, followed by seven zero bytes instead of eight, so the
        // length matches getOrderCode's frames. An index above 255 adds bytes, e.g. 300 gives
        // "012c".
        val num = toHex(index)
        val orderCode = "FE 00 00 00 00 1B 00 00 00 00 00 00 00 ${
            getDevPassToHex(
                deviceName
            )
        } $num 00 00 00 00 00 00 00 FD"
        return toByteArray(orderCode, " ")
    }

    /**
     * 获取画笔模式的发送值
     * @param x 坐标位置
     * @param y 坐标位置
     * @param modeType 屏幕类型号
     * @param state 状态
     * @param miniUnit 最小单元格
     * @param modeTypeTargetScreen 屏幕类型标识号
     * @param deviceName 设备名
     */
    fun getPaintModeCode(
        x: Int,
        y: Int,
        modeType: Int,
        state: Int,
        miniUnit: Int,
        modeTypeTargetScreen: Int,
        deviceName: String
    ): ByteArray {
        // Each input goes through toHex, so values up to 255 fill one byte each. After the
        // password come x, a zero byte, y, a zero byte, the mode type, state, minimum unit and
        // target screen, then FD. These nine bytes fill the slot where other frames put eight
        // zeros and FD. The password text ends in a space, which separates it from xHex.
        val devpass = getDevPassToHex(deviceName)
        val xHex = toHex(x)
        val yHex = toHex(y)
        val modeTypeHex = toHex(modeType)
        val stateHex = toHex(state)
        val miniUnitHex = toHex(miniUnit)
        val modeTypeTargetScreenHex = toHex(modeTypeTargetScreen)
        return toByteArray(
            "FE 00 00 00 00 AD 00 00 00 00 00 00 00 " + devpass + xHex + " 00 " + yHex +
                    " 00 " + modeTypeHex +
                    " " + stateHex + " " + miniUnitHex + " " + modeTypeTargetScreenHex + " FD",
            " "
        )
    }

    /**
     * 获取屏幕测试的发送值
     * @param type 测试类型
     * @param color 颜色
     * @param deviceName 设备名
     */
    fun getTestScreenCode(
        type: String,
        color: String,
        deviceName: String
    ): ByteArray {
        // type and color are inserted verbatim as hex text, so each must be exactly two hex digits
        // to stay one byte. For example, type "7D" with color "01" produces the same bytes as
        // CODE_TEST_RED_VERTICAL in getOrderCode.
        val clearDevicePass = getDevPassToHex(deviceName)
        val sb = StringBuilder()
        sb.append("FE 00 00 00 00 ")
            .append(type).append(" ")
            .append(color).append(" ")
            .append("00 00 00 00 00 00 ").append(clearDevicePass)
            .append("00 00 00 00 00 00 00 00 FD")
        return toByteArray(sb.toString(), " ")
    }

    /**
     * Does the same password lookup as getDevPassToHex, written inline, and places the caller's
     * style text after command 30. Type "03" gives the same bytes as CODE_VISUALIZER_OPEN_03 in
     * getOrderCode.
     */
    fun getVisualizerOpen(
        type: String,
        deviceName: String
    ): ByteArray {
        val clearDevicePass =
            ASCToHex(
                ResponseHelper.readSyncDataByKey(
                    "connect_ap_device_pwd",
                    deviceName,
                    DataStoreUtils,
                    "12345678"
                ) as String
            )
        val code =
            "FE 00 00 00 00 30 $type 00 00 00 00 00 00 $clearDevicePass 00 00 00 00 00 00 00 00 FD"
        return toByteArray(code, " ")
    }

    /******************************************   数   制   转   换    */
    /**
     * 十进制转二进制
     * @param num 十进制int
     * @return 二进制字符串.
     */
    fun toBinary(num: Int): String? {
        // Pads on the left to a multiple of eight digits: 5 becomes "101" and then "00000101", and
        // 300 becomes "100101100" and then "0000000100101100". A negative int yields all 32 bits.
        return fillZero(Integer.toBinaryString(num), 8, true)
    }


    /**
     * 十进制转二进制
     * @param num 十进制long
     * @return 二进制字符串.
     */
    fun toBinary(num: Long): String? {
        // Same padding as the Int version; a negative long yields all 64 bits.
        return fillZero(java.lang.Long.toBinaryString(num), 8, true)
    }

    /**
     * 十进制转十六进制
     */
    fun toHex(num: Int): String? {
        // Gives lowercase digits, padded on the left to an even count: 10 gives "0a", 255 gives
        // "ff" and 256 gives "0100". A negative int gives eight digits, e.g. -1 gives "ffffffff".
        return fillZero(Integer.toHexString(num), 2, true)
    }

    /**
     * 十进制转十六进制
     */
    fun toHex(num: Long): String? {
        // Same even-length padding as the Int version; -1 gives sixteen f digits.
        return fillZero(java.lang.Long.toHexString(num), 2, true)
    }

    // 补0直到长度为targetLen的整数倍，head为true时补在前面，否则补在后面
    fun fillZero(src: String?, targetLen: Int, head: Boolean): String? {
        // A null input is returned as null without padding.
        if (src == null) {
            return null
        }
        val sb = StringBuilder(src)
        // Loops until the length is a multiple of targetLen, so "abc" with 2 becomes "0abc". An
        // empty string stays empty because 0 is already a multiple. A targetLen of 0 makes the
        // modulo throw ArithmeticException.
        while (sb.length % targetLen != 0) {
            if (head) {
                sb.insert(0, "0")
            } else {
                sb.append("0")
            }
        }
        return sb.toString()
    }

    /**
     * 十六进制字符串转Byte数组
     *
     * @param hexStr 十六进制字符串
     * @param separator 需要去掉的分隔符
     * @return Byte数组
     */
    fun toByteArray(hexStr: String, separator: String): ByteArray {
        var hex = hexStr
        // separator is compiled as a regular expression and every match is removed. A character
        // such as "." therefore matches more than itself.
        hex = hex.replace(separator.toRegex(), "")
        // An odd digit count gets a leading zero, e.g. "ABC" becomes "0ABC" and then bytes 0x0A,
        // 0xBC.
        if (hex.length % 2 != 0) {
            hex = "0$hex" //奇数注意亮点
        }
        val len = hex.length / 2
        val inBytes = ByteArray(len)
        for (i in inBytes.indices) {
            // Each pair is parsed in base 16 and then narrowed, so "FE" (254) is stored as -2. A
            // pair that is not hex throws NumberFormatException.
            inBytes[i] = hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return inBytes
    }

    /**
     * Byte数组转16进制字符串
     *
     * @param byteArray Byte数组
     * @param separator 字节之间的分隔符
     * @return 16进制字符串
     */
    fun toHexString(byteArray: ByteArray, separator: String): String {
        // The initial capacity counts only the digits, not the separators; the builder grows as
        // needed.
        val sb = StringBuilder(byteArray.size * 2) // 创建一个指定大小的字符串缓冲区
        for (index in byteArray.indices) {
            // Masking with 0xFF undoes sign extension, so the byte -2 prints as "fe" in lowercase.
            // toByteArray reads this output back when given the same separator.
            val b = byteArray[index].toInt()
            // 将字节转换为无符号整数，并转换为16进制的字符串
            val hex = String.format("%02x", b and 0xFF)
            sb.append(hex)
            // No separator follows the last byte, so [0x0A, 0xBC] with ":" gives "0a:bc". An empty
            // array gives an empty string.
            if (index < byteArray.size - 1) {
                sb.append(separator)
            }
        }
        return sb.toString()
    }

    //ASCII转16进制
    fun ASCToHex(str: String): String {
        // Writes each char code in hex with no padding, each followed by a space, so "A1" gives
        // "41 31 ". A char below 0x10 gives a single digit, and an empty input gives an empty
        // string.
        val chars = str.toCharArray()
        val hex: StringBuffer = StringBuffer()
        for (i in chars.indices) {
            hex.append(Integer.toHexString(chars[i].code) + " ")
        }
        return hex.toString()
    }

    /**
     * 将float转成16进制，并组合成8位的16进制
     *
     * @param floatValue float变量
     * @return 字节列表
     */
    fun floatToHexList(floatValue: Float): List<String> {
        // 将Float转换为16进制字符串
        val hex = Integer.toHexString(java.lang.Float.floatToIntBits(floatValue)).padStart(8, '0')

        // 按字节分组并倒序
        return (0..<hex.length step 2)
            .map { hex.substring(it, it + 2) }
            .reversed()
    }

    /**
     * 编辑播放次数命令
     * @param times 播放次数
     * @param deviceName 设备名
     */
    fun editPlayTimes(times: Int, deviceName: String): ByteArray {
        // times becomes the seventh frame byte after command 10, e.g. 3 gives "03". The password
        // lookup inlined below yields the same text as getDevPassToHex.
        val hexPlayTimes = toHex(times)
        val clearDevicePass =
            ASCToHex(
                ResponseHelper.readSyncDataByKey(
                    "connect_ap_device_pwd",
                    deviceName,
                    DataStoreUtils,
                    "12345678"
                ) as String
            )
        return toByteArray(
            "FE 00 00 00 00 10 $hexPlayTimes 00 00 00 00 00 00 $clearDevicePass 00 00 00 00 00 00 00 00 FD",
            " "
        )
    }
}
