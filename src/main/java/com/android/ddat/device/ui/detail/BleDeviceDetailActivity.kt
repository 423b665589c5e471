/*
 * Shows one Bluetooth display device or lamp and drives it. The screen reads a device ID from the
 * launching intent, asks DeviceDetailViewModel for the stored entity, and registers a response
 * listener for that entity's BLE address. User actions become order codes sent through
 * IDeviceCommandHandler, and device replies return through mDeviceResponseCallback, which filters
 * by address and updates the UI, the local database and the playlist view model. The deviceEntity
 * field is the shared state the handlers read; it is replaced when the view model delivers a
 * device and again when the device reports its screen info after connecting. Around each
 * connection it chains server checks for firmware, binding, shop ads and authentication, plus a
 * location-driven speed and navigation mode for lamps.
 */
package com.android.ddat.device.ui.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.PlayListEntity
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.api.request.AdRenewRequest
import com.android.ddat.device.api.request.DeviceAdRequest
import com.android.ddat.device.api.request.DeviceFileListRequestBody
import com.android.ddat.device.api.request.DeviceNumberRequest
import com.android.ddat.device.api.request.EquipmentBindingSaveRequest
import com.android.ddat.device.api.request.SoftNewestRequest
import com.android.ddat.device.api.response.SoftNewestResponse
import com.android.ddat.device.constants.DeviceLedStructType
import com.android.ddat.device.databinding.DeviceActivityDeviceDetailBinding
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IProxyDevicePageManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.CommandABResponseEntity
import com.android.ddat.device.export.entity.DeviceUpgradeEntity
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.INaviInfoManager
import com.android.ddat.map.entity.Location
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.common.utils.setOnSingleClickListener
import com.tornerex.library.utils.show
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

/**
 * Acts as location listener and navi mode listener besides handling its own views. The navi
 * listener is registered in initLampUIView, and the location listener is added in
 * updateInSpeedMode; onDestroy removes both.
 */
