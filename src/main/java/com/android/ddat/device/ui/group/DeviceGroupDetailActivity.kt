/*
 * Shows and controls a group of display devices as one unit, with a left and a right side. It
 * loads the group from DeviceGroupDetailViewModel, registers one device callback per BLE address,
 * and redraws the views each time the group LiveData changes. Once every device is connected, it
 * runs a chain of steps: request playlists from devices that have no index mapping, compare them,
 * fetch files or clear mismatched lists, query device info once per device, then send a sync
 * command to each device. Several steps wait until the two group members have both reported,
 * tracked in sets keyed by ID or by address. User actions fan the same command out to every device
 * in mViewModel.deviceList.
 */
package com.android.ddat.device.ui.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.collection.ArraySet
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.api.request.DeviceFileListRequestBody
import com.android.ddat.device.databinding.DeviceActivityDeviceGroupDetailBinding
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.entity.DeviceGroupEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.entity.SyncDeviceData
import com.android.ddat.device.ui.detail.DevicePlaylistDialogFragment
import com.android.ddat.device.ui.detail.DevicePlaylistViewModel
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.ext.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter
import java.util.Objects

class DeviceGroupDetailActivity :
    BaseActivity<DeviceActivityDeviceGroupDetailBinding>(),
    PlayTimesChooseDialogFragment.IPlayTimesChooseListener,
    IDeviceInfoManager.IDeviceFileUploadListener {

    /**
     * Resolved lazily, so the view model is first created when initView or initData touches it,
     * after the activity exists.
     */
    private val mViewModel by lazy {
        getViewModel(DeviceGroupDetailViewModel::class.java)
    }

    private val mPlayListViewModel by lazy {
        ViewModelProvider(this).get(DevicePlaylistViewModel::class.java)
    }

    /**
     * Falls back to 0 when the intent carries no GROUP_ID extra; this value is both used to load
     * the group and returned as the result after a delete.
     */
    private val mGroupId by lazy {
        intent.getLongExtra(GROUP_ID, 0)
    }

    /**
     * Keyed by BLE address so repeated group emissions register at most one callback per address;
     * onDestroy removes every value stored here.
     */
    private val callbackListenerSet = mutableMapOf<String, IDeviceCallbackListener>()
    /**
     * IDs of devices that answered a playlist request; onReceiveDeviceScreenInfoForGroup counts
     * the group members in it and clears it after syncing.
     */
    private val getPlayListSuccessDeviceIdSet = ArraySet<String>()
    /**
     * Only ever added to in this class, so the delayed device-info query goes out once per device
     * ID for the life of the activity.
     */
    private val hasSendAFDeviceIdSet = ArraySet<String>()

    /**
     * Addresses reported by onReceiverGifUploadSuccess; emptied once two group addresses are
     * present.
     */
    private val uploadSuccessDeviceAddressSet = ArraySet<String>()

    /**
     * IDs reported by onDevicePlaylistClearSuccess; emptied once two group IDs are present.
     */
    private val uploadSuccessDeviceIdSet = ArraySet<String>()

    companion object {
        private const val TAG = "DeviceGroupDetailActivity"
        const val GROUP_ID = "GROUP_ID"
    }

    /**
     * Each move of the seek bar, including one set in code while this listener is attached, stores
     * the level and sends a brightness command to every device.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            mViewModel.updateLightBrightness(progress)
            mViewModel.deviceList.forEach {
                sendCommandChangeDeviceBrightness(it, progress)
            }

            // All three of g, h and i are hidden first so exactly one is visible after the when
            // below; any progress other than 2 or 3 shows g, for example 0 shows g just like 1.
            mViewBiding.g.hide()
            mViewBiding.h.hide()
            mViewBiding.i.hide()
            when (progress) {
                1 -> mViewBiding.g.show()
                2 -> mViewBiding.h.show()
                3 -> mViewBiding.i.show()
                else -> mViewBiding.g.show()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {

        }
    }

    override fun getViewBiding(): DeviceActivityDeviceGroupDetailBinding {
        return DeviceActivityDeviceGroupDetailBinding.inflate(layoutInflater)
    }

    /**
     * Sets up the left and right previews d and f with their defaults, then wires every control;
     * the handlers read the current group from deviceGroupDetail at click time rather than
     * capturing it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.d.setDirLeft()
        mViewBiding.d.setDefaultImage()
        mViewBiding.f.setDirRight()
        mViewBiding.f.setDefaultImage()

        // Only the switch being turned on acts; turning it off, including when code sets isChecked
        // to false, does nothing here.
        mViewBiding.q.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showProgressDialog()
                startServiceIfNeeded()
                // Asks for a connection only to devices not yet connected; a device with no BLE
                // address is passed an empty string.
                mViewModel.deviceGroupDetail.value?.deviceList?.filter { !it.isConnect }?.forEach {
                    Objects.toString(it)
                    DRouter.build(IDTBleManager::class.java).getService()
                        .connectDevice(it.ble_address ?: "", false)
                }
            }
        }
        mViewBiding.j.setOnClickListener {
            val deviceGroupEntity = mViewModel.deviceGroupDetail.value
            // The disconnect prompt appears only when every device in the group is connected;
            // otherwise the tap is ignored.
            if (deviceGroupEntity?.isAllConnect() == true) {
                showDisconnectDeviceGroupConfirmDialog()
            }
        }

        mViewBiding.l.setOnClickListener {
            val deviceGroupEntity = mViewModel.deviceGroupDetail.value
            deviceGroupEntity?.let {
                onClickTurnOnOffDeviceGroup(it)
            }
        }
        mViewBiding.x.setOnClickListener {
            changeToNextPlayMode()
        }
        mViewBiding.o.setOnClickListener {
            changeToNextPlayMode()
        }
        mViewBiding.s.setOnClickListener {
            showChangeDirConfirm()
        }
        mViewBiding.t.setOnClickListener {
            showConfirmDeleteDialog()
        }
        mViewBiding.k.setOnClickListener {
            // 上一个
            mViewModel.deviceList.forEach {
                sendCommandToPlayLast(it)
            }
        }
        mViewBiding.n.setOnClickListener {
            // 下一个
            mViewModel.deviceList.forEach {
                sendCommandToPlayNext(it)
            }
        }

        // Opens the group playlist dialog with devices ordered by side, the group ID as a string,
        // the hash ID (empty if unknown) and the play mode, defaulting to 1.
        mViewBiding.m.setOnClickListener {
            val deviceGroupEntity = mViewModel.deviceGroupDetail.value
            val deviceGroupEntityEntity = deviceGroupEntity?.deviceGroupEntity
            val deviceGroupEntityEntityDeviceList = mViewModel.deviceListOrderByDir
            val deviceGroupIdString = mGroupId.toString()
            val groupDevicePlaylistInstance =
                DevicePlaylistDialogFragment.getGroupDevicePlaylistInstance(
                    deviceGroupEntityEntityDeviceList,
                    deviceGroupIdString,
                    deviceGroupEntityEntity?.deviceHashId ?: "",
                    deviceGroupEntityEntity?.playMode ?: 1
                )
            groupDevicePlaylistInstance.show(
                supportFragmentManager,
                "DevicePlaylistDialogFragment"
            )
        }

        mViewBiding.z.setOnClickListener {
            val deviceGroupEntity = mViewModel.deviceGroupDetail.value
            // With no stored play count the dialog starts at 5, the same default used in
            // onPlayTimesChoose and showDeviceGroupInfo.
            val playNumber = deviceGroupEntity?.deviceGroupEntity?.playNumber
                ?: 5
            val dialog = PlayTimesChooseDialogFragment.getInstance(
                playNumber,
                this@DeviceGroupDetailActivity
            )
            dialog.show(
                supportFragmentManager,
                "PlayTimesChooseDialogFragment"
            )
        }
        mViewBiding.p.setOnSeekBarChangeListener(seekBarListener)
    }

    /**
     * Called before connecting so the device service is running when the BLE connections are made.
     */
    private fun startServiceIfNeeded() {
        DRouter.build(IV2DeviceManager::class.java).getService().startDeviceService()
    }

    /**
     * 将当前播放列表顺序切换到下一个模式
     */
    private fun changeToNextPlayMode() {
        val deviceGroupEntity = mViewModel.deviceGroupDetail.value
        // Toggles between 1 and 2: 1 or no mode gives 2, and any other value, for example 2 or 3,
        // gives 1.
        val nextPlayMode = when (deviceGroupEntity?.deviceGroupEntity?.playMode) {
            1 -> 2
            null -> 2
            else -> 1
        }
        // The stored mode and the mode views are updated before the commands go out, so the screen
        // changes without waiting for any device reply.
        mViewModel.updateLoopMode(nextPlayMode)
        showPlayModeInfo(nextPlayMode)

        mViewModel.deviceList.forEach {
            sendCommandChangeDevicePlayMode(it, nextPlayMode)
        }
    }

    /**
     * A fresh listener is made for each address; each method maps the reporting address back to a
     * device ID through mapBleAddress2Id, which yields an empty ID for an address not in the
     * group.
     */
    private fun createCallback(): IDeviceCallbackListener {
        return object : AbsDeviceCallbackListener() {
            override fun onReceiveBasicInfoChangeSuccess(bleAddress: String) {
                super.onReceiveBasicInfoChangeSuccess(bleAddress)
                cancelLoadingDialog()
            }

            override fun onReceiveCode260PlayListDeleteSuccess(bleAddress: String) {
                super.onReceiveCode260PlayListDeleteSuccess(bleAddress)
            }

            /**
             * Records state 0 for the reporting device, redraws the group from the updated detail,
             * then drops the loading dialog shown by lightUpOrRest.
             */
            override fun onReceiveTurnOnLightSuccess(bleAddress: String) {
                super.onReceiveTurnOnLightSuccess(bleAddress)
                val deviceId = mapBleAddress2Id(bleAddress)
                mViewModel.updateDeviceBrightState(deviceId, 0)
                mViewModel.deviceGroupDetail.value?.let {
                    showDeviceGroupInfo(it)
                }
                cancelLoadingDialog()
            }

            /**
             * Mirrors the turn-on handler but records state 1.
             */
            override fun onReceiveTurnOffLightSuccess(bleAddress: String) {
                super.onReceiveTurnOffLightSuccess(bleAddress)
                val deviceId = mapBleAddress2Id(bleAddress)
                mViewModel.updateDeviceBrightState(deviceId, 1)
                mViewModel.deviceGroupDetail.value?.let {
                    showDeviceGroupInfo(it)
                }
                cancelLoadingDialog()
            }

            /**
             * Storing the index updates currentPlayingNumber, whose observer redraws the playing
             * preview.
             */
            override fun onReceiveCode180PlayIndexChange(bleAddress: String, srlNum: Int) {
                super.onReceiveCode180PlayIndexChange(bleAddress, srlNum)
                mViewModel.saveCurrentPlayingNumber(srlNum)
            }

            override fun onReceiveGetPlayListSuccess(bleAddress: String, playList: List<Int>) {
                super.onReceiveGetPlayListSuccess(bleAddress, playList)
                onReceiverGetPlayListResponse(mapBleAddress2Id(bleAddress), playList)
            }

            override fun onDisConnected(bleAddress: String) {
                super.onDisConnected(bleAddress)
                val deviceId = mapBleAddress2Id(bleAddress)
                // The lookup matches on ID or on address, and the first match has TCP set to 0
                // before the group is redrawn.
                mViewModel.deviceGroupDetail.value?.deviceList?.firstOrNull {
                    it.ID == deviceId || it.ble_address == deviceId
                }?.TCP = 0
                mViewModel.deviceGroupDetail.value?.let {
                    showDeviceGroupInfo(it)
                }
                cancelLoadingDialog()
            }

            override fun onReceiveDeviceScreenInfo(dbDeviceEntity: DeviceEntity) {
                super.onReceiveDeviceScreenInfo(dbDeviceEntity)

                CLog.d(TAG, "onReceiveDeviceScreenInfo $dbDeviceEntity")
                // Copies the reported fields onto the matching group device and sets TCP to 1;
                // null B, L and PN fall back to 1. The group step runs even if no device matched,
                // and it does its own membership check.
                mViewModel.deviceGroupDetail.value?.deviceList?.firstOrNull {
                    it.ID == dbDeviceEntity.ID
                }?.let {
                    it.ble_name = dbDeviceEntity.ble_name
                    it.ble_address = dbDeviceEntity.ble_address
                    it.TCP = 1
                    it.M = dbDeviceEntity.M
                    it.B = dbDeviceEntity.B ?: 1
                    it.L = dbDeviceEntity.L ?: 1
                    it.PN = dbDeviceEntity.PN ?: 1
                }
                onReceiveDeviceScreenInfoForGroup(dbDeviceEntity)
            }

            override fun onConnectFail(bleAddress: String, msg: String) {
                super.onConnectFail(bleAddress, msg)
                // Both loading indicators are dismissed at once, and the switch is unchecked so it
                // can be turned on again to retry; unchecking does not start a new connection.
                cancelLoadingDialogNow()
                cancelContextLoadingNow()
                this@DeviceGroupDetailActivity.toast(
                    resources.getString(R.string.disconnect_status_133)
                )
                mViewBiding.q.isChecked = false
            }
        }
    }

    /**
     * Registers every observer tied to this activity's lifecycle, plus the file upload listener
     * that onDestroy unregisters.
     */
    private fun initObserver() {
        mViewModel.deviceDirGroupDetail.observe(this) {
            onDirChange(it)
        }

        // Each new group value redraws the views, reloads the local playlist, and registers
        // callbacks only for addresses not yet in callbackListenerSet; devices with a null address
        // are skipped.
        mViewModel.deviceGroupDetail.observe(this) {
            showDeviceGroupInfo(it)
            getPlaylist(it.deviceGroupEntity.deviceHashId)

            it.deviceList.forEach { deviceEntity ->
                val address = deviceEntity.ble_address ?: return@forEach
                if (!callbackListenerSet.containsKey(address)) {
                    val callback = createCallback()
                    callbackListenerSet[address] = callback
                    DRouter.build(IDTBleManager::class.java).getService()
                        .addDeviceCallbackListener(address, callback)
                }
            }
        }

        mViewModel.deviceGroupDetailChange.observe(this) {
            showDeviceGroupInfo(it)
        }

        // Hands the deleted group's ID back to the caller with RESULT_OK before closing.
        mViewModel.deviceGroupDeleteCallback.observe(this) {
            val resultIntent = Intent()
            resultIntent.putExtra(GROUP_ID, mGroupId)
            setResult(Activity.RESULT_OK, resultIntent)

            finish()
        }

        // Once the playlist files arrive the preview can be drawn; without a known index it uses
        // entry 1.
        mPlayListViewModel.fileListCallback.observe(this) {
            // 此时才需要展示正在播放的gif图
            val currentPlayingNumber = mViewModel.currentPlayingNumber.value ?: 1
            showPlayingGif(currentPlayingNumber)
        }

        mViewModel.currentPlayingNumber.observe(this) {
            showPlayingGif(it)
        }

        DRouter.build(IDeviceInfoManager::class.java).getService()
            .registerDeviceFileUploadListener(this)
    }

    /**
     * Observers are attached first, and then the group load is requested for mGroupId.
     */
    override fun initData() {
        initObserver()

        mViewModel.getDeviceGroupInfo(mGroupId)
    }

    /**
     * Each registered callback and the upload listener are removed before the activity is torn
     * down, so no device event calls back into a destroyed activity.
     */
    override fun onDestroy() {
        callbackListenerSet.values.forEach {
            DRouter.build(IDTBleManager::class.java).getService()
                .removeDeviceCallbackListener(it)
        }
        DRouter.build(IDeviceInfoManager::class.java).getService()
            .unRegisterDeviceFileUploadListener(this)
        super.onDestroy()
    }

    /**
     * Does nothing while the group detail is not loaded; otherwise it sends the group's
     * brightness, play count and mode (defaults 1, 5 and 1) and the given playlist index to the
     * device's address, or an empty string if it has none.
     */
    private fun sendCommandToSyncGroupInfoToDevice(device: DeviceEntity, playListIndex: Int) {
        CLog.d(TAG, "sendCommandToSyncGroupInfoToDevice $device")
        mViewModel.deviceGroupDetail.value?.deviceGroupEntity?.let { groupDevice ->
            CLog.d(TAG, "groupDevice $groupDevice")
            // 将设备所需要的信息发送至设备
            val syncDeviceData = SyncDeviceData(
                device.ID,
                groupDevice.brightness ?: 1,
                groupDevice.playNumber ?: 5,
                groupDevice.playMode ?: 1,
                playListIndex
            )
            DRouter.build(IDeviceCommandHandler::class.java).getService()
                .send1FDeviceSyncCommand(device.ble_address ?: "", syncDeviceData)
        }
    }

    /**
     * Runs every time showDeviceGroupInfo sees all devices connected, so it can run many times.
     */
    private fun afterAllDeviceConnect() {
        CLog.d(TAG, "afterAllDeviceConnect")
        // 第一步先从本地拿播放列表
        mPlayListViewModel.getLocalPlayList(
            mViewModel.deviceGroupDetail.value?.deviceGroupEntity?.deviceHashId ?: "",
            true
        )
        // 第二步向还没有播放列表映射的设备请求播放列表
        val playListIndexFromDeviceMap = mPlayListViewModel.playlistIndexFromDeviceMap.keys
        // Only devices whose ID has no entry in playlistIndexFromDeviceMap are asked for their
        // list, so a device that is already mapped gets no new request on later runs.
        val list = mViewModel.deviceList.filter {
            it.ID !in playListIndexFromDeviceMap
        }

        list.forEach {
            send15CommandCodeToGetPlaylist(it)
        }
    }

    /**
     * Adds the cleared device's ID, then counts only IDs that belong to the current group, so an
     * ID from another device does not count.
     */
    override fun onDevicePlaylistClearSuccess(deviceAddress: String, deviceId: String) {
        super.onDevicePlaylistClearSuccess(deviceAddress, deviceId)

        uploadSuccessDeviceIdSet.add(deviceId)
        val allList = mViewModel.deviceGroupDetail.value?.deviceList?.map { it.ID }?.toSet()
        val filterList = uploadSuccessDeviceIdSet.filter {
            allList?.contains(it) == true
        }

        CLog.d(TAG, "onDevicePlaylistClearSuccess $filterList")
        CLog.d(TAG, "onDevicePlaylistClearSuccess ${filterList.size}")
        // Continues only when exactly two group IDs are collected. It takes the first playlist
        // entry, or an empty URL and ID 1 when there is none, and resets the set before clearing
        // the local list and passing the result on.
        if (filterList.size == 2) {
            val firstPlayList = mPlayListViewModel.firstPlayList()
            val fileUrl = firstPlayList?.file_url ?: ""
            val id = firstPlayList?.ID ?: 1
            uploadSuccessDeviceIdSet.clear()
            mPlayListViewModel.clearLocalList(
                groupId = mViewModel.deviceGroupDetail.value?.deviceGroupEntity?.deviceHashId
                    ?: "",
                playlistIndex = id
            )
            mViewModel.onAllDeviceClearSuccess(
                fileUrl,
                id,
                this
            )
        }
    }

    /**
     * Returns at once when the chosen count equals the stored one (5 if unset), so no commands are
     * sent; otherwise the label, stored value and every device are updated.
     */
    override fun onPlayTimesChoose(playTimes: Int) {
        val oldPlayTimes =
            mViewModel.deviceGroupDetail.value?.deviceGroupEntity?.playNumber
                ?: 5
        if (oldPlayTimes == playTimes) {
            // 播放次数与原播放次数相等，不做操作
            return
        }
        mViewBiding.y?.text = "${playTimes}次"

        mViewModel.changeDeviceGroupPlayTimes(playTimes)
        // 发送指令告知设备播放数量
        mViewModel.deviceList.forEach { deviceEntity ->
            sendCommandChangeDevicePlayTimes(deviceEntity, playTimes)
        }
    }

    private fun getPlaylist(deviceGroupHashId: String) {
        mPlayListViewModel.getLocalPlayList(deviceGroupHashId, true)
    }

    /**
     * Handles one device's playlist reply: record it, check it against the other screen, then
     * either load files or reset that side's preview, and finally schedule a one-time info query.
     */
    private fun onReceiverGetPlayListResponse(deviceId: String, fileList: List<Int>) {
        getPlayListSuccessDeviceIdSet.add(deviceId)
        CLog.d(TAG, "GET_DEVICE_PLAYLIST_SUCCESS $deviceId")

        // A reply from an address that maps to no group device stops here, but its ID has already
        // been added to getPlayListSuccessDeviceIdSet.
        val device = mViewModel.deviceList.firstOrNull {
            it.ID == deviceId
        } ?: return
        // When updateCarScreenList returns false, every device is told to clear its playlist and
        // the rest of this handler is skipped, including the device-info query.
        if (!mPlayListViewModel.updateCarScreenList(deviceId, fileList)) {
            CLog.d(TAG, "GET_DEVICE_PLAYLIST_SUCCESS 两台设备的播放列表不同，则发送清除播放列表的指令")
            mViewModel.deviceList.forEach {
                sendCommandToClearPlayList(it)
            }
            return
        }
        if (fileList.isNotEmpty()) {
            // 获取播放屏数据
            mPlayListViewModel.getDevicePlayListFromServer(
                DeviceFileListRequestBody(
                    mViewModel.deviceGroupDetail.value?.deviceGroupEntity?.deviceHashId ?: "",
                    fileList
                )
            )
        } else {
            // An empty list resets the left preview d if this is the left device, and otherwise
            // the right preview f.
            if (mViewModel.deviceGroupDetail.value?.getLeftDevice()?.ID == deviceId) {
                mViewBiding.d.setDefaultImage()
            } else {
                mViewBiding.f.setDefaultImage()
            }
        }

        CLog.d(TAG, "hasSendAFDeviceIdSet $hasSendAFDeviceIdSet")
        // 查询设备信息
        if (!hasSendAFDeviceIdSet.contains(deviceId)) {
            hasSendAFDeviceIdSet.add(deviceId)
            // 延迟100毫秒再发送查询设备信息
            lifecycleScope.launch {
                delay(100)
                sendAFCommandToGetDeviceInfo(device)
            }
        }
    }


    /**
     * Final step of the connect chain: once two group devices have both reported their playlist,
     * the left device's index is sent to every device.
     */
    private fun onReceiveDeviceScreenInfoForGroup(deviceEntity: DeviceEntity) {
        CLog.d(TAG, "onReceiveDeviceScreenInfoForGroup $deviceEntity")
        val deviceIdList = mViewModel.deviceGroupDetail.value?.deviceList?.map { it.ID } ?: emptyList()

        CLog.d(TAG, "onReceiveDeviceScreenInfoForGroup deviceIdList $deviceIdList")

        CLog.d(
            TAG,
            "onReceiveDeviceScreenInfoForGroup getPlayListSuccessDeviceIdSet $getPlayListSuccessDeviceIdSet"
        )

        val allList = deviceIdList.toSet()

        if (deviceEntity.ID !in allList) {
            // 不在组内的设备，不需要进行后续的步骤了
            return
        }

        // 筛选出相同的GetPlayListSuccessDeviceIdSet
        val filterList = getPlayListSuccessDeviceIdSet.filter {
            allList.contains(it)
        }

        // Counts only group members in getPlayListSuccessDeviceIdSet; for example, with IDs {A, B}
        // recorded and the group [A, B] the sync runs, while with only {A} it waits for B's screen
        // info.
        if (filterList.size == 2) {
            // 如果两台设备都获取屏参完成，则发送指定播放指定下标的文件
            CLog.d(TAG, "两台设备都获取屏参完成，则发送指定播放指定下标的文件")
            val leftDeviceEntity = mViewModel.deviceGroupDetail.value?.getLeftDevice()
            CLog.d(TAG, "leftDeviceEntity ${leftDeviceEntity?.ID}")
            // 基于左屏所播放的资源，获取其index，然后发送指定播放指定的资源给两台屏
            val index =
                mPlayListViewModel.playlistIndexFromDeviceMap[leftDeviceEntity?.ID]?.firstOrNull()
                    ?: 1
            mViewModel.updateGroupDeviceInfo(deviceEntity)
            mViewModel.deviceList.forEach {
                sendCommandToSyncGroupInfoToDevice(it, index)
            }
            // Cleared after syncing so a later round needs both devices to report again.
            getPlayListSuccessDeviceIdSet.clear()
        }
    }

    /**
     * Returns the ID of the first device with this address, or an empty string when none matches
     * or the address is null.
     */
    private fun mapBleAddress2Id(bleAddress: String?): String {
        return mViewModel.deviceList.firstOrNull {
            it.ble_address == bleAddress
        }?.ID ?: ""
    }

    /**
     * Like the other single-order helpers, it wraps an order code, the device ID as a string and
     * the device in SingleDeviceOrderEntity. A null device produces the ID string "null".
     */
    private fun sendCommandToAbandonSendNum(deviceEntity: DeviceEntity?) {
        val singleOrderEntity = SingleDeviceOrderEntity(
            59,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }


    /**
     * 发送命令获取设备当前播放下标
     */
    private fun sendCommandToGetPlayIndex(deviceEntity: DeviceEntity?) {
        val singleOrderEntity = SingleDeviceOrderEntity(
            58,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }

    private fun send15CommandCodeToGetPlaylist(deviceEntity: DeviceEntity?) {
        CLog.d(TAG, "sendCommandCodeToGetPlaylist $deviceEntity")
        val singleOrderEntity = SingleDeviceOrderEntity(
            60,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }

    /**
     * Shows the progress dialog before the query; it is dismissed by later callbacks such as
     * onReceiveBasicInfoChangeSuccess.
     */
    private fun sendAFCommandToGetDeviceInfo(deviceEntity: DeviceEntity) {
        CLog.d(TAG, "sendAFCommandToGetDeviceInfo $deviceEntity")
        showProgressDialog()
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendAFCommandToDevice(deviceEntity.ble_address ?: "")
    }

    /**
     * Sends order 70 to one device; the click handler calls this once per device, so the progress
     * dialog is shown once for each.
     */
    private fun sendCommandToPlayLast(deviceEntity: DeviceEntity?) {
        // 播放上一个文件，仅在既定播放列表内循环
        showProgressDialog()
        val singleOrderEntity = SingleDeviceOrderEntity(
            70,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }

    /**
     * Same pattern as sendCommandToPlayLast, with order 80.
     */
    private fun sendCommandToPlayNext(deviceEntity: DeviceEntity?) {
        showProgressDialog()
        val singleOrderEntity = SingleDeviceOrderEntity(
            80,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }

    /**
     * Clearing goes through the view model; the reply arrives through
     * onDevicePlaylistClearSuccess.
     */
    private fun sendCommandToClearPlayList(deviceEntity: DeviceEntity) {
        CLog.d(TAG, "sendCommandToClearPlayList $deviceEntity")
        mViewModel.sendCommandToClearPlayList(deviceEntity)
    }

    /**
     * Runs on the UI thread so the set and the views are changed only there. The set is keyed by
     * address and compared with group addresses; when two match, every device is told to play the
     * uploaded index.
     */
    override fun onReceiverGifUploadSuccess(deviceAddress: String, deviceId: String, index: Int) {
        runOnUiThread {
            uploadSuccessDeviceAddressSet.add(deviceAddress)
            val allList = mViewModel.deviceList.map { it.ble_address }.toSet()
            val filterList = uploadSuccessDeviceAddressSet.filter {
                allList.contains(it)
            }
            if (filterList.size == 2) {
                // 如果两台设备都上传成功，则发送播放指定下标的指令
                mViewModel.deviceList.forEach {
                    sendCommandToPlayIndexGif(it, index)
                }
                uploadSuccessDeviceAddressSet.clear()
                cancelLoadingDialog()
                cancelContextLoadingDialog()
            }
        }
    }

    private fun sendCommandToPlayIndexGif(currentDevice: DeviceEntity, indexNum: Int) {
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendPlayIndexNumCommand(currentDevice.ble_address ?: "", indexNum)
    }

    /**
     * Passes the device's address, or an empty string if it has none, with the new play count.
     */
    private fun sendCommandChangeDevicePlayTimes(deviceEntity: DeviceEntity, playTimes: Int) {
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .send10ChangePlayTimesCommand(deviceEntity.ble_address ?: "", playTimes)
    }

    /**
     * 通知设备变更播放模式
     * @param deviceEntity DeviceEntity?
     * @param playMode Int
     */
    private fun sendCommandChangeDevicePlayMode(deviceEntity: DeviceEntity?, playMode: Int) {
        // Mode 2 maps to 61; mode 1 and any other value map to 63.
        val commandCode = if (playMode == 1) {
            63
        } else if (playMode == 2) {
            61
        } else {
            63
        }
        val singleOrderEntity = SingleDeviceOrderEntity(
            commandCode,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }

    private fun sendCommandChangeDeviceBrightness(deviceEntity: DeviceEntity?, brightness: Int) {
        // Levels 1, 2 and 3 map to 24, 25 and 26; anything else, for example 0, is sent as 24.
        val commandType = when (brightness) {
            1 -> 24
            2 -> 25
            3 -> 26
            else -> 24
        }
        val singleOrderEntity = SingleDeviceOrderEntity(
            commandType,
            deviceEntity?.ID.toString(),
            deviceEntity
        )
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendSingleOrder(singleOrderEntity)
    }

    /**
     * Redraws the whole screen from one group value. It is called from observers and device
     * callbacks, and it ends by starting the post-connect chain when every device is connected.
     */
    private fun showDeviceGroupInfo(deviceGroupEntity: DeviceGroupEntity) {
        CLog.d(TAG, "showDeviceGroupInfo $deviceGroupEntity")
        mViewBiding.b.setTitle(deviceGroupEntity.deviceGroupEntity.name)

        onDirChange(deviceGroupEntity)

        // Setting q to checked can run its listener; with every device connected that listener
        // finds no device to connect, and the loading dialogs are dismissed at the end of this
        // method.
        if (deviceGroupEntity.isAllConnect()) {
            mViewBiding.j.setImageResource(R.drawable.ic_ble_on)
            mViewBiding.q.isChecked = true
            mViewBiding.q.hide()
            mViewBiding.A.hide()
            mViewBiding.l.show()
            mViewBiding.v.show()
        } else {
            mViewBiding.j.setImageResource(R.drawable.ic_ble_off)
            mViewBiding.q.isChecked = false
            mViewBiding.q.show()
            mViewBiding.A.show()
            mViewBiding.l.hide()
            mViewBiding.v.hide()
        }

        if (deviceGroupEntity.isAllLightOn()) {
            mViewBiding.l.setImageResource(R.drawable.ic_device_detail_light_off)
            mViewBiding.v.text = getString(R.string.resting_screen)
        } else {
            mViewBiding.l.setImageResource(R.drawable.ic_device_detail_light_on)
            mViewBiding.v.text = getString(R.string.lighting_up)
        }

        // 只有左右两块屏幕都亮起来才展示
        if (deviceGroupEntity.isAllConnect() && deviceGroupEntity.isAllLightOn()) {
            mViewBiding.s.show()
        } else {
            mViewBiding.s.hide()
            mViewBiding.d.setBlackImage()
            mViewBiding.f.setBlackImage()
        }

        val playMode = deviceGroupEntity.deviceGroupEntity.playMode ?: 1
        showPlayModeInfo(playMode)

        // The listener is detached while progress is set from stored data, so redrawing does not
        // send brightness commands back to the devices; a null brightness shows as 1.
        mViewBiding.p.setOnSeekBarChangeListener(null)
        CLog.d(TAG, "brightness ${deviceGroupEntity.deviceGroupEntity.brightness}")
        mViewBiding.p.progress = deviceGroupEntity.deviceGroupEntity?.brightness
            ?: 1
        mViewBiding.p.setOnSeekBarChangeListener(seekBarListener)

        mViewBiding.y.text =
            "${deviceGroupEntity.deviceGroupEntity?.playNumber ?: 5}次"

        // Every playback control is enabled at full opacity only when isDeviceGroupEnable passes;
        // otherwise they are disabled and drawn at half opacity.
        if (isDeviceGroupEnable()) {
            mViewBiding.o.isEnabled = true
            mViewBiding.o.alpha = 1f
            mViewBiding.x.isEnabled = true
            mViewBiding.x.alpha = 1f
            mViewBiding.k.isEnabled = true
            mViewBiding.k.alpha = 1f
            mViewBiding.n.isEnabled = true
            mViewBiding.n.alpha = 1f
            mViewBiding.m.isEnabled = true
            mViewBiding.m.alpha = 1f

            mViewBiding.p.isEnabled = true
            mViewBiding.p.alpha = 1f

            mViewBiding.s.isEnabled = true
            mViewBiding.s.alpha = 1f
            mViewBiding.z.isEnabled = true
            mViewBiding.z.alpha = 1f

            mViewBiding.r.alpha = 1f
            mViewBiding.w.alpha = 1f
            mViewBiding.u.alpha = 1f
            mViewBiding.y?.alpha = 1f
        } else {
            mViewBiding.o.isEnabled = false
            mViewBiding.o.alpha = .5f
            mViewBiding.x.isEnabled = false
            mViewBiding.x.alpha = .5f
            mViewBiding.k.isEnabled = false
            mViewBiding.k.alpha = .5f
            mViewBiding.n.isEnabled = false
            mViewBiding.n.alpha = .5f
            mViewBiding.m.isEnabled = false
            mViewBiding.m.alpha = .5f

            mViewBiding.p.isEnabled = false
            mViewBiding.p.alpha = .5f

            mViewBiding.s.isEnabled = false
            mViewBiding.s.alpha = .5f
            mViewBiding.z.isEnabled = false
            mViewBiding.z.alpha = .5f

            mViewBiding.r.alpha = .5f
            mViewBiding.w.alpha = .5f
            mViewBiding.u.alpha = .5f
            mViewBiding.y?.alpha = .5f
        }

        // Reads the LiveData's current value instead of the parameter, so the check reflects
        // whatever detail the view model holds now.
        if (mViewModel.deviceGroupDetail.value?.isAllConnect() == true) {
            afterAllDeviceConnect()
            cancelLoadingDialog()
            cancelContextLoadingDialog()
        }
    }

    /**
     * 点击全局开灯或灭屏
     * @param deviceGroupEntity DeviceGroupEntity
     */
    private fun onClickTurnOnOffDeviceGroup(deviceGroupEntity: DeviceGroupEntity) {
        // An empty group does nothing. If every device is lit, only lit devices get a command;
        // otherwise only unlit ones do. For example, with one lit and one unlit device, only the
        // unlit one gets a command.
        if (deviceGroupEntity.deviceList.isEmpty()) return

        if (deviceGroupEntity.isAllLightOn()) {
            deviceGroupEntity.deviceList.filter {
                it.isLightOn()
            }.forEach {
                lightUpOrRest(it.ID, it)
            }
        } else {
            deviceGroupEntity.deviceList.filter {
                it.isLightOff()
            }.forEach {
                lightUpOrRest(it.ID, it)
            }
        }
    }

    /**
     * Modes other than 1, 2 and 3 leave the icon and label as they were.
     */
    private fun showPlayModeInfo(playingMode: Int) {
        when (playingMode) {
            1 -> {
                mViewBiding.o.setImageResource(R.drawable.ic_device_list_loop)
                mViewBiding.x.setText(R.string.list_loop)
            }
            2 -> {
                mViewBiding.o.setImageResource(R.drawable.ic_device_list_single)
                mViewBiding.x.setText(R.string.single_loop)
            }
            3 -> {
                mViewBiding.o.setImageResource(R.drawable.ic_device_loop_random)
                mViewBiding.x.setText(R.string.random)
            }
        }
    }

    /**
     * 页面上显示设备所正在展示的屏幕信息
     * @param indexNum Int
     */
    private fun showPlayingGif(indexNum: Int) {
        val deviceIndexGif = mPlayListViewModel.localPlaylist.firstOrNull {
            it.ID == indexNum
        }
        val fileUrl = deviceIndexGif?.file_url
        CLog.d(TAG, "showPlayingGif $indexNum fileUrl $fileUrl")

        val groupDetail = mViewModel.deviceGroupDetail.value
        val leftDevice = groupDetail?.getLeftDevice()
        // A side shows the GIF only if the whole group is connected and lit and that side's own
        // device is lit and connected; a missing URL shows the default image, and any other state
        // shows black.
        if (groupDetail != null && groupDetail.isAllConnect() && groupDetail.isAllLightOn() && leftDevice != null && leftDevice.isLightOn() && leftDevice.isConnect) {
            if (!fileUrl.isNullOrEmpty()) {
                mViewBiding.d.setDeviceFrameGif(fileUrl)
            } else {
                mViewBiding.d.setDefaultImage()
            }
        } else {
            mViewBiding.d.setBlackImage()
        }
        val rightDevice = groupDetail?.getRightDevice()
        if (groupDetail != null && groupDetail.isAllConnect() && groupDetail.isAllLightOn() && rightDevice != null && rightDevice.isLightOn() && rightDevice.isConnect) {
            if (!fileUrl.isNullOrEmpty()) {
                mViewBiding.f.setDeviceFrameGif(fileUrl)
            } else {
                mViewBiding.f.setDefaultImage()
            }
        } else {
            mViewBiding.f.setBlackImage()
        }
    }

    /**
     * Labels come from the devices that getLeftDevice and getRightDevice return, so a side swap
     * updates them through the deviceDirGroupDetail observer.
     */
    private fun onDirChange(deviceGroupEntity: DeviceGroupEntity) {
        mViewBiding.c.text = deviceGroupEntity.getLeftDevice()?.N
        mViewBiding.e.text = deviceGroupEntity.getRightDevice()?.N
    }

    /**
     * The swap is requested only after confirmation; the progress dialog it opens is dismissed by
     * later device callbacks.
     */
    private fun showChangeDirConfirm() {
        val dialog = HisignDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.device_want_to_switch_screen))
            .setMessage(getString(R.string.device_switch_tips))
            .addAction(getString(R.string.cancel)) { _, _ -> }
            .addAction(getString(R.string.device_switch)) { _, _ ->
                showProgressDialog()
                mViewModel.changeDeviceDir()
            }
        dialog.show()
    }

    private fun showConfirmDeleteDialog() {
        val deleteDialog = HisignDialog.MessageDialogBuilder(this)
            .setMessage(
                getString(R.string.device_confirm_delete_device_group)
            )
            .addAction(getString(R.string.cancel)) { _, _ -> }
            .addAction(getString(R.string.delete)) { _, _ ->
                val deviceGroupEntity = mViewModel.deviceGroupDetail.value
                deviceGroupEntity?.deviceList?.forEach {
                }
                mViewModel.deleteDeviceGroup(mGroupId)
            }
        deleteDialog.show()
    }

    /**
     * The connection state is marked false in the view model before each device is asked to
     * disconnect, and devices without an address are passed an empty string.
     */
    private fun showDisconnectDeviceGroupConfirmDialog() {
        val name = mViewModel.deviceGroupDetail.value?.deviceGroupEntity?.name
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(getString(R.string.device_unconnect_device_group, name))
            .addAction(R.string.cancel) { _, _ -> }
            .addAction(0, R.string.disconnect, 3) { _, _ ->
                mViewModel.updateDeviceConnectState(false)
                mViewModel.deviceList.forEach {
                    DRouter.build(IDTBleManager::class.java).getService()
                        .disconnectDevice(it.ble_address ?: "")
                }
            }
            .show()
    }

    /**
     * Returns false when no detail or device list is present, or when any device is disconnected
     * or unlit; an empty device list passes and returns true.
     */
    private fun isDeviceGroupEnable(): Boolean {
        val deviceGroupEntity = mViewModel.deviceGroupDetail.value
        if (deviceGroupEntity == null || deviceGroupEntity.deviceList == null) {
            return false
        }
        deviceGroupEntity.deviceList.forEach {
            if (!it.isConnect || !it.isLightOn()) {
                return false
            }
        }

        return true
    }

    /**
     * 根据设备亮屏状态，发送亮屏或息屏的指令
     * @param deviceId String?
     * @param deviceEntity
     */
    private fun lightUpOrRest(deviceId: String?, deviceEntity: DeviceEntity?) {
        runOnUiThread {
            showProgressDialog()
        }
        if (deviceEntity?.isLightOn() == true) {
            val singleOrderEntity =
                SingleDeviceOrderEntity(56, deviceId ?: "", deviceEntity)
            DRouter.build(IDeviceCommandHandler::class.java).getService()
                .sendSingleOrder(singleOrderEntity)
        } else {
            val singleOrderEntity =
                SingleDeviceOrderEntity(55, deviceId ?: "", deviceEntity)
            DRouter.build(IDeviceCommandHandler::class.java).getService()
                .sendSingleOrder(singleOrderEntity)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showInputPassword(deviceEntity: DeviceEntity?) {
    }
}
