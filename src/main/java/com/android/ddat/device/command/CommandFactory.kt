/*
 * Builds command frames for a display device addressed by its Bluetooth address, each returned as
 * a send-content entity tagged with its command code. Most builders here look up the device's
 * stored password by address and hex-encode it. They then assemble a space-separated hex string
 * that starts with FE, holds four length bytes with the lowest byte first, then the command byte,
 * and ends with FD. ToByteArrayUtil or CodeConvertUtils then turns that string into bytes. Other
 * commands leave the whole layout to DeviceCommand or CodeConvertUtils. The object keeps no state,
 * so each call reads the password again.
 */
package com.android.ddat.device.command

import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.android.ddat.device.data.CodeConvertUtils
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.entity.ISendContentEntity
import com.android.ddat.device.export.entity.NaviCommandD0Entity
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.entity.SyncDeviceData
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import java.io.File

object CommandFactory {

    /**
     * Reads the value stored under the connect_ap_device_pwd key for this address through
     * ResponseHelper, passing a fixed default, and casts it to String, so a stored value of
     * another type throws ClassCastException.
     */
    private fun getPassword(deviceAddress: String): String {
        return ResponseHelper.readSyncDataByKey("connect_ap_device_pwd", deviceAddress, DataStoreUtils, "12345678") as String
    }