@SuppressLint("CheckResult", "SetTextI18n")
class BleDeviceDetailActivity :
    BaseActivity<DeviceActivityDeviceDetailBinding>(),
    ILocationListener,
    IDeviceInfoManager.INaviModeListener {

    /**
     * Intent extra keys. DEVICE_ENTITY carries a parcelable DeviceEntity, of which getDeviceInfo
     * uses only the ID. FROM_SOURCE equal to FROM_SOURCE_AUTH marks a launch that may offer the
     * authentication prompt after binding.
     */
    companion object {
        const val DEVICE_ENTITY = "deviceEntity"
        const val FROM_SOURCE = "fromSource"
        const val FROM_SOURCE_AUTH = "fromSourceAuth"

        private const val TAG = "BleDeviceDetailActivity"
    }

    /**
     * Both view models are created on first access. mViewModel handles server calls and shared
     * flags such as isPlayingNum, and mDevicePlaylistViewModel owns the local playlist and the
     * play-mode cycle.
     */
    internal val mViewModel by lazy { getViewModel(DeviceDetailViewModel::class.java) }
    internal val mDevicePlaylistViewModel by lazy { getViewModel(DevicePlaylistViewModel::class.java) }
    /**
     * Current play mode, 1 to 3, kept in step with the icon set by initDeviceInfo and by the
     * playModeCallback observer. It is passed to the playlist dialog and to changeToNextPlayMode.
     */
    private var currentLoop = 1
    /**
     * Null until the view model first delivers a device. Handlers that read it fall back to empty
     * strings or zero, or return early through checkDeviceEnable.
     */
    internal var deviceEntity: DeviceEntity? = null
    /**
     * ID of the device for which order 38 was already sent from the ad response observer, so a
     * repeated ad response for the same device does not send it again.
     */
    private var connectSuccessId = ""
    /**
     * Keeps an auth launch that arrived through onNewIntent, since needShowToAuth also checks the
     * current intent.
     */
    private var mIsFromAuth = false

    override fun getViewBiding(): DeviceActivityDeviceDetailBinding {
        return DeviceActivityDeviceDetailBinding.inflate(layoutInflater)
    }

    /**
     * The auth flag is taken from the new intent first, and setIntent must run before
     * getDeviceInfo, which reads the activity's intent. The old response listener is removed here;
     * the deviceCallback observer adds one again for the newly loaded address.
     */
    override fun onNewIntent(intent: Intent?) {
        CLog.d(TAG, "onNewIntent source ${intent?.getStringExtra(FROM_SOURCE)}")
        val fromSource = intent?.getStringExtra(FROM_SOURCE) ?: ""
        mIsFromAuth = fromSource == FROM_SOURCE_AUTH
        super.onNewIntent(intent)
        setIntent(intent)
        DRouter.build(IDTBleManager::class.java).getService().removeDeviceCallbackListener(mDeviceResponseCallback)
        getDeviceInfo()
    }

    private fun getDeviceInfo() {
        val device =
            intent.getParcelableExtra<DeviceEntity?>(DEVICE_ENTITY)
        // An intent without the extra sends an empty ID to the view model.
        mViewModel.getDeviceInfo(device?.ID ?: "")
    }

    override fun initView(savedInstanceState: Bundle?) {
        getDeviceInfo()
        // 初始化点击监听
        mViewBiding.ivBack.setOnClickListener { finish() }
        // The connection icon acts only for a connected device whose T is 0; taps in any other
        // state are ignored.
        mViewBiding.ivIsConnect.setOnClickListener {
            val device = deviceEntity ?: return@setOnClickListener
            if (!device.isConnect) {
                return@setOnClickListener
            }
            if (device.T == 0) {
                showConfirmDisconnectDialog(device)
            }
        }
        // Like the playback controls, the visualizer is gated first by checkDeviceEnable
        // (connected and lit) and then by checkEnableWhileSpeedOn; each check shows its own toast.
        mViewBiding.ivMusicGrove.setOnSingleClickListener {
            if (!checkDeviceEnable()) {
                return@setOnSingleClickListener
            }
            if (!checkEnableWhileSpeedOn()) {
                return@setOnSingleClickListener
            }
            DRouter.build(IProxyDevicePageManager::class.java).getService()
                .startVisualizerActivity(this@BleDeviceDetailActivity, deviceEntity ?: return@setOnSingleClickListener)
        }
        mViewBiding.ivDeviceInfo.setOnClickListener {
            deviceEntity?.let {
                // The info screen is told whether a newer firmware response has arrived; the value
                // is non-null only after softNewest reported one.
                val softVersion = mViewModel.softNewestResponse.value != null
                DRouter.build(IProxyDevicePageManager::class.java).getService()
                    .startDeviceInfoActivity(this, it, softVersion)
            }
        }

        // 播放控制事件监听
        mViewBiding.tvPlayMode.setOnClickListener { mViewBiding.ivPlayMode.performClick() }
        // The dialog stays up until the device confirms. The next mode comes back on
        // playModeCallback, which sends the matching order and updates currentLoop.
        mViewBiding.ivPlayMode.setOnClickListener {
            if (!checkDeviceEnable()) {
                return@setOnClickListener
            }
            if (!checkEnableWhileSpeedOn()) {
                return@setOnClickListener
            }
            showProgressDialog()
            changePlayMode()
        }
        mViewBiding.ivLast.setOnClickListener {
            if (!checkDeviceEnable()) {
                return@setOnClickListener
            }
            if (!checkEnableWhileSpeedOn()) {
                return@setOnClickListener
            }
            showProgressDialog()
            // Order 70 here and order 80 on the next button both carry the device ID and entity;
            // the dialog is closed by the play-last or play-next success callback for this
            // address.
            val entity = SingleDeviceOrderEntity(
                70,
                deviceEntity?.ID.toString(),
                deviceEntity
            )
            DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(entity)
        }
        mViewBiding.ivNext.setOnClickListener {
            if (!checkDeviceEnable()) {
                return@setOnClickListener
            }
            if (!checkEnableWhileSpeedOn()) {
                return@setOnClickListener
            }
            showProgressDialog()
            val entity = SingleDeviceOrderEntity(
                80,
                deviceEntity?.ID.toString(),
                deviceEntity
            )
            DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(entity)
        }
        mViewBiding.ivList.setOnClickListener {
            if (!checkDeviceEnable()) {
                return@setOnClickListener
            }
            if (!checkEnableWhileSpeedOn()) {
                return@setOnClickListener
            }
            // The non-null assertion holds because checkDeviceEnable returns false when
            // deviceEntity is null.
            val dialogFragment = DevicePlaylistDialogFragment.getSingleDevicePlaylistInstance(
                deviceEntity!!,
                currentLoop
            )
            dialogFragment.show(supportFragmentManager, "DevicePlaylistDialogFragment")
        }
        mViewBiding.sbBrightness.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int, fromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Only releasing the thumb sends an order, so a drag across several levels sends one
            // command.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress

                if (!checkDeviceEnable()) {
                    return
                }

                showProgressDialog()
                // The chosen level hides its own marker icon and shows the other two.
                when (seekBar?.progress) {
                    1 -> {
                        mViewBiding.ivBrightness1.visibility = View.GONE
                        mViewBiding.ivBrightness2.visibility = View.VISIBLE
                        mViewBiding.ivBrightness3.visibility = View.VISIBLE
                    }

                    2 -> {
                        mViewBiding.ivBrightness1.visibility = View.VISIBLE
                        mViewBiding.ivBrightness2.visibility = View.GONE
                        mViewBiding.ivBrightness3.visibility = View.VISIBLE
                    }

                    3 -> {
                        mViewBiding.ivBrightness1.visibility = View.VISIBLE
                        mViewBiding.ivBrightness2.visibility = View.VISIBLE
                        mViewBiding.ivBrightness3.visibility = View.GONE
                    }
                }

                // Levels map to order codes: 1 sends 24, 2 sends 25, 3 sends 26, and any other
                // value, including a null bar, sends 25. For example, releasing at level 3 hides
                // ivBrightness3 and sends order 26.
                val brightness = when (seekBar?.progress ?: 1) {
                    1 -> 24
                    2 -> 25
                    3 -> 26
                    else -> 25
                }

                val entity = SingleDeviceOrderEntity(
                    brightness,
                    deviceEntity?.ID.toString(),
                    deviceEntity
                )
                DRouter.build(IDeviceCommandHandler::class.java).getService()
                    .sendSingleOrder(entity)
            }
        })

        // Turning the switch on while Bluetooth is off resets it and asks the system to enable
        // Bluetooth. Turning it off disconnects the stored address, and this branch also runs when
        // code sets isChecked to false.
        mViewBiding.switchConnect.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (isOpenBluetooth()) {
                    connectDevice()
                } else {
                    mViewBiding.switchConnect.isChecked = false
                    openBluetooth()
                }
            } else {

                DRouter.build(IDTBleManager::class.java).getService()
                    .disconnectDevice(deviceEntity?.ble_address ?: "")
            }
        }

        mViewBiding.ivLightUp.setOnClickListener {
            showProgressDialog()
            // The order is chosen from the current M value; see lightUpOrRest. The dialog closes
            // when a turn-on or turn-off success arrives for this address.
            lightUpOrRest(deviceEntity?.M, deviceEntity?.ID.toString())
        }

        mViewBiding.llTimes.setOnClickListener { mViewBiding.llTimes.visibility = View.GONE }
        mViewBiding.tvPlayTimesTitle.setOnClickListener {
            if (!checkDeviceEnable()) {
                return@setOnClickListener
            }
            if (!checkEnableWhileSpeedOn()) {
                return@setOnClickListener
            }

            if (mViewBiding.llTimes.visibility == View.VISIBLE) {
                mViewBiding.llTimes.visibility = View.GONE
            } else {
                mViewBiding.llTimes.visibility = View.VISIBLE
                // The picker holds 1 to 99 and its index is zero-based, so the shown count minus
                // one is selected; a shown 5 selects index 4.
                mViewBiding.wvTimes.setSeletion(mViewBiding.tvPlayTimes.text.toString().toInt() - 1)
            }
        }
        // The picker is filled once with the strings "1" to "99" and shows two items on each side
        // of the selection.
        mViewBiding.wvTimes.setOffset(2)
        val list: MutableList<String> = ArrayList()
        for (i in 1..99) {
            list.add(i.toString())
        }
        mViewBiding.wvTimes.setItems(list)
        mViewBiding.tvWvCancel.setOnClickListener { mViewBiding.llTimes.visibility = View.GONE }
        // The chosen count is stored under a per-device key, shown at once and sent to the device
        // by address; onReceive18ChangePlayTimeSuccess closes the dialog.
        mViewBiding.tvWvCommit.setOnClickListener {
            showProgressDialog()
            DataStoreUtils.putSyncData(
                "send_to_device_times${deviceEntity?.ID}",
                mViewBiding.wvTimes.seletedItem.toInt()
            )
            mViewBiding.tvPlayTimes.text = mViewBiding.wvTimes.seletedItem.toString()
            mViewBiding.llTimes.visibility = View.GONE
            val address = deviceEntity?.ble_address ?: ""
            val sender = DRouter.build(IDeviceCommandHandler::class.java).getService()
            sender.send10ChangePlayTimesCommand(
                address, mViewBiding.wvTimes.seletedItem.toInt()
            )
        }
        mViewBiding.tvChangePwdTitle.setOnClickListener {
            // The lamp layout hides this title, so only screen devices normally reach the password
            // page.
            if (checkDeviceEnable()) {
                DRouter.build(IDevicePageManager::class.java).getService()
                    .startChangeDevicePasswordActivity(
                        this,
                        deviceEntity?.ble_name ?: "",
                        deviceEntity?.ble_address ?: "",
                        deviceEntity?.ID ?: ""
                    )
            }
        }
        mViewBiding.tvDeleteDevice.setOnClickListener {
            // Deletion runs through mViewModel.deleteDevice; its result arrives on
            // deleteDeviceCallback, which returns the deleted ID to the caller.
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(resources.getString(R.string.delete_the_device).toString())
                .addAction(R.string.cancel) { _: HisignDialog?, _: Int -> }
                .addAction(0, R.string.delete, 3) { _: HisignDialog?, _: Int ->
                    showProgressDialog()
                    mViewModel.deleteDevice(deviceEntity, this)
                }
                .show()
        }
        mViewBiding.tvAiAssistant.setOnClickListener {
            mViewBiding.ivAiAssistant.performClick()
        }
        mViewBiding.ivAiAssistant.setOnClickListener {
            if (!checkDeviceEnable()) {
                return@setOnClickListener
            }
            val deviceId = deviceEntity?.ID ?: ""
            // Speed mode is switched off before opening speech interaction, which also stops
            // location updates from sending speed to the device.
            if (DRouter.build(INaviInfoManager::class.java).getService().isSpeedMode(deviceId)) {
                turnOffSpeedMode(deviceId)
            }
            DRouter.build(IDevicePageManager::class.java).getService().startSpeechInteractiveActivity(
                this,
                deviceEntity?.ble_address ?: "",
                deviceEntity?.W ?: 0,
                deviceEntity?.H ?: 0,
                deviceEntity?.S ?: ""
            )
        }
    }

    override fun initData() {
        // Each delivery registers the response listener for the address, then stores the entity
        // before initDeviceType and initDeviceInfo, since they and the checks they call read the
        // field. With Bluetooth off the system prompt is shown and the playlist is not requested.
        mViewModel.deviceCallback.observe(this) {
            val address = it.ble_address ?: ""
            initObserver(address)
            deviceEntity = it
            this.initDeviceType(it)
            this.initDeviceInfo(it)
            if (!isOpenBluetooth()) {
                openBluetooth()
            } else {
                refreshPlaylist()
            }
            // The firmware check runs only for a connected, lit device; its answer arrives on
            // either softNewestResponse or noNewVersion.
            if (it.isConnect && it.isLightOn()) {
                val softNewestRequest =
                    SoftNewestRequest(
                        it.N,
                        it.V,
                        it.W.toString(),
                        it.H.toString(),
                        it.S
                    )
                mViewModel.softNewest(softNewestRequest)
            }
        }
        // Answer to checkGMapEnable, which startNaviActivity requests when mapType is 10. "YES"
        // opens navigation with 1 when colour invert is checked and 0 otherwise; any other value
        // shows the limit toast.
        mViewModel.gMapStatus.observe(this) {
            if (it == "YES") {
                val isVisible = if (mViewBiding.switchColorInvert.isChecked) 1 else 0
                DRouter.build(INaviInfoManager::class.java).getService().startNaviActivity(
                    this,
                    deviceEntity?.ID ?: "",
                    isVisible
                )
            } else {
                showToast(getString(R.string.device_reach_gmap_limit))
            }
        }
        LiveEventBus.get<String>("ble_connecting").observe(this) {
            // Only a broadcast carrying this device's address shows the connecting dialog.
            if (it == deviceEntity?.ble_address.toString()) {
                runOnUiThread {
                    CLog.d(TAG, "BLE_CONNECTING")
                    CLog.d(TAG, "正在连接：BLE_CONNECTING")
                    showProgressDialog(resources.getString(R.string.connecting))
                }
            }
        }

        // The shop flag from the ad response is saved on the entity and in the database even when
        // no ad file follows.
        mViewModel.deviceAdResponse.observe(this) {
            cancelLoadingDialogNow()
            cancelContextLoadingNow()
            deviceEntity?.isShop = it.isShop
            deviceEntity?.let { entity ->
                DRouter.build(IDeviceDBManager::class.java).getService().insert(entity)
            }

            // A shop ad with a URL is stored as a local playlist row with the server's size, play
            // number and device ID, and the playlist model is reloaded from the database.
            if (it.isShop == "YES" && !TextUtils.isEmpty(it.adUrl)) {
                val manager = DRouter.build(IDeviceDBManager::class.java).getService()
                manager.insert(
                    PlayListEntity(
                        1,
                        it.adUrl,
                        "shopAdPic",
                        it.wide,
                        it.hide,
                        it.playNum,
                        it.deviceId,
                        1
                    )
                )
                mDevicePlaylistViewModel.updateLocalPlayList(
                    manager.getAllByDeviceId(deviceEntity?.ID.toString())
                )

                // On renew the ad must fit the screen: a 128-wide image on a 96-wide device stops
                // here with a toast. Otherwise the file is downloaded and its local path arrives
                // on adsoftNewestPath.
                if (it.renew == "YES") {
                    if (it.wide > (deviceEntity?.W
                            ?: 0) || it.hide > (deviceEntity?.H ?: 0)
                    ) {
                        toast(resources.getString(R.string.picture_oversize))
                        return@observe
                    }
                    // The local name is the part after the last slash, so a URL ending in
                    // /ad/pic.gif is saved as pic.gif in the app's external downloads directory.
                    val parts = it.adUrl.split("/")
                    val fileName = parts[parts.size - 1]
                    val downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    val path = "${downloadDir?.absolutePath}${File.separator}$fileName"
                    lifecycleScope.launch {
                        mViewModel.downloadAdFile(it.adUrl, path)
                    }
                } else {
                    // Without renew, order 38 is sent once per device ID; the device's answer
                    // arrives in onReceive38GetAdTypeSuccess.
                    if (TextUtils.isEmpty(connectSuccessId) ||
                        connectSuccessId != deviceEntity?.ID.toString()
                    ) {
                        connectSuccessId = deviceEntity?.ID.toString()
                        val entity =
                            SingleDeviceOrderEntity(
                                38,
                                deviceEntity?.ID.toString(),
                                deviceEntity
                            )
                        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(
                            entity
                        )
                    }
                }
            }
        }
        // Receives the downloaded ad path and sends it to the device with the screen size and the
        // play number of the last ad response. The device's confirmation reaches
        // onReceive220AdFileReceiveSuccess.
        mViewModel.adsoftNewestPath.observe(this) {
            lifecycleScope.launch {
                cancelLoadingDialog()
            }

            // 发送下载文件命令
            val address = deviceEntity?.ble_address ?: ""
            val width = deviceEntity?.W ?: 0
            val height = deviceEntity?.H ?: 0
            val file = Send2DeviceEntity(
                it,
                width,
                height,
                0,
                mViewModel.deviceAdResponse.value?.playNum ?: 0,
                deviceEntity?.ID.toString()
            )
            DRouter.build(IDeviceCommandHandler::class.java).getService()
                .sendPlayFileListCommand(address, file)
        }

        // Answer to equipmentBindingCheck: isEquipment equal to 2 continues with afterBindDevice,
        // and any other value offers binding or a trial.
        mViewModel.equipmentCheckResponse.observe(this) {
            if (it.isEquipment == 2) {
                afterBindDevice()
            } else {
                showEquipmentDialog()
            }
        }

        // The task dialog gets the score and integral as text, staying null when the fields are
        // null; the flow then continues as for a bound device.
        mViewModel.bindDeviceSuccess.observe(this) {
            showToast(getString(R.string.device_bind_success))
            DRouter.build(IUserPageManager::class.java).getService().getUserTaskCompleteDialog(
                it.getNewbieTaskTitle() ?: "", it.score?.toString(),
                it.integral?.toString()
            ).show(supportFragmentManager, "UserTaskCompleteDialog")
            afterBindDevice()
        }

        // A failed bind still goes on to the ad check.
        mViewModel.bindFailed.observe(this) {
            checkAdDevice()
        }

        mViewModel.successMessage.observe(this) {
            runOnUiThread {
                cancelLoadingDialog()
                CLog.d(
                    TAG,
                    "使用云端存储的播放列表 ${mViewModel.isPlayingNum.get()}"
                )
            }
        }

        // When the playlist loads and a play index is already known, the preview is redrawn for
        // it. An index of 0 means none has arrived since the last refreshPlaylist.
        mDevicePlaylistViewModel.fileListCallback.observe(this) {
            if (it.size > 0) {
                if (mViewModel.isPlayingNum.get() != 0) {
                    setPlayingNum(mViewModel.isPlayingNum.get())
                }
            }
        }

        // Mode 1 sends order 63 with the list-loop icon, 2 sends 61 with single loop, and 3 sends
        // 62 with random; any other value uses the mode 1 values. The mode is also written to the
        // entity's B field and saved to the database.
        mDevicePlaylistViewModel.playModeCallback.observe(this) { nextLoopMode ->
            val command = when (nextLoopMode) {
                1 -> {
                    63
                }
                2 -> {
                    61
                }
                3 -> {
                    62
                }
                else -> {
                    63
                }
            }

            val picResource = when (nextLoopMode) {
                1 -> {
                    R.drawable.ic_device_list_loop
                }
                2 -> {
                    R.drawable.ic_device_list_single
                }
                3 -> {
                    R.drawable.ic_device_loop_random
                }
                else -> {
                    R.drawable.ic_device_list_loop
                }
            }

            val stringResource = when (nextLoopMode) {
                1 -> {
                    R.string.list_loop
                }
                2 -> {
                    R.string.single_loop
                }
                3 -> {
                    R.string.random
                }
                else -> {
                    R.string.list_loop
                }
            }

            mViewBiding.ivPlayMode.setImageResource(picResource)
            mViewBiding.tvPlayMode.setText(stringResource)
            currentLoop = nextLoopMode
            val entity =
                SingleDeviceOrderEntity(
                    command,
                    deviceEntity?.ID.toString(),
                    deviceEntity
                )
            DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(
                entity
            )

            deviceEntity?.B = nextLoopMode
            deviceEntity?.let {
                DRouter.build(IDeviceDBManager::class.java).getService().insert(it)
            }
        }


        /**
         * 操作指导
         */
        mViewModel.guide.observe(this) {
            showGuide(it)
        }

        // A newer version shows the badge and starts the download at once; the downloaded path
        // arrives on softNewestPath.
        mViewModel.softNewestResponse.observe(this) {
            mViewBiding.ivNewVersion.visibility = View.VISIBLE
            updateSoftware(it)
        }

        // With no newer firmware the flow moves on to the binding check, the same step that
        // follows a successful upgrade.
        mViewModel.noNewVersion.observe(this) {
            mViewBiding.ivNewVersion.visibility = View.GONE
            mViewModel.equipmentBindingCheck(
                DeviceNumberRequest(deviceEntity?.ID.toString())
            )
        }

        // The upgrade needs the earlier version response for its version number; without one
        // nothing is sent. Width and height default to 16 and S to "1" when the entity is null,
        // and the device's success comes back as onReceiveCode400UpgradeSuccess.
        mViewModel.softNewestPath.observe(this) {
            showProgressDialog(resources.getString(R.string.updating))

            val s2UpgradeResponse =
                mViewModel.softNewestResponse.value ?: return@observe

            val entity =
                DeviceUpgradeEntity(
                    it,
                    deviceEntity?.W ?: 16,
                    deviceEntity?.H ?: 16,
                    deviceEntity?.S ?: "1",
                    s2UpgradeResponse.versionNo,
                    deviceEntity?.MCU
                )
            DRouter.build(IDeviceCommandHandler::class.java).getService().send5CUpgradeCommand(
                deviceEntity?.ble_address ?: "",
                entity
            )
        }

        // Both bus events come from outside this screen and are handled on lifecycleScope.
        LiveEventBus.get<Int>("show_upgrade_dialog").observe(this) {
            lifecycleScope.launch {
                showUpgradeDialog(this@BleDeviceDetailActivity)
            }
        }

        LiveEventBus.get<Int>("show_deleting").observe(this) {
            lifecycleScope.launch {
                showProgressDialog()
            }
        }

        // Only a successful delete ends the screen, returning RESULT_OK with DELETE_DEVICE_ID set
        // to the device ID or an empty string.
        mViewModel.deleteDeviceCallback.observe(this) {
            cancelLoadingDialog()
            if (it.success) {
                val data = Intent().apply { this.putExtra("DELETE_DEVICE_ID", deviceEntity?.ID ?: "") }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Registered in a property initializer, so it exists before the activity starts, which
     * registerForActivityResult requires. A cancelled request does nothing; an accepted one toasts
     * whether Bluetooth is now on.
     */
    private val enableBluetooth =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (isOpenBluetooth()) {
                    toast(resources.getString(R.string.bluetooth_turned_on))
                    initBluetoothScanner()
                } else {
                    toast(resources.getString(R.string.bluetooth_not_turned_on))
                }
            }
        }

    /**
     * The shared callback is registered under the device address; onNewIntent and onDestroy remove
     * it.
     */
    private fun initObserver(address: String) {
        DRouter.build(IDTBleManager::class.java).getService()
            .addDeviceCallbackListener(address, mDeviceResponseCallback)
    }

    private fun initBluetoothScanner() {
    }

    private fun startServiceIfNeeded() {
    }

    private fun isOpenBluetooth(): Boolean {
        return DRouter.build(IDTBleManager::class.java).getService().isBlueEnable()
    }

    internal fun isMapEnable(): Boolean {
        return DRouter.build(IEnvConfig::class.java).getService().isMapEnable
    }

    /**
     * Called from the switch's checked branch, where the switch is already on. Setting isChecked
     * to true again does not re-run the listener, because a switch only notifies it on a change.
     */
    private fun connectDevice() {
        CLog.d(TAG, "正在连接：connectDevice")
        showContextLoading(resources.getString(R.string.connecting))
        DRouter
            .build(IDTBleManager::class.java)
            .getService().connectDevice(
                deviceEntity?.ble_address ?: "",
                true
            )
        mViewBiding.switchConnect.isChecked = true
    }

    private fun openBluetooth() {
        enableBluetooth.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    /**
     * Both layouts set the device view type, show or hide the speed, navigation, music and invert
     * controls, and resize the shared icon and text lists.
     */
    private fun initDeviceType(deviceEntity: DeviceEntity) {
        CLog.d(TAG, "initDeviceType $deviceEntity")
        if (deviceEntity.isLamp()) {
            initLampUIView()
        } else {
            initNormalDeviceUIView()
        }
    }

    private fun initLampUIView() {
        mViewBiding.tvChangePwdTitle.hide()
        mViewBiding.deviceView.setDeviceS(DeviceLedStructType.LAMP)
        mViewBiding.deviceView.showDefaultImage()
        mViewBiding.ivCarSpeed.show()
        mViewBiding.tvCarSpeed.show()
        mViewBiding.ivCarNavi.show()
        mViewBiding.tvCarNavi.show()
        mViewBiding.clLeftInfo.hide()
        mViewBiding.ivMusicGrove.hide()
        mViewBiding.tvMusicGrove.hide()
        mViewBiding.tvColorInvert.show()
        mViewBiding.switchColorInvert.show()
        // Each toggle sends the D3 colour command with 1 for checked and 0 for unchecked,
        // including toggles made by code in updateDeviceStatus.
        mViewBiding.switchColorInvert.setOnCheckedChangeListener { _, isChecked ->
            sendD3CommandToInvertColor(deviceEntity ?: return@setOnCheckedChangeListener, if (isChecked) 1 else 0)
        }
        mViewBiding.ivCarSpeed.setOnSingleClickListener {
            // 判断是否打开定位权限
            if (checkDeviceEnable()) {
                DRouter.build(IDTLocationManager::class.java).getService().requestLocationPermission(this@BleDeviceDetailActivity) { isGranted ->
                    val deviceId = deviceEntity?.ID ?: ""
                    // Toggles speed mode: if it is already on for this device it is turned off,
                    // otherwise turnOnSpeedMode starts it.
                    if (DRouter.build(INaviInfoManager::class.java).getService().isSpeedMode(deviceId)) {
                        turnOffSpeedMode(deviceId)
                    } else {
                        turnOnSpeedMode(deviceId)
                    }
                }
            }
        }
        mViewBiding.ivCarNavi.setOnSingleClickListener {
            // 判断是否打开导航模式
            if (!checkDeviceEnable()) {
                return@setOnSingleClickListener
            }
            // Navigation also needs the map feature enabled in the environment config; without it
            // the tap does nothing.
            if (!isMapEnable()) {
                return@setOnSingleClickListener
            }
            DRouter.build(IDTLocationManager::class.java).getService().requestLocationPermission(this@BleDeviceDetailActivity) { isGranted ->
                startNaviActivity()
            }
        }
        mViewBiding.tvCarNavi.setOnSingleClickListener {
            mViewBiding.ivCarNavi.performClick()
        }

        // The only place this screen registers as navi mode listener; onDestroy unregisters it.
        DRouter.build(IDeviceInfoManager::class.java).getService().registerNaviModeListener(this)
        // The lamp layout uses 48dp icons, 12sp labels and a 96 by 48dp switch and light button,
        // while the normal layout restores 54dp, 14sp and 108 by 54dp.
        for (view in iconImageViewList) {
            val lp = view.layoutParams
            lp.width = 48.dp
            lp.height = 48.dp
            view.layoutParams = lp
        }

        for (view in textViewList) {
            view.textSize = 12f
        }
        val lp = mViewBiding.ivLightUp.layoutParams
        lp.width = 96.dp
        lp.height = 48.dp
        mViewBiding.ivLightUp.layoutParams = lp

        mViewBiding.switchConnect.setThumbResource(R.drawable.ic_switch_connect_small_48)
        mViewBiding.switchConnect.setTrackResource(R.drawable.ic_device_switcher_bg_small_96)

        val lp1 = mViewBiding.switchConnect.layoutParams
        lp1.width = 96.dp
        lp1.height = 48.dp
        mViewBiding.switchConnect.layoutParams = lp1
    }

    internal fun startNaviActivity() {
        // Map type 10 first asks the view model whether that map may be used, and the answer
        // arrives on gMapStatus. Other map types open navigation directly with the invert flag.
        if (DRouter.build(IEnvConfig::class.java).getService().mapType == 10) {
            mViewModel.checkGMapEnable()
        } else {
            val isVisible = if (mViewBiding.switchColorInvert.isChecked) 1 else 0
            DRouter.build(INaviInfoManager::class.java).getService().startNaviActivity(
                this,
                deviceEntity?.ID ?: "",
                isVisible
            )
        }
    }

    internal fun turnOnSpeedMode(deviceId: String) {
        updateInSpeedMode(deviceId)
    }

    /**
     * Inside the permission callback it subscribes to location updates, shows 0km/h with dimmed
     * controls, and enters speed mode in the navi manager with the current invert flag.
     * updateDeviceStatus also calls this when the device reports it is already in speed mode.
     */
    private fun updateInSpeedMode(deviceId: String) {
        DRouter.build(IDTLocationManager::class.java).getService().requestLocationPermission(this@BleDeviceDetailActivity) { isGranted ->
            DRouter.build(IDTLocationManager::class.java).getService().addLocationListener(this)
            showSpeedOnUI()
            val isVisible = if (mViewBiding.switchColorInvert.isChecked) 1 else 0
            DRouter.build(INaviInfoManager::class.java).getService().enterSpeedMode(
                deviceId,
                isVisible
            )
            showToast(getString(R.string.device_speed_was_on))
        }
    }

    /**
     * 关闭定位
     */
    internal fun turnOffSpeedMode(deviceId: String) {
        // Leaves the mode, toasts and stops location updates whether or not the mode was on;
        // turnOffSpeedModeWithCheck calls it only when getCurrentMode reports 1.
        DRouter.build(INaviInfoManager::class.java).getService().exit(deviceId)
        showToast(getString(R.string.device_speed_is_off))
        DRouter.build(IDTLocationManager::class.java).getService().removeLocationListener(this)
        showSpeedOffUI()
    }

    private fun initNormalDeviceUIView() {
        mViewBiding.deviceView.setDeviceS(DeviceLedStructType.NORMAL)
        mViewBiding.ivCarSpeed.hide()
        mViewBiding.tvCarSpeed.hide()
        mViewBiding.ivCarNavi.hide()
        mViewBiding.tvCarNavi.hide()
        mViewBiding.clLeftInfo.show()
        mViewBiding.ivMusicGrove.show()
        mViewBiding.tvMusicGrove.show()
        mViewBiding.tvColorInvert.hide()
        mViewBiding.switchColorInvert.hide()
        for (view in iconImageViewList) {
            val lp = view.layoutParams
            lp.width = 54.dp
            lp.height = 54.dp
            view.layoutParams = lp
        }
        for (view in textViewList) {
            view.textSize = 14f
        }
        val lp = mViewBiding.ivLightUp.layoutParams
        lp.width = 108.dp
        lp.height = 54.dp
        mViewBiding.ivLightUp.layoutParams = lp
        mViewBiding.switchConnect.setThumbResource(R.drawable.ic_switch_connect)
        mViewBiding.switchConnect.setTrackResource(R.drawable.ic_device_switcher_bg)

        val lp1 = mViewBiding.switchConnect.layoutParams
        lp1.width = 108.dp
        lp1.height = 54.dp
        mViewBiding.switchConnect.layoutParams = lp1
    }

    override fun onAMapLocationChanged(location: Location) {
        // Location updates drive the device only while it is a connected lamp and getCurrentMode
        // reports 1 for it.
        val deviceEntity = deviceEntity ?: return
        if (deviceEntity.isConnect && deviceEntity.isLamp()) {
            if (DRouter.build(INaviInfoManager::class.java).getService().getCurrentMode(deviceEntity.ID) != 1) {
                return
            }
            // The preview shows speed times 3.6, truncated: a speed of 12.5 shows "45km/h", and a
            // null speed counts as 0. The device receives the unconverted speed with the invert
            // flag.
            val speed = ((location.speed ?: 0F) * 3.6).toInt()
            mViewBiding.deviceView.showSpeed("${speed}km/h")
            CLog.d(TAG, "onAMapLocationChanged location:$location")

            val isVisible = if (mViewBiding.switchColorInvert.isChecked) 1 else 0
            DRouter.build(IDeviceCommandHandler::class.java).getService().sendD1Command(
                deviceEntity.ble_address ?: "",
                location.speed ?: 0F,
                isVisible
            )
        }
    }

    override fun onSpeedModeChange(deviceId: String, isSpeedOn: Boolean) {
        // Callbacks for other devices are ignored; the UI change is posted to the main thread.
        runOnUiThread {
            if (deviceId == (deviceEntity?.ID ?: "")) {
                if (isSpeedOn) {
                    showSpeedOnUI()
                } else {
                    showSpeedOffUI()
                }
            }
        }
    }

    override fun onNaviModeChange(deviceId: String, isNaviModeOpen: Boolean) {
        // Only the opening of navi mode on this device is handled; it switches the speed display
        // off.
        runOnUiThread { if (isNaviModeOpen && deviceId == (deviceEntity?.ID ?: "")) showSpeedOffUI() }
    }

    private fun showSpeedOnUI() {
        // Dims the playback row and play-count setting to 0.4 while speed is shown;
        // checkEnableWhileSpeedOn blocks those controls in the meantime.
        mViewBiding.deviceView.showSpeed("0km/h")
        mViewBiding.ivCarSpeed.setImageResource(R.drawable.device_icon_car_speed_state_on)
        changeSecondLineViewAlpha(0.4f)
        changePlayTimeSettingAlpha(0.4f)
    }

    private fun showSpeedOffUI() {
        mViewBiding.ivCarSpeed.setImageResource(R.drawable.device_icon_car_speed_state_off)
        // Full opacity returns only for a connected, lit device, checked without a toast; the
        // preview is then redrawn for the current play index.
        if (checkDeviceEnable(false)) {
            changeSecondLineViewAlpha(1f)
            changePlayTimeSettingAlpha(1f)
        }
        updateDeviceImage(mViewModel.isPlayingNum.get())
    }

    /**
     * A null device fails without a message. A disconnected or unlit device fails with a toast
     * unless needToast is false or null, and the unlit message differs for lamps and screens.
     */
    internal fun checkDeviceEnable(needToast: Boolean? = true): Boolean {
        // 是否设备有效
        val device = deviceEntity ?: return false
        // 是否蓝牙连接成功
        if (!device.isConnect) {
            if (needToast == true) {
                showToast(getString(R.string.connect_device_fist))
            }
            return false
        }
        // 是否屏幕点亮
        if (!device.isLightOn()) {
            if (needToast == true) {
                val tips = if (deviceEntity?.isLamp() == true) {
                    getString(R.string.device_turn_light_first)
                } else {
                    getString(R.string.device_turn_on_screen_first)
                }
                showToast(tips)
            }
            return false
        }
        return true
    }

    private fun checkEnableWhileSpeedOn(): Boolean {
        // Blocks the playback controls with a toast while this device is in speed mode.
        val deviceId = deviceEntity?.ID ?: ""
        if (DRouter.build(INaviInfoManager::class.java).getService().isSpeedMode(deviceId)) {
            showToast(getString(R.string.device_speed_on_tips))
            return false
        }
        return true
    }

    private fun checkIsCurrentDevice(bleAddress: String, callback: () -> Unit) {
        // A null deviceEntity never matches, so replies that arrive before a device is loaded are
        // dropped.
        if (deviceEntity?.ble_address == bleAddress) {
            callback()
        }
    }

    private fun refreshPlaylist() {
        // The play index is reset to 0, which updateDeviceImage turns into a lookup at index -1
        // and so no entry. The stored list is loaded, then order 57 is sent, answered by
        // onReceiveGetPlayListSuccess.
        mViewModel.isPlayingNum.set(0)
        mDevicePlaylistViewModel.getLocalPlayList(deviceEntity?.ID ?: "")
        CLog.d(TAG, "发送获取硬件的播放列表指令")
        send1ACommandToGetPlayList()
    }

    private fun changePlayMode() {
        // Asks for the mode after currentLoop; the result comes back on playModeCallback.
        mDevicePlaylistViewModel.changeToNextPlayMode(currentLoop, false)
    }

    private fun turnOffSpeedModeWithCheck(deviceId: String) {
        if (DRouter.build(INaviInfoManager::class.java).getService().getCurrentMode(deviceId) == 1) {
            turnOffSpeedMode(deviceId)
        }
    }

    /**
     * After a firmware upgrade: toast, rerun the binding check, copy the new version number into
     * the entity, hide the badge, send order 20 and reload the playlist.
     */
    internal fun onReceiveUpgradeSuccess(content: Int) {
        showToast(getString(content))
        mViewModel.equipmentBindingCheck(
            DeviceNumberRequest(deviceEntity?.ID.toString())
        )
        deviceEntity?.V = mViewModel.softNewestResponse.value?.versionNo.toString()
        mViewBiding.ivNewVersion.visibility = View.GONE

        val entity =
            SingleDeviceOrderEntity(
                20,
                deviceEntity?.ID.toString(),
                deviceEntity
            )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(entity)
        refreshPlaylist()
    }

    /**
     * 初始化设置屏幕基础数值
     */
    private fun initDeviceInfo(it: DeviceEntity) {
        CLog.d(TAG, "initDeviceInfo $it")
        mViewBiding.tvTitle.text = it.N.toString()
        // Disconnected state: the icon shows Bluetooth when T is 0 and Wi-Fi otherwise, the slide
        // switch replaces the light button, the preview goes black and controls dim to 0.4.
        if (!it.isConnect) {
            if (it.T == 0) {
                mViewBiding.ivIsConnect.setImageResource(R.drawable.ic_ble_off)
            } else {
                mViewBiding.ivIsConnect.setImageResource(R.drawable.ic_wifi_off)
            }
            mViewBiding.switchConnect.setBackgroundResource(R.drawable.shape_device_gray_bg_27dp)

            mViewBiding.switchConnect.visibility = View.VISIBLE
            mViewBiding.ivLightUp.visibility = View.GONE
            mViewBiding.tvSwitch.setText(R.string.sliding_connection)
            mViewBiding.deviceView.showBlackImage()
            viewsChangeAlpha(0.4f)
        } else {
            if (it.T == 0) {
                mViewBiding.ivIsConnect.setImageResource(R.drawable.ic_ble_on)
            } else {
                mViewBiding.ivIsConnect.setImageResource(R.drawable.ic_wifi_on)
            }
            // INVISIBLE keeps the switch's space in the layout while the light button is shown; M
            // equal to 0 counts as lit.
            mViewBiding.switchConnect.visibility = View.INVISIBLE
            mViewBiding.ivLightUp.visibility = View.VISIBLE
            if (it.M == 0) {
                showLightOnUI(it)
            } else {
                showLightOffUI(it)
            }
        }
        // Play count, brightness and play mode come from PN, L and B. L defaults to 1, and a B
        // outside 1 to 3 leaves currentLoop and the mode icon unchanged.
        mViewBiding.tvPlayTimes.text = it.PN.toString()
        mViewBiding.sbBrightness.progress = it.L ?: 1
        when (mViewBiding.sbBrightness.progress) {
            1 -> {
                mViewBiding.ivBrightness1.visibility = View.GONE
                mViewBiding.ivBrightness2.visibility = View.VISIBLE
                mViewBiding.ivBrightness3.visibility = View.VISIBLE
            }

            2 -> {
                mViewBiding.ivBrightness1.visibility = View.VISIBLE
                mViewBiding.ivBrightness2.visibility = View.GONE
                mViewBiding.ivBrightness3.visibility = View.VISIBLE
            }

            3 -> {
                mViewBiding.ivBrightness1.visibility = View.VISIBLE
                mViewBiding.ivBrightness2.visibility = View.VISIBLE
                mViewBiding.ivBrightness3.visibility = View.GONE
            }
        }

        when (it.B) {
            1 -> {
                currentLoop = 1
                mViewBiding.ivPlayMode.setImageResource(R.drawable.ic_device_list_loop)
                mViewBiding.tvPlayMode.setText(R.string.list_loop)
            }

            2 -> {
                currentLoop = 2
                mViewBiding.ivPlayMode.setImageResource(R.drawable.ic_device_list_single)
                mViewBiding.tvPlayMode.setText(R.string.single_loop)
            }

            3 -> {
                currentLoop = 3
                mViewBiding.ivPlayMode.setImageResource(R.drawable.ic_device_loop_random)
                mViewBiding.tvPlayMode.setText(R.string.random)
            }
        }

        // Both run on every redraw, so a connected lamp is asked for its status each time the
        // entity is shown again.
        updateDeviceStatus(it)

        sendCommandToGetDeviceStatus(it)
    }

    internal fun updateDeviceStatus(it: DeviceEntity) {

        // The invert switch follows IV only while the entity is in speed mode; changing it fires
        // the lamp listener, which sends the D3 command to the device.
        if (it.inSpeedMode()) {
            mViewBiding.switchColorInvert.isChecked = it.IV == 1
        }

        // Speed mode resumes only for a connected, lit lamp.
        if (it.inSpeedMode() && it.isConnect && it.isLamp() && it.isLightOn()) {
            val deviceId = deviceEntity?.ID ?: ""
            updateInSpeedMode(deviceId)
        }
    }

    private fun sendCommandToGetDeviceStatus(it: DeviceEntity) {
        // The AB status request goes only to connected lamps; its reply reaches
        // onReceiveCode2DeviceExtraInfo, which calls updateDeviceStatus again.
        if (it.isLamp() && it.isConnect) {
            val sender = DRouter.build(IDeviceCommandHandler::class.java).getService()
            sender.sendABCommandToGetDeviceStatus(it.ble_address ?: "")
        }
    }

    private fun sendD3CommandToInvertColor(deviceEntity: DeviceEntity, colorInvert: Int) {
        val sender = DRouter.build(IDeviceCommandHandler::class.java).getService()
        sender.sendD3ColorInvertCommand(deviceEntity.ble_address ?: "", colorInvert)
    }

    /**
     * One listener for the whole screen. Most overrides call the base method and then act only for
     * the current address through checkIsCurrentDevice; the basic-info and playlist-delete replies
     * act for any address.
     */
    private val mDeviceResponseCallback: AbsDeviceCallbackListener =
        object : AbsDeviceCallbackListener() {

            override fun onReceiveDeviceScreenInfo(dbDeviceEntity: DeviceEntity) {
                super.onReceiveDeviceScreenInfo(dbDeviceEntity)
                val address = dbDeviceEntity.ble_address ?: ""
                checkIsCurrentDevice(address) {
                    // Screen info after a connection is merged into the current entity by
                    // onReceiveDeviceConnectSuccess.
                    onReceiveDeviceConnectSuccess(dbDeviceEntity)
                }
            }

            override fun onDisConnected(bleAddress: String) {
                super.onDisConnected(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    onReceiverDeviceDisconnect(bleAddress)
                }
            }

            override fun onConnectFail(bleAddress: String, msg: String) {
                super.onConnectFail(bleAddress, msg)
                checkIsCurrentDevice(bleAddress) {
                    // Unchecking the switch also runs its disconnect branch; the loading dialog
                    // closes and a prompt offers the Bluetooth settings.
                    mViewBiding.switchConnect.isChecked = false
                    cancelContextLoadingDialog()
                    runOnUiThread {
                        showConnectTipsDialog()
                    }
                }
            }

            override fun onReceiveBrightChangeSuccess(bleAddress: String) {
                super.onReceiveBrightChangeSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    // Closes the dialog opened when the brightness bar was released.
                    cancelLoadingDialog()
                }
            }

            override fun onReceiveBasicInfoChangeSuccess(bleAddress: String) {
                super.onReceiveBasicInfoChangeSuccess(bleAddress)
                // Closes the loading dialog whichever device replied.
                cancelLoadingDialog()
            }

            override fun onReceiveTurnOnLightSuccess(bleAddress: String) {
                super.onReceiveTurnOnLightSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    // Turn-on success passes 0 and turn-off success passes 1 as the new M,
                    // matching initDeviceInfo where M equal to 0 means lit.
                    onReceiverLightChange(bleAddress, 0)
                }
            }

            override fun onReceiveTurnOffLightSuccess(bleAddress: String) {
                super.onReceiveTurnOffLightSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    onReceiverLightChange(bleAddress, 1)
                }
            }

            override fun onReceiveCode180PlayIndexChange(bleAddress: String, srlNum: Int) {
                super.onReceiveCode180PlayIndexChange(bleAddress, srlNum)
                checkIsCurrentDevice(bleAddress) {
                    onReceive180PlayIndexChange(srlNum)
                }
            }

            override fun onReceiveLoopChangeSuccess(bleAddress: String) {
                super.onReceiveLoopChangeSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    cancelLoadingDialog()
                }
            }

            override fun onReceive18ChangePlayTimeSuccess(bleAddress: String) {
                super.onReceive18ChangePlayTimeSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    cancelLoadingDialog()
                }
            }

            override fun onReceivePlayLastOneSuccess(bleAddress: String) {
                super.onReceivePlayLastOneSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    cancelLoadingDialog()
                }
            }

            override fun onReceivePlayNextOneSuccess(bleAddress: String) {
                super.onReceivePlayNextOneSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    cancelLoadingDialog()
                }
            }

            override fun onReceiveGetPlayListSuccess(bleAddress: String, playList: List<Int>) {
                super.onReceiveGetPlayListSuccess(bleAddress, playList)
                checkIsCurrentDevice(bleAddress) {
                    onReceiveGetDevicePlayListSuccess(playList)
                }
            }

            override fun onReceiveCode220AdFileReceiveSuccess(bleAddress: String) {
                super.onReceiveCode220AdFileReceiveSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    onReceive220AdFileReceiveSuccess(bleAddress)
                }
            }

            override fun onReceiveCode38GetAdTypeSuccess(bleAddress: String, adType: Int) {
                super.onReceiveCode38GetAdTypeSuccess(bleAddress, adType)
                checkIsCurrentDevice(bleAddress) {
                    onReceive38GetAdTypeSuccess(bleAddress, adType)
                }
            }

            override fun onReceiveCode2DeviceExtraInfo(bleAddress: String, deviceExtraInfo: CommandABResponseEntity) {
                super.onReceiveCode2DeviceExtraInfo(bleAddress, deviceExtraInfo)
                checkIsCurrentDevice(bleAddress) {
                    // Redraws speed-mode state from the current entity, not from the reply object.
                    deviceEntity?.let { updateDeviceStatus(it) }
                }
            }

            override fun onReceiveCode400UpgradeSuccess(bleAddress: String) {
                super.onReceiveCode400UpgradeSuccess(bleAddress)
                checkIsCurrentDevice(bleAddress) {
                    // The string resource id is passed and shown as a toast by
                    // onReceiveUpgradeSuccess.
                    onReceiveUpgradeSuccess(R.string.device_connect_protocol_upgrade_success)
                }
            }

            override fun onReceiveCode260PlayListDeleteSuccess(bleAddress: String) {
                super.onReceiveCode260PlayListDeleteSuccess(bleAddress)
                // Acts for any address: the dialog closes at once and the playlist is requested
                // again.
                cancelLoadingDialogNow()
                refreshPlaylist()
            }
        }

    /**
     * Views resized together by the lamp and normal layouts; the lists are built on first use.
     */
    private val iconImageViewList by lazy {
        listOf(
            mViewBiding.ivMusicGrove,
            mViewBiding.ivCarSpeed,
            mViewBiding.ivCarNavi,
            mViewBiding.ivAiAssistant
        )
    }

    private val textViewList by lazy {
        listOf(
            mViewBiding.tvMusicGrove,
            mViewBiding.tvSwitch,
            mViewBiding.tvCarSpeed,
            mViewBiding.tvCarNavi,
            mViewBiding.tvAiAssistant
        )
    }

    /**
     * 底部按钮半透明
     */
    private fun changeSecondLineViewAlpha(alpha: Float) {
        mViewBiding.ivPlayMode.alpha = alpha
        mViewBiding.tvPlayMode.alpha = alpha
        mViewBiding.ivLast.alpha = alpha
        mViewBiding.ivNext.alpha = alpha
        mViewBiding.ivList.alpha = alpha
    }

    private fun changePlayTimeSettingAlpha(alpha: Float) {
        mViewBiding.tvPlayTimesTitle.alpha = alpha
        mViewBiding.tvPlayTimes.alpha = alpha
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the play-count picker first; the next back press goes to the default
        // handling.
        if (mViewBiding.llTimes.visibility == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            mViewBiding.llTimes.visibility = View.GONE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Teardown unregisters the navi listener, lets the navi manager decide whether to exit for
        // this device, sends order 59 for a loaded device, and removes the BLE and location
        // listeners.
        super.onDestroy()
        DRouter.build(IDeviceInfoManager::class.java).getService().unRegisterNaviModeListener(this)
        DRouter.build(INaviInfoManager::class.java).getService().exitWithJudge(deviceEntity?.ID ?: "")
        deviceEntity?.let { sendCommandToDisallowSendPlayNumIndex(it) }
        DRouter.build(IDTBleManager::class.java).getService()
            .removeDeviceCallbackListener(mDeviceResponseCallback)
        DRouter.build(IDTLocationManager::class.java).getService().removeLocationListener(this)
    }

    internal fun onReceive180PlayIndexChange(srlNum: Int) {
        // Index reports redraw the preview only while connected and lit; otherwise the preview
        // goes black.
        if (deviceEntity?.isConnect == true && deviceEntity?.isLightOn() == true) {
            setPlayingNum(srlNum = srlNum)
        } else {
            mViewBiding.deviceView.showBlackImage()
        }
    }

    internal fun onReceive220AdFileReceiveSuccess(bleAddress: String) {
        // After the device confirms the ad file, the ad row is stored locally, the server is told
        // the ad was renewed for this device, and the playlist reloads. Each value comes from the
        // last ad response and is null if none arrived.
        DRouter.build(IDeviceDBManager::class.java).getService().insert(
            PlayListEntity(
                1,
                mViewModel.deviceAdResponse.value?.adUrl,
                "shopAdPic",
                mViewModel.deviceAdResponse.value?.wide,
                mViewModel.deviceAdResponse.value?.hide,
                mViewModel.deviceAdResponse.value?.playNum,
                mViewModel.deviceAdResponse.value?.deviceId,
                1
            )
        )
        mViewModel.adRenew(
            AdRenewRequest(
                mViewModel.deviceAdResponse.value?.adUrl.toString(),
                deviceEntity?.ID.toString()
            )
        )
        refreshPlaylist()
    }

    internal fun onReceive38GetAdTypeSuccess(bleAddress: String, adType: Int) {
        // An adType of 0 (the device holds no ad) syncs the ad file; any other value reloads the playlist.
        if (adType == 0) {
            lifecycleScope.launch { AdTypeSync(this@BleDeviceDetailActivity).run() }
        } else {
            refreshPlaylist()
        }
    }

    /**
     * Reply order: close the dialog, send order 58 so the device reports its play index, store the
     * numbers, then either fetch file details from the server or show the default image, and
     * finally ask for device info after a short delay.
     */
    internal fun onReceiveGetDevicePlayListSuccess(fileList: List<Int>) {
        CLog.d(TAG, "GET_DEVICE_PLAYLIST_SUCCESS 获取设备播放列表成功")
        runOnUiThread {
            cancelLoadingDialog()
        }
        // 发送允许设备发送文件序号
        send1CCommandToAllowSendPlayNumIndex()

        mDevicePlaylistViewModel.updateCarScreenList(
            deviceEntity?.ID ?: "",
            fileList
        )

        // An empty list shows the default image, and for shop devices puts the ad URL into the
        // first local entry.
        if (fileList.isNotEmpty()) {
            mDevicePlaylistViewModel.getDevicePlayListFromServer(
                DeviceFileListRequestBody(
                    deviceEntity?.ID.toString(),
                    fileList
                )
            )
        } else {
            mViewBiding.deviceView.showDefaultImage()
            showShopDeviceFirstPlace()
        }

        lifecycleScope.launch {
            delay(100) // 延时100毫秒
            sendAFCommandToGetDeviceInfo()
        }
    }

    internal fun onReceiverDeviceDisconnect(bleAddress: String) {
        // Sets TCP to 0 and redraws the disconnected state; unchecking the switch also runs its
        // disconnect branch.
        if (bleAddress == deviceEntity?.ble_address) {
            deviceEntity?.TCP = 0
            deviceEntity?.let {
                initDeviceInfo(it)
                cancelLoadingDialog()
                mViewBiding.switchConnect.isChecked = false
            }
        }
    }

    internal fun onReceiverLightChange(bleAddress: String, status: Int) {
        // The dialog closes even for another address. The status is stored in M, and going dark
        // also leaves speed mode when getCurrentMode reports 1. Devices reported as BLE V2 get
        // order 58 again.
        runOnUiThread { cancelLoadingDialog() }
        val device = deviceEntity ?: return
        if (bleAddress == device.ble_address) {
            device.M = status
            if (device.isLightOn()) {
                showLightOnUI(device)
            } else {
                showLightOffUI(device)
                turnOffSpeedModeWithCheck(device.ID)
            }
        }

        if (deviceEntity?.isBleDeviceV2() == true) {
            send1CCommandToAllowSendPlayNumIndex()
        }
    }

    private fun afterBindDevice() {
        // Shop LED types go to the ad check. In social builds an auth launch gets the take-photo
        // prompt, otherwise an ad device whose status is no_auth gets the auth tips dialog; other
        // cases stop here.
        val equipment = mViewModel.equipmentCheckResponse.value ?: return
        if (equipment.ledType == "shop") {
            checkAdDevice()
        } else if (DRouter.build(IEnvConfig::class.java).getService().isSocial()) {
            if (needShowToAuth()) {
                showToAuthDeviceDialog(deviceEntity!!)
            } else if (deviceEntity?.isAdDevice() == true) {
                if (equipment.authenticationStatus == "no_auth") {
                    showAuthDeviceDialog()
                }
            }
        }
    }

    private fun needShowToAuth(): Boolean {
        // True when the current intent or the last onNewIntent carried FROM_SOURCE_AUTH.
        val source = intent.getStringExtra(FROM_SOURCE) ?: ""
        return source == FROM_SOURCE_AUTH || mIsFromAuth
    }

    private fun sendAFCommandToGetDeviceInfo() {
        val device = deviceEntity ?: return
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendAFCommandToDevice(device.ble_address ?: "")
    }

    private fun lightUpOrRest(isLightUp: Int? = 0, deviceId: String) {
        // M equal to 0 sends order 56; any other value, including null, sends 55. For example, M 0
        // sends 56 and M 1 sends 55.
        CLog.d(TAG, "lightUpOrRest $isLightUp")
        val entity =
            if (isLightUp == 0) {
                SingleDeviceOrderEntity(
                    56,
                    deviceId,
                    deviceEntity
                )
            } else {
                SingleDeviceOrderEntity(
                    55,
                    deviceId,
                    deviceEntity
                )
            }
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(
            entity
        )
    }

    internal fun onReceiveDeviceConnectSuccess(it: DeviceEntity) {
        val itID = it.ID
        val currentDeviceID = deviceEntity?.ID
        // Applies only when the reported ID is the current one. The new entity keeps the old BLE
        // address, name and shop flag, its B becomes currentLoop (1 when null) and is saved as the
        // play mode, TCP is set to 1 before redrawing, and a lit device gets the firmware check.
        if (itID == currentDeviceID) {
            val shop = deviceEntity?.isShop ?: ""
            it.ble_address = deviceEntity?.ble_address
            it.ble_name = deviceEntity?.ble_name
            deviceEntity = it
            it.isShop = shop
            currentLoop = it.B ?: 1
            mDevicePlaylistViewModel.savePlayMode(currentLoop)
            deviceEntity?.let { entity ->
                entity.TCP = 1
                initDeviceInfo(entity)
            }

            if (it.isLightOn()) {
                val softNewestRequest =
                    SoftNewestRequest(
                        it.N,
                        it.V,
                        it.W.toString(),
                        it.H.toString(),
                        it.S
                    )
                mViewModel.softNewest(softNewestRequest)
            }

            it.authenticationStatus = deviceEntity?.authenticationStatus
            sendCommandToGetDeviceStatus(it)
            cancelLoadingDialog()
            cancelContextLoadingDialog()
        }
    }

    private fun showGuide(it: String) {
        // Text containing http or .html opens in a web page; anything else appears in a message
        // dialog with one OK action.
        if (it.contains("http") || it.contains(".html")) {
            DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(this, it)
        } else {
            HisignDialog
                .MessageDialogBuilder(this)
                .setMessage(it)
                .addAction("OK") { _, _ ->
                }
                .show()
        }
    }

    private fun showLightOffUI(it: DeviceEntity) {
        // Unlit state: the button offers turning on, worded for lamps or screens, the controls dim
        // and the preview goes black.
        mViewBiding.ivLightUp.setImageResource(R.drawable.ic_device_detail_light_on)
        mViewBiding.tvSwitch.text = getTurnOnText(it)
        viewsChangeAlpha(0.4f)
        mViewBiding.deviceView.showBlackImage()
    }

    private fun getTurnOnText(it: DeviceEntity): String {
        if (it.isLamp()) {
            return getString(R.string.device_lamp_light_on)
        }
        return getString(R.string.lighting_up)
    }

    private fun viewsChangeAlpha(alpha: Float) {
        changeSecondLineViewAlpha(alpha)
        changePlayTimeSettingAlpha(alpha)
        mViewBiding.tvBrightnessAdjustment.alpha = alpha
        mViewBiding.tvLow.alpha = alpha
        mViewBiding.tvHigh.alpha = alpha
        mViewBiding.vSeekbarBg.alpha = alpha
        mViewBiding.sbBrightness.alpha = alpha
        mViewBiding.ivBrightness1.alpha = alpha
        mViewBiding.ivBrightness2.alpha = alpha
        mViewBiding.ivBrightness3.alpha = alpha
        mViewBiding.tvChangePwdTitle.alpha = alpha
        mViewBiding.ivMusicGrove.alpha = alpha
        mViewBiding.tvMusicGrove.alpha = alpha
        mViewBiding.ivCarSpeed.alpha = alpha
        mViewBiding.tvCarSpeed.alpha = alpha
        mViewBiding.ivCarNavi.alpha = alpha
        mViewBiding.tvCarNavi.alpha = alpha
        mViewBiding.ivAiAssistant.alpha = alpha
        mViewBiding.tvAiAssistant.alpha = alpha
        mViewBiding.tvColorInvert.alpha = alpha
        mViewBiding.switchColorInvert.alpha = alpha
        // Alpha 1 enables the invert switch and brightness bar; any other alpha disables them, so
        // dimmed also means inert for these two.
        mViewBiding.switchColorInvert.isEnabled = alpha == 1f
        mViewBiding.sbBrightness.isEnabled = alpha == 1f
    }

    private fun showLightOnUI(it: DeviceEntity) {
        mViewBiding.ivLightUp.setImageResource(R.drawable.ic_device_detail_light_off)
        mViewBiding.tvSwitch.text = getTurnOffText(it)
        viewsChangeAlpha(1f)
        // Lit state shows the default image until a play index is known.
        if (mViewModel.isPlayingNum.get() == 0) {
            mViewBiding.deviceView.showDefaultImage()
        } else {
            updateDeviceImage(mViewModel.isPlayingNum.get())
        }
    }

    private fun getTurnOffText(it: DeviceEntity): String {
        if (it.isLamp()) {
            return getString(R.string.device_lamp_light_off)
        }

        return getString(R.string.resting_screen)
    }

    internal fun showShopDeviceFirstPlace() {
        // Applies when isShop is "YES" in any letter case and the last ad response has a URL.
        if (deviceEntity?.isShop.equals("YES", true)) {
            if (!TextUtils.isEmpty(mViewModel.deviceAdResponse.value?.adUrl)) {
                mDevicePlaylistViewModel.updateFirstLocalPlayListUrl(mViewModel.deviceAdResponse.value?.adUrl ?: "")
            }
        }
    }

    /**
     * 发送1C指令，允许设备发送文件序号
     */
    private fun send1CCommandToAllowSendPlayNumIndex() {
        CLog.d(TAG, "1C 发送允许发送文件序号命令")
        val entity =
            SingleDeviceOrderEntity(
                58,
                deviceEntity?.ID.toString(),
                deviceEntity
            )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(entity)
    }

    private fun send1ACommandToGetPlayList() {
        CLog.d(TAG, "1A 获取硬件的播放列表指令")
        val entity =
            SingleDeviceOrderEntity(
                57,
                deviceEntity?.ID.toString(),
                deviceEntity
            )
        // Order 57 is answered by onReceiveGetPlayListSuccess.
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(entity)
    }

    @SuppressLint("SetTextI18n")
    internal fun setPlayingNum(srlNum: Int) {
        srlNum.toString()
        // The update waits until the activity is resumed, so an index reported in the background
        // is applied on return. The index is 1-based: 3 selects the third local entry.
        lifecycleScope.launchWhenResumed {
            mViewModel.isPlayingNum.set(srlNum)
            updateDeviceImage(srlNum)
        }
    }

    private fun checkAdDevice() {
        // Requests the ad for this device with its width and height, 0 when unknown; the answer
        // arrives on deviceAdResponse.
        mViewModel.deviceAd(
            DeviceAdRequest(
                deviceEntity?.ID.toString(),
                deviceEntity?.W ?: 0,
                deviceEntity?.H ?: 0
            )
        )
    }

    private fun updateDeviceImage(srlNum: Int) {
        val mode = DRouter.build(INaviInfoManager::class.java).getService().getCurrentMode(deviceEntity?.ID ?: "")
        CLog.d(TAG, "current mode $mode")
        // The preview follows the playlist only when getCurrentMode reports -1; in other modes the
        // view is left as it is.
        if (mode != -1) {
            return
        }
        // 更新设备状态和相应的图片
        val localPlayListEntity = mDevicePlaylistViewModel.localPlaylist.getOrNull(srlNum - 1)
        CLog.d(TAG, "localPlayListEntity $localPlayListEntity")
        if (localPlayListEntity != null) {
            localPlayListEntity.isPlaying = true
            if (deviceEntity?.isLightOn() == true) {
                mViewBiding.deviceView.showDeviceFrameGif(localPlayListEntity.file_url ?: "")
            } else {
                mViewBiding.deviceView.showBlackImage()
            }
        } else {
            if (deviceEntity?.isLightOn() == true) {
                mViewBiding.deviceView.showDefaultImage()
            } else {
                mViewBiding.deviceView.showBlackImage()
            }
        }
    }

    private fun showAuthDeviceDialog() {
        val deviceId = deviceEntity?.ID ?: ""
        // Skipped once the per-device CLICK_NEXT_TIME flag is stored as true.
        if (DataStoreUtils.getSyncData(deviceId + "CLICK_NEXT_TIME", false)) {
            return
        }
        DRouter.build(IV2DevicePageManager::class.java).getService()
            .getDeviceAuthTipsDialogFragment(deviceId, deviceEntity, 1)
            .show(supportFragmentManager, "DeviceAuthTipsDialogFragment")
    }

    private fun showConfirmDisconnectDialog(device: DeviceEntity) {
        // Confirming sets TCP to 0, saves the entity, disconnects by address and leaves speed mode
        // when getCurrentMode reports 1.
        runOnUiThread {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(getString(R.string.whether_disconnect_device))
                .addAction(R.string.cancel) { _: HisignDialog?, _: Int -> }
                .addAction(
                    0,
                    R.string.disconnect,
                    3
                ) { _: HisignDialog?, _: Int ->
                    device.TCP = 0
                    DRouter.build(IDeviceDBManager::class.java).getService().insert(device)
                    DRouter.build(IDTBleManager::class.java).getService().disconnectDevice(device.ble_address ?: "")
                    turnOffSpeedModeWithCheck(deviceEntity?.ID ?: "")
                }
                .show()
        }
    }

    internal fun showConnectTipsDialog() {
        // The second action opens the system Bluetooth settings screen.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage(getString(R.string.device_cannot_connect_ble))
            .addAction(R.string.cancel) { _: HisignDialog?, _: Int -> }
            .addAction(getString(R.string.device_to_setting)) { _: HisignDialog?, _: Int ->
                startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
            }
            .show()
    }

    /**
     * Held so that a binding check arriving while the dialog is open does not show another one.
     */
    private var mEquipmentBindingDialog: HisignDialog? = null
    private fun showEquipmentDialog() {
        if (mEquipmentBindingDialog != null && mEquipmentBindingDialog!!.isShowing) {
            return
        }
        // Trial closes the loading dialogs and goes to the ad check; bind saves the binding, whose
        // result arrives on bindDeviceSuccess or bindFailed.
        mEquipmentBindingDialog = HisignDialog.MessageDialogBuilder(this)
            .setTitle(R.string.binding_device)
            .setMessage(R.string.binding_device_tips)
            .addAction(R.string.trial) { _: HisignDialog?, _: Int ->
                cancelLoadingDialogNow()
                cancelContextLoadingNow()
                checkAdDevice()
            }
            .addAction(R.string.bind) { _: HisignDialog?, _: Int ->
                val connectType = if (deviceEntity?.T == 0) "Bluetooth" else "WiFi"
                mViewModel.equipmentBindingSave(
                    EquipmentBindingSaveRequest(
                        connectType,
                        deviceEntity?.N.toString(),
                        deviceEntity?.ID.toString(),
                        deviceEntity?.H ?: 0,
                        deviceEntity?.W ?: 0,
                        deviceEntity?.S ?: ""
                    )
                )
            }
            .show()
    }

    private fun showToAuthDeviceDialog(device: DeviceEntity) {
        CLog.d(TAG, "showToAuthDeviceDialog serverAuthState ${device.serverAuthState}")
        CLog.d(TAG, "showToAuthDeviceDialog authenticationStatus ${device.authenticationStatus}")
        // Shown only for auth launches whose server state is unauthenticated; choosing to
        // authenticate opens the photo screen and closes this one.
        if (needShowToAuth() && device.serverNoAuth()) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(getString(R.string.device_connect_success_to_auth_or_not))
                .addAction(R.string.cancel) { _: HisignDialog?, _: Int -> }
                .addAction(R.string.device_auth_immediately) { _: HisignDialog?, _: Int ->
                    DRouter.build(IV2DevicePageManager::class.java).getService()
                        .startTakePhotoForAuthActivity(this, deviceEntity?.ID ?: "", deviceEntity)
                    finish()
                }
                .show()
        }
    }

    private fun showToast(msg: String) {
        // Toasts go through the IToast service rather than the toast extension used elsewhere in
        // this class.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * 发送禁止设备发送文件序号
     */
    private fun sendCommandToDisallowSendPlayNumIndex(deviceEntity: DeviceEntity) {
        val entity =
            SingleDeviceOrderEntity(
                59,
                deviceEntity.ID.toString(),
                deviceEntity
            )
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendSingleOrder(entity)
    }

    internal fun showUpgradeDialog(context: Context) {
        // Opened through the show_upgrade_dialog event; confirming opens the about screen.
        HisignDialog.MessageDialogBuilder(context)
            .setMessage("暂不支持，点击确定前往检查更新")
            .addAction("取消") { _, _ -> }
            .addAction("确定") { _, _ ->
                DRouter.build(IPersonalPageManager::class.java).getService().startAboutActivity(context)
            }
            .show()
    }

    internal fun updateSoftware(it: SoftNewestResponse) {
        // The file is saved under the last path segment of the link, so a link ending in
        // /fw/v2.bin becomes v2.bin in the downloads directory; the local path then arrives on
        // softNewestPath.
        val parts = it.fileLink.split("/")
        val fileName = parts[parts.size - 1]
        val downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val path = "${downloadDir?.absolutePath}${File.separator}$fileName"
        mViewModel.downloadVersionFile(it.fileLink, path)
    }

    internal var mIsShowingUpgradeDialog = false
}
