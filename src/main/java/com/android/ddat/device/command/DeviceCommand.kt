/*
 * Builds device command frames as text: two-character hex tokens separated by spaces, with one
 * builder per command. Each builder fills a mutable list in the same order: the FE start token,
 * four length tokens, the command code, parameter tokens at fixed indexes, the password converted
 * by CodeConvertUtils.ASCToHex, 00 padding and the FD end token. The four length tokens are all 00
 * except in the two pre-send builders, which carry the file length low pair first. The builders
 * share only the constants and hold no state, so they can be called in any order.
 */
package com.android.ddat.device.command

import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.android.ddat.device.data.CodeConvertUtils
import com.tornerex.library.utils.log.CLog

object DeviceCommand {

    /**
     * Command codes are two-character hex tokens, and a frame carries its code right after the
     * four length tokens, at list index 5.
     */
    const val CMD_5A_PRE_SEND_FILE = "5A"

    const val CMD_59_PRE_SEND_FILE_LIST = "59"

    const val CMD_5B_PRE_SEND_FILE_LIST = "5B"

    const val CMD_AE_PRE_GRAFFITI_PAINT = "AE"

    const val CMD_1F_DOUBLE_SCREEN_SYNC = "1F"

    //35 获取设备授权状态
    const val CMD_35_GET_AUTH_STATUS = "35"

    /**
     * 获取设备状态 0xAB
     */
    const val CMD_AB_GET_DEVICE_STATUS_INFO = "AB"

    const val CMD_D0_SEND_NAVI = "D0"
    const val CMD_D1_SEND_NAVI_SPEED = "D1"
    const val CMD_D2_EXIT_NAVI_MODE = "D2"
    const val CMD_D3_SEND_NAVI_COVER_INVERT = "D3"

    /**
     * Only ever used as ALL_BYTE_LENGTH - 8, so padding stops once the list holds 22 entries,
     * before FD is appended.
     */
    private const val ALL_BYTE_LENGTH = 30
    private const val BYTE_SPACE = " "
    private const val BYTE_START = "FE"
    private const val BYTE_END = "FD"
    private const val BYTE_EMPTY_ZERO = "00"