    /**
     * The length field and the parameter bytes are all zero; only the password and eight trailing
     * zero bytes come before FD.
     */
    fun create35Command(bleAddress: String): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        val asciiToHex: String = CodeConvertUtils.ASCToHex(password)
        val hexSendOrder = "FE 00 00 00 00 35 00 00 00 00 00 00 00 $asciiToHex" + "00 00 00 00 00 00 00 00 FD"
        val data = ToByteArrayUtil.toByteArray(hexSendOrder, " ")
        return ResponseHelper.createSendContent(
            "35", data, bleAddress
        )
    }

    /**
     * 发送设备显示验证码命令
     */
    fun create42CommandShowAuthCode(bleAddress: String, authCode: String): ISendContentEntity {
        // The auth code is hex-encoded like the password and placed right after it with no zero
        // padding, so the frame grows with the length of both strings.
        val password: String = getPassword(bleAddress)
        val asciiToHex: String = CodeConvertUtils.ASCToHex(password)
        val authCodeHex = CodeConvertUtils.ASCToHex(authCode)
        val hex = "FE 00 00 00 00 42 00 00 00 00 00 00 00 " + asciiToHex + authCodeHex + "FD"
        val data = ToByteArrayUtil.toByteArray(hex, " ")
        return ResponseHelper.createSendContent(
            "42", data, bleAddress
        )
    }

    /**
     * The length field carries the byte size of the file at filePath, and the parameters carry the
     * firmware version and the screen geometry.
     */
    fun create5CCommand(
        bleAddress: String,
        filePath: String,
        deviceWidth: Int,
        deviceHeight: Int,
        deviceS: String,
        versionNo: String
    ): ISendContentEntity {
        // File.length returns 0 for a missing file, so the length bytes become all zero instead of
        // an error being raised.
        val length: Long = File(filePath).length()
        val lengthHex = ToByteArrayUtil.toHex(length)
        val fillZero: String? = ToByteArrayUtil.fillZero(lengthHex, 8, true)
        // With "2.1" the code sends major 2, minor 1 and patch 0, and a missing major part becomes
        // 1; an empty or non-numeric part throws NumberFormatException from toInt.
        val split: List<String> = versionNo.split(".")
        val widthHex = ToByteArrayUtil.toHex(deviceWidth)
        val heightHex = ToByteArrayUtil.toHex(deviceHeight)
        val major =
            ToByteArrayUtil.toHex(split.getOrNull(0)?.toInt() ?: 1)
        val minor =
            ToByteArrayUtil.toHex(split.getOrNull(1)?.toInt() ?: 0)
        val patch =
            ToByteArrayUtil.toHex(split.getOrNull(2)?.toInt() ?: 0)
        // deviceS must be decimal integer text, or toInt throws NumberFormatException.
        val sHex = ToByteArrayUtil.toHex(deviceS.toInt())
        val password: String = getPassword(bleAddress)
        // The padded length string is read from its right end, so "00001234" yields 34, 12, 00,
        // 00, with the lowest byte first.
        val firstPart = fillZero?.substring(6, 8)
        val secondPart = fillZero?.substring(4, 6)
        val thirdPart = fillZero?.substring(2, 4)
        val forthPart = fillZero?.substring(0, 2)
        val asciiToHex: String = CodeConvertUtils.ASCToHex(password)

        // Height comes before width, and the S byte is followed by one zero byte ahead of the
        // password.
        val hex = "FE $firstPart $secondPart $thirdPart $forthPart" +
            " 5C $major $minor $patch" +
            " $heightHex $widthHex" + // 设备高度、宽度
            " $sHex 00 " +
            asciiToHex + // ASCII 密码
            "00 00 00 00 00 00 00 00 FD"
        val data = ToByteArrayUtil.toByteArray(hex, " ")
        return ResponseHelper.createSendContent(
            "5C", data, bleAddress
        )
    }

    fun createADPaintCommand(
        bleAddress: String,
        q: Send2DevicePaintEntity
    ): ISendContentEntity {
        // CodeConvertUtils builds the whole pixel frame from the coordinates, the RGBA values and
        // the address, and the result is sent unchanged under AD.
        val modeCode: ByteArray = CodeConvertUtils.getPaintModeCode(
            q.x,
            q.y,
            q.r,
            q.g,
            q.b,
            q.a,
            bleAddress
        )
        return ResponseHelper.createSendContent(
            "AD", modeCode, bleAddress
        )
    }

    fun createAF(deviceAddress: String): ISendContentEntity {
        val password: String = getPassword(deviceAddress)
        // AFSendContentEntity builds its own payload from the password, and the address is set
        // after construction.
        return AFSendContentEntity(password).apply {
            setBleDeviceAddress(deviceAddress)
        }
    }

    fun createCF(deviceAddress: String): ISendContentEntity {
        // The frame is fixed: it has no password, and every byte between the command code and FD
        // is zero.
        val command = "FE 00 00 00 00 CF 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 FD"
        return ResponseHelper.createSendContent(
            "CF", ToByteArrayUtil.toByteArray(command, " "), deviceAddress
        )
    }

    fun createSingleOrder(singleDeviceOrderEntity: SingleDeviceOrderEntity): ISendContentEntity {
        // If the order has no device entity, the address falls back to an empty string, and that
        // value is used for both the entity and its address field.
        val bleAddress: String = singleDeviceOrderEntity.entity?.ble_address ?: ""
        return SingleOrderSendContentEntity(singleDeviceOrderEntity.order, bleAddress).apply {
            setBleDeviceAddress(bleAddress)
        }
    }

    fun send10Command(bleAddress: String, times: Int): ISendContentEntity {
        // CodeConvertUtils.editPlayTimes builds the full frame from the play count and the
        // address.
        return ResponseHelper.createSendContent(
            "10", CodeConvertUtils.editPlayTimes(times, bleAddress), bleAddress
        )
    }

    /**
     * 播放多屏幕同步的数据
     */
    fun send1FDeviceSyncCommand(bleAddress: String, syncData: SyncDeviceData): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        // DeviceCommand lays out the hex string from the password and the sync settings, and only
        // the byte conversion happens here.
        val hex = DeviceCommand.createSyncForDoubleScreen(
            password,
            syncData.bright,
            syncData.circleTimes,
            syncData.loopMode,
            syncData.playListIndex
        )
        return ResponseHelper.createSendContent("1F", ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    /**
     * 删除节目单
     * order 2A
     */
    fun send2ADeletePlayListCommand(bleAddress: String?, currentDeleteList: List<Int>): DeleteFileSendContentEntity {
        // The JSON has a single DelFileList key that holds the playlist indices to delete.
        val deleteFileListEntity: MutableMap<String, Any> = mutableMapOf()
        deleteFileListEntity["DelFileList"] = currentDeleteList.toMutableList()
        CLog.d("CommandProxy", "map $deleteFileListEntity")
        val json: String = JsonUtils.toJson(deleteFileListEntity)
        // The JSON is encoded as GBK, and the header's length field is the size of these bytes,
        // not of the header itself.
        val byteArray: ByteArray = json.toByteArray(charset("GBK"))
        val fileByteSize: Int = byteArray.size
        val lengthHex = ToByteArrayUtil.toHex(fileByteSize)
        val fillZero: String? = ToByteArrayUtil.fillZero(lengthHex, 8, true)
        // A null address becomes an empty string, both for the password lookup and for the address
        // set on the entity.
        val password: String = getPassword(bleAddress ?: "")

        val firstPart = fillZero?.substring(6, 8)
        val secondPart = fillZero?.substring(4, 6)
        val thirdPart = fillZero?.substring(2, 4)
        val forthPart = fillZero?.substring(0, 2)
        val asciiToHex: String = CodeConvertUtils.ASCToHex(password)
        // Seven zero bytes follow the 2A command byte, and then comes the password.
        val hex = "FE $firstPart $secondPart $thirdPart $forthPart" +
            " 2A 00 00 00 00 00 00 00 " +
            asciiToHex + // ASCII 密码
            "00 00 00 00 00 00 00 00 FD"
        // The header frame is the send content, and the JSON bytes travel separately as
        // continueFileData.
        return DeleteFileSendContentEntity(
            "2A", ToByteArrayUtil.toByteArray(hex, " "), byteArray
        ).apply {
            setBleDeviceAddress(bleAddress ?: "")
        }
    }

    fun send31CommandPlayVisualizer(bleAddress: String, setSegmentArray: IntArray): ISendContentEntity {
        // Only indices 1 to 18 are read, and index 0 is ignored, so the array needs at least 19
        // elements or an ArrayIndexOutOfBoundsException is thrown.
        val postionOne = ToByteArrayUtil.toHex(setSegmentArray[1])
        val postionTwo = ToByteArrayUtil.toHex(setSegmentArray[2])
        val postionThree = ToByteArrayUtil.toHex(setSegmentArray[3])
        val postionFour = ToByteArrayUtil.toHex(setSegmentArray[4])
        val postionFive = ToByteArrayUtil.toHex(setSegmentArray[5])
        val postionSix = ToByteArrayUtil.toHex(setSegmentArray[6])
        val postionSeven = ToByteArrayUtil.toHex(setSegmentArray[7])
        val postionEight = ToByteArrayUtil.toHex(setSegmentArray[8])
        val postionNine = ToByteArrayUtil.toHex(setSegmentArray[9])
        val postionTen = ToByteArrayUtil.toHex(setSegmentArray[10])
        val postionEleven = ToByteArrayUtil.toHex(setSegmentArray[11])
        val postionTwelve = ToByteArrayUtil.toHex(setSegmentArray[12])
        val postionThirteen = ToByteArrayUtil.toHex(setSegmentArray[13])
        val postionFourteen = ToByteArrayUtil.toHex(setSegmentArray[14])
        val postionFifteen = ToByteArrayUtil.toHex(setSegmentArray[15])
        val postionSixteen = ToByteArrayUtil.toHex(setSegmentArray[16])
        val postionSeventeen = ToByteArrayUtil.toHex(setSegmentArray[17])
        val postionEighteen = ToByteArrayUtil.toHex(setSegmentArray[18])

        // positions one through eighteen are written with a separator between each
        val hex = "FE 00 00 00 00 31 $postionOne $postionTwo $postionThree $postionFour $postionFive" +
            " $postionSix $postionSeven $postionEight $postionNine $postionTen" +
            " $postionEleven $postionTwelve $postionThirteen $postionFourteen $postionFifteen" +
            " $postionSixteen $postionSeventeen $postionEighteen" +
            " 00 00 00 00 00 FD"
        // This frame carries no password: eighteen value bytes are followed by five zero bytes and
        // FD.
        val data = CodeConvertUtils.toByteArray(hex, " ")
        return NormalSendContentEntity("31", data)
    }

    fun send5ASingleFileCommand(bleAddress: String, entity: Send2DeviceEntity, fileLength: Long): ISendContentEntity {
        val data = createSingleFileCommand(bleAddress, entity, fileLength, "5A")
        // NormalSendContentEntity is built from the code and the bytes only, unlike the AE
        // variant, which receives the address.
        return NormalSendContentEntity("5A", data)
    }

    fun send5B59FileCommand(bleAddress: String, entity: Send2DeviceEntity, fileLength: Long, commandCode: String, size: Int, dirValue: Int?): ISendContentEntity {
        val deviceManager = DRouter.build(IDeviceManager::class.java)
        // The device record comes from the IDeviceManager service resolved through DRouter, and
        // both the bridge entity and its device entity may be null.
        val deviceBridgeEntity: DeviceBridgeEntity? = (deviceManager.getService() as IDeviceManager).getDeviceByBleAddress(bleAddress)
        val deviceEntity: DeviceEntity? = deviceBridgeEntity?.deviceEntity
        // For file type 2, adPlayTimes wins, then the device's PN, then 5; for other types PN is
        // used, else 5. For example, type 2 with no adPlayTimes and PN 3 gives 3.
        val pathNumber: Int = if (entity.fileType == 2) {
            entity.adPlayTimes ?: (deviceEntity?.PN ?: 5)
        } else {
            deviceEntity?.PN ?: 5
        }
        val password: String = getPassword(bleAddress)
        // The first entry (index 0) is flagged 01 and every other entry 00.
        val indexHex = if (entity.index == 0) {
            "01"
        } else {
            "00"
        }
        // DeviceCommand lays out the header, and a null file type is passed as 0.
        val hex = DeviceCommand.createPreSendFileListHead(commandCode, fileLength, size, pathNumber, password, entity.fileType ?: 0, entity.index, indexHex, dirValue)
        return ResponseHelper.createSendContent(commandCode, ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    fun sendABCommandToGetDeviceStatus(bleAddress: String): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        val hex = DeviceCommand.createGetDeviceStatusCommandAB(password)
        return ResponseHelper.createSendContent("AB", ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    fun sendACCommandToExitPaintMode(bleAddress: String): ISendContentEntity {
        // CodeConvertUtils.getOrderCode builds the whole exit frame from a fixed order number and
        // the address.
        val exitData = CodeConvertUtils.getOrderCode(901, bleAddress)
        return ResponseHelper.createSendContent("AC", exitData, bleAddress)
    }

    fun sendAESingleFileCommand(bleAddress: String, entity: Send2DeviceEntity, fileLength: Long): ISendContentEntity {
        val content = createSingleFileCommand(bleAddress, entity, fileLength, "AE")
        return ResponseHelper.createSendContent("AE", content, bleAddress)
    }

    fun sendChangePasswordCommand(bleAddress: String, oldPassword: String, newPassword: String): ISendContentEntity {
        // Both passwords are given by the caller, and the stored password is not read for this
        // command.
        val data = CodeConvertUtils.getChangePwdCode(oldPassword, newPassword)
        return ResponseHelper.createSendContent("BF", data, bleAddress)
    }

    fun sendD0EnterNaviModeCommand(bleAddress: String, it: NaviCommandD0Entity): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        // DeviceCommand builds the frame from the password, the navigation type, the colour type
        // and the mode.
        val hex = DeviceCommand.createNaviCommandHead(password, it.naviType, it.colorType, it.mode)
        return ResponseHelper.createSendContent("D0", ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    fun sendD1Command(bleAddress: String, value: Float, colorType: Int): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        // The float value is encoded by DeviceCommand together with the password and the colour
        // type.
        val hex = DeviceCommand.createNaviSpeedCommand(password, value, colorType)
        return ResponseHelper.createSendContent("D1", ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    fun sendD2ExitNaviModeCommand(bleAddress: String): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        val hex = DeviceCommand.createExitNaviCommand(password)
        return ResponseHelper.createSendContent("D2", ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    fun sendD3ColorInvertCommand(bleAddress: String, colorType: Int): ISendContentEntity {
        val password: String = getPassword(bleAddress)
        val hex = DeviceCommand.createNaviColorInvertCommand(password, colorType)
        return ResponseHelper.createSendContent("D3", ToByteArrayUtil.toByteArray(hex, " "), bleAddress)
    }

    fun sendPlayIndexNumCommand(bleAddress: String, indexNum: Int): ISendContentEntity {
        // CodeConvertUtils.playByNumber builds the frame that selects the entry to play by its
        // number.
        val data = CodeConvertUtils.playByNumber(indexNum, bleAddress)
        return ResponseHelper.createSendContent("1B", data, bleAddress)
    }

    fun sendSingleFileCommand(bleAddress: String, entity: Send2DeviceEntity, fileLength: Long, commandCode: String): ISendContentEntity {
        val content = createSingleFileCommand(bleAddress, entity, fileLength, commandCode)
        return ResponseHelper.createSendContent(commandCode, content, bleAddress)
    }

    /**
     * Shared by the 5A, AE and caller-coded single-file commands. The order is FE, four length
     * bytes with the lowest first, the command code, the play count, two zero bytes, the file
     * type, the play count again, two zero bytes, the password, eight zero bytes and FD.
     */
    private fun createSingleFileCommand(bleDeviceAddress: String, sendContent: Send2DeviceEntity, totalLength: Long, commandCode: String): ByteArray {
        val hex = ToByteArrayUtil.toHex(totalLength)
        val totalLengthAddZero: String? = ToByteArrayUtil.fillZero(hex, 8, true)
        // Only file type 1 uses adPlayTimes, then times, and every other type plays 5 times.
        val playTimes: Int = if (sendContent != null && sendContent.fileType == 1) {
            sendContent.adPlayTimes ?: sendContent.times
        } else {
            5
        }
        // The play count is capped at 255 so that it fits in one byte, so a count of 300 is sent
        // as FF.
        val playTimesByte = ToByteArrayUtil.toHex(playTimes.coerceAtMost(255))
        val thirdPart = totalLengthAddZero?.substring(6, 8)
        val secondPart = totalLengthAddZero?.substring(4, 6)
        val firstPart = totalLengthAddZero?.substring(2, 4)
        val forthPart = totalLengthAddZero?.substring(0, 2)
        // length bytes, lowest byte first
        val totalLengthStr = "$thirdPart $secondPart $firstPart $forthPart"

        // The type number is prefixed with a zero to make two hex digits, so type 1 becomes 01;
        // only single-digit types give exactly one byte.
        val fileType = "0" + sendContent.fileType
        val password: String = getPassword(bleDeviceAddress)
        val asciiToHex: String = CodeConvertUtils.ASCToHex(password)
        // The whole string is upper-cased, including the password hex and the command code.
        val command = (
            "FE $totalLengthStr $commandCode " +
                "$playTimesByte 00 00 $fileType " +
                "$playTimesByte 00 00 " +
                asciiToHex +
                "00 00 00 00 00 00 00 00 FD"
            ).uppercase()
        return ToByteArrayUtil.toByteArray(command, " ")
    }
}
