/*
 * ViewModel for the detail screen of a two-screen device group. getDeviceGroupInfo loads the group
 * from the database, merges its stored devices with the currently connected ones, and posts the
 * result to _deviceGroupDetail. Every other method reads or edits that one object in place and
 * does nothing until it has been posted. Settings changes write the group row back on the IO
 * dispatcher. A left/right swap takes two calls: changeDeviceDir only sends clear orders, and
 * onAllDeviceClearSuccess then swaps the stored directions, fetches the picture, turns it into a
 * gif, splits it and sends one part to each device.
 */
package com.android.ddat.device.ui.group

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment

import tornerex.brileren.data.bean.database.DeviceEntity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.didi.drouter.api.DRouter

import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.callback.GroupDeleteCallback
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.DeviceGroupEntity
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.utils.GifUtils
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.gif.GifEncoderUtils
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceGroupDetailViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "DeviceGroupDetailViewModel"
    }

    /**
     * Holds the group row, its device list and its relation list. Later edits change these objects
     * in place without posting a new value.
     */
    private val _deviceGroupDetail = MutableLiveData<DeviceGroupEntity>()
    val deviceGroupDetail: LiveData<DeviceGroupEntity> = _deviceGroupDetail


    /**
     * Posted only by updateGroupDeviceInfo, and it carries the same object that _deviceGroupDetail
     * holds.
     */
    private val _deviceGroupDetailChange = MutableLiveData<DeviceGroupEntity>()
    val deviceGroupDetailChange: LiveData<DeviceGroupEntity> = _deviceGroupDetailChange

    /**
     * Posted at the end of onAllDeviceClearSuccess, even on its early returns, so observers hear
     * back whether or not anything was sent.
     */
    private val _deviceDirGroupDetail = MutableLiveData<DeviceGroupEntity>()
    val deviceDirGroupDetail: LiveData<DeviceGroupEntity> = _deviceDirGroupDetail

    /**
     * Posted only after a delete has gone through. If no group is loaded, nothing is posted.
     */
    private val _deviceGroupDeleteCallback = MutableLiveData<GroupDeleteCallback>()
    val deviceGroupDeleteCallback: LiveData<GroupDeleteCallback> = _deviceGroupDeleteCallback

    private val _currentPlayingNumber = MutableLiveData<Int>()
    val currentPlayingNumber: LiveData<Int> = _currentPlayingNumber

    /**
     * Empty until getDeviceGroupInfo has posted a group.
     */
    val deviceList
        get() = deviceGroupDetail.value?.deviceList ?: emptyList()

    /**
     * Holds at most two devices, left first. If one side is missing the list has one element, and
     * sendGifToDevicesPlayList then treats that element as LEFT.
     */
    val deviceListOrderByDir
        get() = listOfNotNull(deviceGroupDetail.value?.getLeftDevice(), deviceGroupDetail.value?.getRightDevice())

    private fun sendCommandToDevice(
        gifLocalFilePath: String,
        deviceId: String,
        w: Int,
        h: Int,
        playlistIndex: Int,
        dir: String
    ) {
        CLog.d(TAG, "sendCommandToDevice gifLocalFilePath $gifLocalFilePath")
        // The repeat count is read per device from DataStore and defaults to 5 when nothing is
        // stored. isDoubleScreen is always true here.
        val send2DeviceEntity = Send2DeviceEntity(
            gifLocalFilePath,
            w,
            h,
            playlistIndex,
            DataStoreUtils.readIntData("send_to_device_times${deviceId}", 5),
            deviceId,
            isDoubleScreen = true,
            dir = dir
        )
        val iDeviceCommandHandler: IDeviceCommandHandler = DRouter.build(IDeviceCommandHandler::class.java).getService()
        iDeviceCommandHandler.sendPlayFileListCommandById(deviceId, send2DeviceEntity)
    }

    /**
     * 向所有设备发送开始播放指令
     */
    private suspend fun sendGifToDevicesPlayList(gifLocalFilePath: String, playlistIndex: Int) {

        CLog.d(TAG, "sendGifToDevicesPlayList gifLocalFilePath $gifLocalFilePath")
        val deviceList = deviceListOrderByDir
        // Splits the gif into as many parts as there are devices, so part i goes to device i. For
        // example, two devices give two parts.
        val fileList = GifUtils.splitGif(gifLocalFilePath, deviceList.size)

        CLog.d(TAG, "sendGifToDevicesPlayList fileList $fileList")
        deviceList.forEachIndexed { index, deviceId ->
            CLog.d(
                TAG,
                "sendGifToDevicesPlayList deviceId $deviceId"
            )
            // Direction comes from list position, not from the relation rows. Index 0 is LEFT and
            // any other index is RIGHT.
            val dir = if (index == 0) "LEFT" else "RIGHT"
            // If the split returned fewer parts than there are devices, that device is sent an
            // empty path.
            sendCommandToDevice(
                fileList.getOrNull(index) ?: "",
                deviceId.ID,
                deviceId.W,
                deviceId.H,
                playlistIndex,
                dir
            )
        }
    }

    private fun updateDeviceGroupInfoToDB() {
        // Reads the group when the coroutine runs, so it saves the latest in-place edits. If no
        // group is loaded, nothing is written.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val iDeviceDBManager: IDeviceDBManager = DRouter.build(IDeviceDBManager::class.java).getService()
                _deviceGroupDetail.value?.deviceGroupEntity?.let { deviceGroupEntity ->
                    iDeviceDBManager.insertOrUpdateDeviceGroup(deviceGroupEntity)
                }
            }
        }
    }

    fun changeDeviceDir() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Only sends clear orders, in deviceList order. The swap itself happens later in
                // onAllDeviceClearSuccess.
                deviceList.forEach {
                    sendCommandToClearPlayList(it)

                }
            }
        }
    }

    fun changeDeviceGroupPlayTimes(playTimes: Int) {

        // Edits the loaded entity in place without posting. If no group is loaded this does
        // nothing, but the database update is still launched.
        _deviceGroupDetail.value?.deviceGroupEntity?.playNumber = playTimes

        updateDeviceGroupInfoToDB()
    }


    fun deleteDeviceGroup(groupId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val iDeviceDBManager: IDeviceDBManager = DRouter.build(IDeviceDBManager::class.java).getService()
                // Relations are looked up by the entity's own groupId, or 0 when that is null. The
                // groupId argument is used only in the callback.
                _deviceGroupDetail.value?.deviceGroupEntity?.let {
                    iDeviceDBManager.deleteDeviceGroup(it)
                    (iDeviceDBManager.queryDeviceGroupRelation(it.groupId ?: 0L) ?: emptyList()).forEach {
                        iDeviceDBManager.deleteGroupRelation(it)
                    }
                    _deviceGroupDeleteCallback.postValue(GroupDeleteCallback(groupId, true))
                }
            }
        }
    }

    fun getDeviceGroupInfo(groupId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val iDeviceDBManager: IDeviceDBManager = DRouter.build(IDeviceDBManager::class.java).getService()
                // Uses only the first row returned. A null or empty result posts nothing.
                val deviceGroupList = iDeviceDBManager.getDeviceGroupByGroupId(groupId)
                val connectDeviceList =
                    DRouter.build(IDeviceManager::class.java).getService().getConnectDeviceList().map {
                        it.deviceEntity
                    }.filterNotNull()
                if (!deviceGroupList.isNullOrEmpty()) {
                    deviceGroupList.first()?.let { deviceGroup ->
                        (iDeviceDBManager.queryDeviceGroupRelation(deviceGroup.groupId ?: 0L) ?: emptyList()).let { entities ->
                            CLog.d(TAG, "relationList = $entities")
                            // Relations are grouped by groupId, but devices are fetched only for
                            // the key that equals the groupId argument.
                            val relationList = entities.groupBy { it.groupId }
                            (iDeviceDBManager.queryBleDeviceByIdList(relationList[groupId]?.map { it.deviceId }
                                ?: emptyList()) ?: emptyList())
                                .let { groupDevices ->
                                    CLog.d(TAG, "groupDeviceList = $groupDevices")

                                    val deviceList = groupDevices.map {
                                        // Matches by ID. A connected device replaces the stored
                                        // one in the list.
                                        val connectDevice = connectDeviceList.find { device -> device.ID == it.ID }
                                        CLog.d(TAG, "connectDevice = $connectDevice")
                                        // a connected device takes the stored name; otherwise the stored one is shown as offline
                                        connectDevice?.apply {
                                            N = it.N
                                        } ?: run {
                                            // A device that is not connected is marked with TCP 0
                                            // and M 1.
                                            it.TCP = 0
                                            it.M = 1
                                            it
                                        }
                                    }.toMutableList()

                                    // Uses postValue because this runs on the IO dispatcher.
                                    _deviceGroupDetail.postValue(
                                        DeviceGroupEntity(
                                            deviceGroupEntity = deviceGroup,
                                            deviceList = deviceList,
                                            relationList = entities.toMutableList()
                                        )
                                    )
                                }
                        }
                    }
                }
            }
        }
    }

    fun onAllDeviceClearSuccess(
        gifCompressPath: String,
        playlistIndex: Int,
        context: Context
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Takes the first relation found for each direction.
                val leftRelation =
                    _deviceGroupDetail.value?.relationList?.find { it.dir == "LEFT" }
                val rightRelation =
                    _deviceGroupDetail.value?.relationList?.find { it.dir == "RIGHT" }

                // swap the positions of the left and right devices
                leftRelation?.dir = "RIGHT"
                rightRelation?.dir = "LEFT"

                val iDeviceDBManager: IDeviceDBManager = DRouter.build(IDeviceDBManager::class.java).getService()
                // Each swapped relation is written back. If one side is missing, only the other
                // side flips.
                leftRelation?.let { iDeviceDBManager.insertGroupRelation(it) }
                rightRelation?.let { iDeviceDBManager.insertGroupRelation(it) }

                CLog.d(
                    TAG,
                    "_deviceGroupDetail.value ${_deviceGroupDetail.value?.relationList.toString()}"
                )

                // Keeps the last path segment. For example, "a/b/c.png" becomes "c.png".
                val picName =
                    gifCompressPath.split("/").last()
                CLog.d(
                    TAG,
                    "gifCompressPath $gifCompressPath"
                )
                CLog.d(
                    TAG,
                    "picName $picName"
                )
                val picFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                // The local copy is stored under the app's external Pictures folder with the same
                // file name.
                val downloadFile = picFolder + File.separator + picName

                // Downloads only when no local copy exists. The result is only logged, and the
                // steps below always use the local path.
                if (!File(downloadFile).exists()) {
                    val iDownloadManager: IDownloadManager = DRouter.build(IDownloadManager::class.java).getService()
                    val downloadFile = iDownloadManager.download(gifCompressPath, downloadFile)
                    CLog.d(TAG, "downloadFile $downloadFile")
                }

                var path = ""

                // The file extension decides the branch: png is converted to gif, gif is used as
                // it is, and anything else stops here.
                when {
                    downloadFile.endsWith(".png") -> {
                        // a still image is turned into a gif of five identical frames
                        val gifFile = File(downloadFile.replace("png", "gif"))
                        val bitmap = BitmapFactory.decodeFile(downloadFile)
                        if (bitmap == null) {
                            _deviceDirGroupDetail.postValue(_deviceGroupDetail.value)
                            return@withContext
                        }
                        // A still image becomes a gif of five identical frames at the bitmap's own
                        // size.
                        val bitmapList = listOf(bitmap, bitmap, bitmap, bitmap, bitmap)
                        CLog.d(TAG, "bitmapList ${bitmapList.size}")
                        GifEncoderUtils.saveGif(
                            gifFile.absolutePath,
                            1000,
                            bitmap.width,
                            bitmap.height,
                            bitmapList
                        )
                        // Both gif branches pause 200 ms before the file is split and sent.
                        delay(200)
                        path = gifFile.absolutePath ?: ""
                    }

                    downloadFile.endsWith(".gif") -> {
                        delay(200)
                        path = downloadFile
                    }

                    else -> {
                        _deviceDirGroupDetail.postValue(_deviceGroupDetail.value)
                        return@withContext
                    }
                }
                sendGifToDevicesPlayList(
                    path, playlistIndex
                )
                // Signals the screen once the commands for every device have been issued.
                _deviceDirGroupDetail.postValue(_deviceGroupDetail.value)
            }
        }

    }

    fun saveCurrentPlayingNumber(number: Int) {
        // Sets a value only when it differs from the current one. setValue requires the main
        // thread.
        if (_currentPlayingNumber.value == null || (_currentPlayingNumber.value != number)) {
            _currentPlayingNumber.value = number
        }
    }

    fun sendCommandToClearPlayList(deviceEntity: DeviceEntity) {
        CLog.d(TAG, "sendCommandToClearPlayList $deviceEntity")
        // Order code 999, addressed by the device ID as a string.
        val command = SingleDeviceOrderEntity(999, "${deviceEntity.ID}", deviceEntity)
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(command)
    }

    fun updateDeviceBrightState(deviceId: String, m: Int) {
        // Edits the first device with this ID in place. Nothing is posted or saved.
        deviceGroupDetail.value?.deviceList?.find { it.ID == deviceId }?.M = m
    }

    fun updateDeviceConnectState(connect: Boolean) {
        viewModelScope.launch {
            // Sets the TCP flag for every device on the main thread, then saves each device on the
            // IO dispatcher.
            deviceGroupDetail.value?.deviceList?.forEach {
                it.TCP = if (connect) 1 else 0
            }
            withContext(Dispatchers.IO) {
                val iDeviceDBManager: IDeviceDBManager = DRouter.build(IDeviceDBManager::class.java).getService()
                deviceGroupDetail.value?.deviceList?.forEach {
                    iDeviceDBManager.insert(it)
                }
            }
        }
    }

    fun updateDevicePassword(deviceAddress: String, password: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Matches by BLE address and updates only the first device found.
                deviceGroupDetail.value?.deviceList?.find { it.ble_address == deviceAddress }
                    ?.let { device ->
                        device.P = password
                        val iDeviceDBManager: IDeviceDBManager = DRouter.build(IDeviceDBManager::class.java).getService()
                        iDeviceDBManager.insert(device)
                    }
            }
        }
    }

    fun updateGroupDeviceInfo(deviceEntity: DeviceEntity?) {
        val deviceGroup = _deviceGroupDetail.value ?: return
        // A null entity sets all three group fields to null.
        deviceGroup.deviceGroupEntity.playMode = deviceEntity?.B
        deviceGroup.deviceGroupEntity.brightness = deviceEntity?.L
        deviceGroup.deviceGroupEntity.playNumber = deviceEntity?.PN
        _deviceGroupDetailChange.value = deviceGroup
        // Assigns the same entity back to itself; the fields were already changed above.
        _deviceGroupDetail.value?.deviceGroupEntity =
            deviceGroup.deviceGroupEntity

        CLog.d(
            TAG,
            "updateGroupDeviceInfo ${_deviceGroupDetail.value?.deviceGroupEntity}"
        )
        updateDeviceGroupInfoToDB()
    }

    /**
     * Only edits the loaded entity and saves it. Nothing is posted.
     */
    fun updateLightBrightness(progress: Int) {
        _deviceGroupDetail.value?.deviceGroupEntity?.brightness = progress
        updateDeviceGroupInfoToDB()
    }

    /**
     * Same pattern as updateLightBrightness, for the play mode.
     */
    fun updateLoopMode(nextPlayMode: Int) {
        _deviceGroupDetail.value?.deviceGroupEntity?.playMode = nextPlayMode
        updateDeviceGroupInfoToDB()
    }


}
