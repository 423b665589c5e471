/*
 * Builds the byte frames sent to a display device and converts between numbers, text and hex
 * strings. A caller passes one of the Int constants, or explicit values, to a builder; the builder
 * puts together a space-separated hex string and toByteArray turns it into bytes. Every builder
 * except getChangePwdCode looks up the stored password for deviceName through
 * ResponseHelper.readSyncDataByKey. ASCToHex then puts that password in the middle of the frame.
 * Frames start with FE, end with FD, and carry the command at offset 5 and a parameter at offset
 * 6.
 */
package com.android.ddat.device.data

import app.network.ResponseHelper
import com.tornerex.library.utils.DataStoreUtils

/**
 * Stateless helper object, so its methods can be called from any thread. Each frame read looks up
 * the password again, so a changed stored password takes effect on the next call.
 */
object CodeConvertUtils {
    /**
     * The Int constants are local selectors, not wire bytes: getOrderCode maps each one to its
     * command byte. For example, this one maps to 0x35. The values must stay distinct, because a
     * duplicate would make the later when branch in getOrderCode unreachable.
     */
    const val GET_AUTH_STATE: Int = 35
    const val CODE_DEVICE_INFO: Int = 20
    /**
     * getOrderCode sends command byte 0x19 for this selector.
     */
    const val CODE_GET_PLAYING_NUM: Int = 18

    /**
     * 0x32
     */
    const val CODE_VISUALIZER_CLOSE: Int = 32

    /**
     * getOrderCode has no branch for this value, so passing it there returns an empty array.
     */
    const val CODE_VISUALIZER_SHOW: Int = 31

    /**
     * 获取播放节目  0x1A
     */
    const val CODE_GET_PLAYLIST: Int = 57

    /**
     * 0x1C	同步动态数字
     */
    const val CODE_SEND_NUM: Int = 58

    /**
     * 0x1D	不同步动态数字
     */
    const val CODE_NOT_SEND_NUM: Int = 59

    /**
     * 0x15	获取设备组播放节目
     */
    const val CODE_GET_DEVICE_GROUP_PLAYLIST: Int = 60

    /**
     *  0x0A
     */
    const val CODE_REST_SCREEN: Int = 56

    /**
     *  0x05
     */
    const val CODE_LIGHT_UP: Int = 55

    /**
     *  0x55	清空所有播放节目
     */
    const val CODE_CLEAR: Int = 500

    /**
     *  0xAA	清空所有设备组播放节目
     */
    const val CODE_0XAA_CLEAR_DEVICE_GROUP_PLAYLIST: Int = 999

    /**
     * getOrderCode has no branch for this value; paint frames are built by getPaintModeCode, which
     * writes command byte AD.
     */
    const val CODE_PAINT_MODE: Int = 900

    /**
     *  0xAC	退出编辑模式
     */
    const val CODE_FINISH_EDIT_MODE: Int = 901

    /**
     * 0xC1	循环播放
     */

    const val CODE_LOOP_SINGLE: Int = 61

    /**
     * Sends command C1 with parameter 03; list loop sends 01 and single loop sends 02.
     */
    const val CODE_LOOP_RANDOM: Int = 62

    const val CODE_LOOP_LIST: Int = 63


    /**
     * 0xC2	上一个
     */
    const val CODE_LAST: Int = 70

    /**
     * 0xC3	下一个
     */
    const val CODE_NEXT: Int = 80

    /**
     * 0xFB	断开连接
     */
    const val CODE_DISCONNECT: Int = 40

    /**
     * getOrderCode sends command byte 0x38 for this selector.
     */
    const val CODE_GET_ADTYPE: Int = 38

    /**
     *  0xFC 01	灰度屏幕
     */
    const val CODE_TEST_LOW: Int = 24

    /**
     *  0xFC 02	中等亮度屏幕
     */
    const val CODE_TEST_MIDDLE: Int = 25

    /**
     *  0xFC 03	高亮度屏幕
     */
    const val CODE_TEST_HIGH: Int = 26

    /**
     * 0x7C 01	红色水平条纹
     */
    const val CODE_TEST_RED_HORIZONTAL: Int = 211