    /**
     * Frame with command D2 and no parameters: FE, four 00, D2 and seven 00 make 13 entries, the
     * password is entry 14, eight 00 entries pad to 22, and FD makes 23 list entries.
     */
    fun createExitNaviCommand(password: String): String {

        val byteList = mutableListOf<String>()

        byteList.add(BYTE_START)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(CMD_D2_EXIT_NAVI_MODE)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        val hexPassword = CodeConvertUtils.ASCToHex(password)

        // The whole password goes in as a single list entry, with the final character of the
        // ASCToHex result cut off. The padding counts this entry as one, however many hex
        // characters it holds.
        byteList.add(hexPassword.substring(0 ,hexPassword.length - 1))

        val last=  byteList.size
        // Adds 22 minus the current size in 00 entries. When the list already holds 22 or more,
        // the range is empty and nothing is added.
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)
    }

    /**
     * 获取设备状态命令
     */
    fun createGetDeviceStatusCommandAB(password: String): String {
        val byteList = mutableListOf<String>()

        byteList.add(BYTE_START)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        // Same layout as the D2 frame but with code AB, so it also gets eight 00 padding entries
        // before FD.
        byteList.add(CMD_AB_GET_DEVICE_STATUS_INFO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        val hexPassword = CodeConvertUtils.ASCToHex(password)

        byteList.add(hexPassword.substring(0 ,hexPassword.length - 1))

        val last=  byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)
    }

    fun createNaviColorInvertCommand(password: String,colorType:Int): String {

        val byteList = mutableListOf<String>()

        byteList.add(BYTE_START)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(CMD_D3_SEND_NAVI_COVER_INVERT)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        // colorType sits at index 11, between five leading 00 entries and one trailing 00, which
        // keeps the password at index 13 as in the D2 frame.
        byteList.add(CodeConvertUtils.toHex(colorType))
        byteList.add(BYTE_EMPTY_ZERO)
        val hexPassword = CodeConvertUtils.ASCToHex(password)

        byteList.add(hexPassword.substring(0 ,hexPassword.length - 1))

        val last=  byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)
    }

    /**
     * 导航模板
     *
     */
    fun createNaviCommandHead(
        password: String,
        dirNaviType: Int,
        colorType: Int,
        mode: Int,
    )
            : String {

        val byteList = mutableListOf<String>()

        byteList.add(BYTE_START)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(CMD_D0_SEND_NAVI)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        // Direction type, color type and mode fill indexes 10 to 12, so the password again lands
        // at index 13 and eight 00 entries follow.
        byteList.add(CodeConvertUtils.toHex(dirNaviType))
        byteList.add(CodeConvertUtils.toHex(colorType))
        byteList.add(CodeConvertUtils.toHex(mode))
        val hexPassword = CodeConvertUtils.ASCToHex(password)

        byteList.add(hexPassword.substring(0 ,hexPassword.length - 1))

        val last=  byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)
    }

    fun createNaviSpeedCommand(
        password: String,
        speed: Float,
        colorType: Int,
        ): String {
        CLog.d("DeviceCommand","speed $speed")
        val byteList = mutableListOf<String>()
        byteList.add(BYTE_START)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)

        byteList.add(CMD_D1_SEND_NAVI_SPEED)
        // Each entry that floatToHexList returns becomes its own list entry. Every extra entry
        // pushes the color and password one index later and removes one padding 00.
        CodeConvertUtils.floatToHexList(speed).forEach {
            byteList.add(it)
        }
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(CodeConvertUtils.toHex(colorType))
        byteList.add(BYTE_EMPTY_ZERO)

        val hexPassword = CodeConvertUtils.ASCToHex(password)
        byteList.add(hexPassword.substring(0, hexPassword.length - 1))

        val last = byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)) {
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)

        return byteList.joinToString(BYTE_SPACE)
    }

    fun createPreSendAdFileHead(
        command: String,
        fileLength: Long,
        time: Int,
        password: String,
        fileType: Int,
    ): String {
        //计算总文件的16进制表示
        var totalFileLengthHex: String? = ToByteArrayUtil.toHex(fileLength)
        val xyHex = ToByteArrayUtil.toHex(time)
        // The toHex result of the length is padded to 8 characters by fillZero when it is null or
        // shorter than 8. A longer string is not cut here, but the substrings below read only its
        // first eight characters.
        if (totalFileLengthHex == null || totalFileLengthHex!!.length < 8) {
            //小于8位先修改成8位
            totalFileLengthHex = ToByteArrayUtil.fillZero(totalFileLengthHex, 8, true)
        }
        val byteList = mutableListOf<String?>()

        byteList.add(BYTE_START)
        // The length goes in reverse pair order: an 8-character string 0001E240 yields the tokens
        // 40 E2 01 00.
        byteList.add(totalFileLengthHex?.substring(3 * 2, 8))
        byteList.add(totalFileLengthHex?.substring(2 * 2, 3 * 2))
        byteList.add(totalFileLengthHex?.substring(1 * 2, 2 * 2))
        byteList.add(totalFileLengthHex?.substring(0, 1 * 2))
        byteList.add(command)
        // The time token appears twice, at indexes 6 and 10, with fileType at index 9 after two 00
        // entries.
        byteList.add(xyHex)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(ToByteArrayUtil.toHex(fileType))
        byteList.add(xyHex)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)

        val hexPassword = CodeConvertUtils.ASCToHex(password)

        byteList.add(hexPassword.substring(0 ,hexPassword.length - 1))

        val last=  byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)
    }



    /**
     * 上传文件
     *
     * @param command 命令类型
     * @param fileLength 数据包总大小
     */
    fun createPreSendFileListHead(
        command: String,
        fileLength: Long,
        time: Int,
        currentPackageSize: Int,
        password: String,
        fileType: Int, //2 互动画板
        index: Int,
        visiable:String,
        dirValue: Int? = null,
    ): String {

        //计算总文件的16进制表示
        var lengthHex: String? = ToByteArrayUtil.toHex(fileLength)
        val xyHex = ToByteArrayUtil.toHex(time)
        if (lengthHex == null || lengthHex!!.length < 8) {
            lengthHex = ToByteArrayUtil.fillZero(lengthHex, 8, true)
        }
        val byteList = mutableListOf<String?>()


        byteList.add(BYTE_START)
        byteList.add(lengthHex?.substring(3 * 2, 8))
        byteList.add(lengthHex?.substring(2 * 2, 3 * 2))
        byteList.add(lengthHex?.substring(1 * 2, 2 * 2))
        byteList.add(lengthHex?.substring(0, 1 * 2))

        byteList.add(command)
        byteList.add(xyHex)
        // A null toHex result becomes an empty token. It still counts as one list entry and puts a
        // doubled separator into the joined string.
        byteList.add(CodeConvertUtils.toHex(currentPackageSize) ?: "")
        byteList.add(BYTE_EMPTY_ZERO)
        // visiable is inserted verbatim, with no hex conversion.
        byteList.add(visiable)
        byteList.add(BYTE_EMPTY_ZERO)

        if (dirValue != null) {
            // Prefixes a single 0, which forms a two-character token only for dirValue 0 to 9. A
            // null dirValue falls back to 00.
            byteList.add("0$dirValue")
        } else {
            byteList.add(BYTE_EMPTY_ZERO)
        }

        // fileType 2 is sent as toHex(1); any other value is sent as toHex(0).
        byteList.add(ToByteArrayUtil.toHex(if (fileType == 2) 1 else 0))

        val passwordAscllHex = CodeConvertUtils.ASCToHex(password)
        val passwordHex = passwordAscllHex.substring(0 ,passwordAscllHex.length - 1)
        byteList.add(passwordHex)

        // Unlike the other builders, an index token follows the password at index 14. The list
        // then holds 15 entries, so seven 00 entries pad it to 22 instead of eight.
        byteList.add(ToByteArrayUtil.toHex((index)))

        val last=  byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)

    }


    /**
     *
     * 同步数据
     */
    fun createSyncForDoubleScreen(
        password: String,//密码
        bright: Int,//亮度
        circleTimes: Int,
        loopMode: Int, //轮询模式
        playListIndex: Int, //播放列表id
    ): String {

        val byteList = mutableListOf<String>()

        byteList.add(BYTE_START)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(CMD_1F_DOUBLE_SCREEN_SYNC)
        // Brightness, cycle count, loop mode and play list index fill indexes 6 to 9, where the
        // frames without parameters hold 00.
        byteList.add(CodeConvertUtils.toHex(bright))
        byteList.add(CodeConvertUtils.toHex(circleTimes))
        byteList.add(CodeConvertUtils.toHex(loopMode))
        byteList.add(CodeConvertUtils.toHex(playListIndex))
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)
        byteList.add(BYTE_EMPTY_ZERO)


        val hexPassword = CodeConvertUtils.ASCToHex(password)

        byteList.add(hexPassword.substring(0 ,hexPassword.length - 1))

        val last=  byteList.size
        for (i in 0 until (ALL_BYTE_LENGTH - 8 - last)){
            byteList.add(BYTE_EMPTY_ZERO)
        }

        byteList.add(BYTE_END)
        return byteList.joinToString(BYTE_SPACE)


    }

}