    /**
     * 0x7D 01	红色垂直条纹
     */
    const val CODE_TEST_RED_VERTICAL: Int = 212

    /**
     * Test patterns use command 7C, 7D, 7E or 7F for horizontal, vertical, oblique or full. The
     * parameter 01 to 04 selects red, green, blue or white.
     */
    const val CODE_TEST_RED_OBLIQUE: Int = 213

    const val CODE_TEST_RED_FULL: Int = 214

    const val CODE_TEST_GREEN_HORIZONTAL: Int = 221

    /**
     * 0x7D 02	绿色垂直条纹
     */
    const val CODE_TEST_GREEN_VERTICAL: Int = 222

    const val CODE_TEST_GREEN_OBLIQUE: Int = 223

    const val CODE_TEST_GREEN_FULL: Int = 224

    const val CODE_TEST_BLUE_HORIZONTAL: Int = 231

    /**
     * 0x7D 03	蓝色垂直条纹
     */
    const val CODE_TEST_BLUE_VERTICAL: Int = 232

    const val CODE_TEST_BLUE_OBLIQUE: Int = 233

    const val CODE_TEST_BLUE_FULL: Int = 234

    const val CODE_TEST_WHITE_HORIZONTAL: Int = 241

    /**
     * 0x7D 04	白色垂直条纹
     */
    const val CODE_TEST_WHITE_VERTICAL: Int = 242

    const val CODE_TEST_WHITE_OBLIQUE: Int = 243

    const val CODE_TEST_WHITE_FULL: Int = 244


    /**
     * 0x30 01	风格 A 频谱*/
    const val CODE_VISUALIZER_OPEN_01: Int = 301

    /**
     * 0x30 02	风格 B 频谱
     */
    const val CODE_VISUALIZER_OPEN_02: Int = 302

    /**
     * 0x30 03	风格 C 频谱
     */
    const val CODE_VISUALIZER_OPEN_03: Int = 303

    /**
     * 0x30 04	风格 D 频谱
     */
    const val CODE_VISUALIZER_OPEN_04: Int = 304

    /**
     * 0x30 05	风格 E 频谱
     */
    const val CODE_VISUALIZER_OPEN_05: Int = 305

    /**
     * 0x30 06	风格 F 频谱
     */
    const val CODE_VISUALIZER_OPEN_06: Int = 306


    /**
     * Returns the binary digits padded on the left to a multiple of 8. For example, 5 gives
     * "00000101" and 0 gives "00000000". A negative Int gives all 32 bits.
     */
    fun toBinary(num: Int): String? {
        return fillZero(Integer.toBinaryString(num), 8, true)
    }

    /**
     * Returns lowercase hex padded on the left to an even length. For example, 10 gives "0a" and
     * 300 gives "012c", which is two bytes. A negative value gives eight digits, such as -1 giving
     * "ffffffff". The !! holds because the source string is never null.
     */
    fun toHex(num: Int): String {
        return fillZero(Integer.toHexString(num), 2, true)!!
    }

    /**
     * Long version of toBinary. A negative Long gives all 64 bits.
     */
    fun toBinary(num: Long): String? {
        return fillZero(java.lang.Long.toBinaryString(num), 8, true)
    }

    /**
     * Long version of toHex. A negative Long gives sixteen hex digits.
     */
    fun toHex(num: Long): String {
        return fillZero(java.lang.Long.toHexString(num), 2, true)!!
    }

    /**
     * Pads to the next multiple of targetLen, not to targetLen itself. For example, a 9-digit
     * binary string with targetLen 8 grows to 16. Empty input stays empty, because 0 is already a
     * multiple.
     */
    fun fillZero(src: String?, targetLen: Int, head: Boolean): String? {
        if (src == null) {
            return null
        }
        val sb = StringBuilder(src)
        // Each pass adds one zero, at the front when head is true and at the end otherwise, until
        // the length divides evenly.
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
     * 将byte[]转为十六进制字符串
     *
     * @param byteArray 传进来的数据
     * @param separator 字节之间的分隔符
     * @return 转换后的结果
     */
    fun toHexString(byteArray: ByteArray, separator: String): String {
        // Two hex characters per byte is the minimum size; each separator grows the buffer beyond
        // it.
        val stringBuilder = StringBuilder(byteArray.size * 2)
        var i = 0
        var b: Byte
        while (i < byteArray.size) {
            b = byteArray[i]
            // Masking with 0xff stops negative bytes from sign-extending, so -2 prints as "fe" and
            // not "fffffffe".
            stringBuilder.append(String.format("%02x", b.toInt() and 0xff))
            // Puts the separator only between bytes, never after the last one. An empty array
            // gives an empty string.
            if (i < byteArray.size - 1) {
                stringBuilder.append(separator)
            }
            i++
        }
        return stringBuilder.toString()
    }

    /**
     * Writes each char code in hex followed by a space. For example, "AB" gives "41 42 ". The
     * trailing space is what lets callers append the next hex token directly. Codes are not
     * padded, so only chars from 0x10 to 0xFF become exactly one byte once toByteArray removes the
     * spaces and re-pairs the digits.
     */
    fun ASCToHex(str: String): String {
        val chars = str.toCharArray()
        val hex = StringBuffer()
        for (i in chars.indices) {
            hex.append(Integer.toHexString(chars[i].code) + " ")
        }
        return hex.toString()
    }

    /**
     * String 转换成 Byte[]
     */
    fun toByteArray(hexStr: String, separator: String): ByteArray {
        var hexStr = hexStr
        // The separator is treated as a regular expression. After all separators are removed, the
        // string is read as continuous digit pairs, so token boundaries are lost. A token such as
        // "012c" therefore becomes two bytes.
        hexStr = hexStr.replace(separator.toRegex(), "")
        // An odd digit count gets one leading zero for the whole string, which shifts the pairing
        // of every later digit.
        if (hexStr.length % 2 != 0) {
            hexStr = "0$hexStr"
        }
        val bytes = ByteArray(hexStr.length / 2)
        for (i in bytes.indices) {
            val byteStr = hexStr.substring(2 * i, 2 * i + 2)
            // Parses each pair as a base-16 value and narrows it to a signed byte, so "FE" becomes
            // -2. A non-hex pair throws NumberFormatException.
            bytes[i] = byteStr.toInt(16).toByte()
        }
        return bytes
    }

    /**
     * Maps a selector constant to a full frame, reading deviceName's stored password with a fixed
     * fallback. The cast to String fails if the stored value is of another type. Any code without
     * a branch returns an empty array, so callers must check the size before sending.
     */
    fun getOrderCode(code: Int, deviceName: String): ByteArray {
        when (code) {
            CODE_LIGHT_UP -> {
                // Frame layout: FE and four zero bytes, the command, a parameter byte, six zero
                // bytes, the password's ASCII bytes, eight zero bytes, then FD. That is 22 bytes
                // plus the password length, so an 8-character password gives 30 bytes.
                return toByteArray("FE 00 00 00 00 05 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_REST_SCREEN -> {
                return toByteArray("FE 00 00 00 00 0A 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_CLEAR -> {
                return toByteArray("FE 00 00 00 00 55 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_0XAA_CLEAR_DEVICE_GROUP_PLAYLIST -> {
                return toByteArray("FE 00 00 00 00 AA 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_FINISH_EDIT_MODE -> {
                return toByteArray("FE 00 00 00 00 AC 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_LAST -> {
                return toByteArray("FE 00 00 00 00 C2 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_NEXT -> {
                return toByteArray("FE 00 00 00 00 C3 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_LOOP_SINGLE -> {
                // The parameter byte after C1 selects the loop mode: 02 here, 01 for list and 03
                // for random.
                return toByteArray("FE 00 00 00 00 C1 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_LOOP_LIST -> {
                return toByteArray("FE 00 00 00 00 C1 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_LOOP_RANDOM -> {
                return toByteArray("FE 00 00 00 00 C1 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            GET_AUTH_STATE -> {
                return toByteArray("FE 00 00 00 00 35 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_GET_PLAYING_NUM -> {
                return toByteArray("FE 00 00 00 00 19 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_GET_PLAYLIST -> {
                return toByteArray("FE 00 00 00 00 1A 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_SEND_NUM -> {
                return toByteArray("FE 00 00 00 00 1C 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_NOT_SEND_NUM -> {
                return toByteArray("FE 00 00 00 00 1D 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_GET_DEVICE_GROUP_PLAYLIST -> {
                return toByteArray("FE 00 00 00 00 15 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_DEVICE_INFO -> {
                return toByteArray("FE 00 00 00 00 AF 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_DISCONNECT -> {
                return toByteArray("FE 00 00 00 00 FB 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_GET_ADTYPE -> {
                return toByteArray("FE 00 00 00 00 38 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_VISUALIZER_CLOSE -> {
                return toByteArray("FE 00 00 00 00 32 00 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_LOW -> {
                // Screen brightness tests share command FC and differ only in the parameter byte,
                // 01 to 03.
                return toByteArray("FE 00 00 00 00 FC 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_MIDDLE -> {
                return toByteArray("FE 00 00 00 00 FC 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_HIGH -> {
                return toByteArray("FE 00 00 00 00 FC 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_RED_HORIZONTAL -> {
                return toByteArray("FE 00 00 00 00 7C 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_RED_VERTICAL -> {
                return toByteArray("FE 00 00 00 00 7D 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_RED_OBLIQUE -> {
                return toByteArray("FE 00 00 00 00 7E 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_RED_FULL -> {
                return toByteArray("FE 00 00 00 00 7F 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_GREEN_HORIZONTAL -> {
                return toByteArray("FE 00 00 00 00 7C 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_GREEN_VERTICAL -> {
                return toByteArray("FE 00 00 00 00 7D 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_GREEN_OBLIQUE -> {
                return toByteArray("FE 00 00 00 00 7E 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_GREEN_FULL -> {
                return toByteArray("FE 00 00 00 00 7F 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_BLUE_HORIZONTAL -> {
                return toByteArray("FE 00 00 00 00 7C 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_BLUE_VERTICAL -> {
                return toByteArray("FE 00 00 00 00 7D 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_BLUE_OBLIQUE -> {
                return toByteArray("FE 00 00 00 00 7E 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_BLUE_FULL -> {
                return toByteArray("FE 00 00 00 00 7F 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_WHITE_HORIZONTAL -> {
                return toByteArray("FE 00 00 00 00 7C 04 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_WHITE_VERTICAL -> {
                return toByteArray("FE 00 00 00 00 7D 04 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_WHITE_OBLIQUE -> {
                return toByteArray("FE 00 00 00 00 7E 04 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_TEST_WHITE_FULL -> {
                return toByteArray("FE 00 00 00 00 7F 04 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            // Visualizer styles share command 30, and the parameter byte 01 to 06 picks the style.
            // getVisualizerOpen builds the same frames from a hex string.
            CODE_VISUALIZER_OPEN_01 -> {
                return toByteArray("FE 00 00 00 00 30 01 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_VISUALIZER_OPEN_02 -> {
                return toByteArray("FE 00 00 00 00 30 02 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_VISUALIZER_OPEN_03 -> {
                return toByteArray("FE 00 00 00 00 30 03 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_VISUALIZER_OPEN_04 -> {
                return toByteArray("FE 00 00 00 00 30 04 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_VISUALIZER_OPEN_05 -> {
                return toByteArray("FE 00 00 00 00 30 05 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
            CODE_VISUALIZER_OPEN_06 -> {
                return toByteArray("FE 00 00 00 00 30 06 00 00 00 00 00 00 " + ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) + "00 00 00 00 00 00 00 00 FD", " ")
            }
        }

        // Reached only when no branch matched.
        return byteArrayOf()
    }

    /**
     * 按序号播放节目
     */

    fun playByNumber(index: Int, deviceName: String): ByteArray {

        // Command 1B puts the index in the first byte after the password, where other frames have
        // a zero. Seven zero bytes follow instead of eight, so an index from 0 to 255 keeps the
        // usual length. For example, index 5 becomes "05", while 300 becomes "012c" and makes the
        // frame one byte longer.
        return toByteArray(
            "FE 00 00 00 00 1B 00 00 00 00 00 00 00 " +
                ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) +
                toHex(index) +
                " 00 00 00 00 00 00 00 FD",
            " "
        )
    }

    /**
     * Command AD followed by the password, then x, a zero byte, y, a zero byte, and r, g, i, a,
     * each as one byte when it is 0 to 255, then FD. With 8-bit values the frame is the same 22
     * bytes plus the password length as the other frames. For example, x=10 is written as "0a".
     */
    fun getPaintModeCode(x: Int, y: Int, r: Int, g: Int, i: Int, a: Int, deviceName: String): ByteArray {
        val pwdHexStr = ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String)
        val xhex = toHex(x)
        val yhex = toHex(y)
        val rhex = toHex(r)
        val ghex = toHex(g)
        val ihex = toHex(i)
        val ahex = toHex(a)
        // pwdHexStr already ends in a space, so xhex can follow it directly. Every later token is
        // joined with explicit spaces.
        val hexCode =
            "FE 00 00 00 00 AD 00 00 00 00 00 00 00 " + pwdHexStr + xhex + " 00 " + yhex + " 00 " + rhex + " " + ghex + " " + ihex + " " + ahex + " FD"
        return toByteArray(hexCode, " ")


    }

    /**
     * Returns the stored password as ASCII hex with a trailing space, ready to be spliced between
     * other hex tokens.
     */
    fun getDevPassToHex(deviceName: String): String {
        return ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String)
    }

    /**
     * Command 10 with times in the parameter slot at offset 6. The rest matches the getOrderCode
     * layout, so times from 0 to 255 keep the standard length.
     */
    fun editPlayTimes(times: Int, deviceName: String): ByteArray {

        return toByteArray(
            "FE 00 00 00 00 10 " +
                toHex(times) +
                " 00 00 00 00 00 00 " +
                ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) +
                "00 00 00 00 00 00 00 00 FD"
            , " "
        )

    }

    /**
     * Does not read the stored password; the frame carries oldPWD's bytes and then newPWD's bytes.
     * It ends with FD directly after them, without the eight zero bytes, so its length is 14 plus
     * both password lengths.
     */
    fun getChangePwdCode(oldPWD: String, newPWD: String): ByteArray {
        return toByteArray(
            "FE 00 00 00 00 BF 00 00 00 00 00 00 00 " +
                ASCToHex(oldPWD) +
                " " +
                ASCToHex(newPWD) +
                "FD",
            " "
        )
    }

    /**
     * type and color are inserted as raw hex text and must be valid hex pairs, or toByteArray
     * throws. For example, type "7C" with color "01" gives the same bytes as
     * getOrderCode(CODE_TEST_RED_HORIZONTAL, ...).
     */
    fun getTestScreenCode(type: String, color: String, deviceName: String): ByteArray {
        val pwdHexStr = ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String)
        val hexCode = "FE 00 00 00 00 " +
            type +
            " " +
            color + " 00 00 00 00 00 00 " +
            pwdHexStr +
            "00 00 00 00 00 00 00 00 FD"
        return toByteArray(hexCode, " ")
    }

    /**
     * type is a raw hex pair for the style byte after command 30. For example, "03" matches
     * CODE_VISUALIZER_OPEN_03 in getOrderCode.
     */
    fun getVisualizerOpen(type: String, deviceName: String): ByteArray {

        return toByteArray(
            "FE 00 00 00 00 30 " + type +
                " 00 00 00 00 00 00 " +
                ASCToHex(ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceName, DataStoreUtils, "12345678") as String) +
                "00 00 00 00 00 00 00 00 FD",
            " "
        )

    }

    /**
     * 转换浮点数为16进制 按顺序地址排列
     */
    fun floatToHexList(floatValue: Float): List<String> {

        // Takes the IEEE 754 single-precision bit pattern. For example, 1.0f gives 0x3F800000,
        // written as "3f800000".
        var hexString = Integer.toHexString(java.lang.Float.floatToIntBits(floatValue))
        // Positive floats with small bit patterns give fewer than eight digits, such as 0f giving
        // "0". Padding restores the full four bytes.
        hexString = hexString.padStart(8, '0')
        val result = mutableListOf<String>()
        for (i in hexString.indices step 2) {
            val hex = hexString.substring(i, i + 2)
            result.add(hex)
        }
        // Reversing the list puts the least significant byte first. For example, 1.0f gives
        // ["00","00","80","3f"].
        result.reverse()
        return result
    }

}
