package com.tornerex.brileren.ui.device.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.view.View
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.export.entity.DeviceUpgradeEntity
import com.android.ddat.taskexport.ITaskPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.SoftNewestRequest
import com.tornerex.brileren.data.bean.response.Record
import com.tornerex.brileren.databinding.ActivityDeviceInfoBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brileren.social.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import java.io.File

class DeviceInfoActivity : BaseActivity<ActivityDeviceInfoBinding>() {

    /**
     * Device being shown, taken from the "deviceEntity" intent extra in initView; it stays null
     * when an equipmentRecord extra is present, and the firmware, auth and play-time actions all
     * read it, falling back to an empty ID or doing nothing when it is null.
     */
    var deviceEntity: DeviceEntity? = null
    /**
     * Record read from the "equipmentRecord" intent extra; when present, it fills the info rows
     * instead of deviceEntity.
     */
    var equipmentRecord: Record? = null

    /**
     * Assigned in initData; any use before that, such as from refreshDeviceAuth in onResume,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: DeviceInfoViewModel

    /**
     * 设备基本信息
     */
    @SuppressLint("SetTextI18n")
    private fun initBaseInfo() {
        // Calling toString on a nullable value gives the text "null" for a null entity, so
        // initData calls this only after checking deviceEntity.
        mViewBiding.tvDeviceName.text = deviceEntity?.N.toString()
        mViewBiding.tvSerialNumber.text = deviceEntity?.ID.toString()
        mViewBiding.tvScreenHeight.text = deviceEntity?.H.toString()
        mViewBiding.tvScreenWidth.text = deviceEntity?.W.toString()
        // T equal to 0 shows "Bluetooth"; any other value, or a null entity, shows "WiFi".
        mViewBiding.tvConnectMode.text = if (deviceEntity?.T == 0) "Bluetooth" else "WiFi"
        mViewBiding.tvFirmwareVersion.text = deviceEntity?.V.toString()
    }

    /**
     * 设备基本信息
     */
    @SuppressLint("SetTextI18n")
    private fun initRquipmentRecord(record: Record?) {
        // A record has no firmware data, so the firmware row is hidden and the bind-time row and
        // its divider are shown in its place.
        mViewBiding.tvDeviceFirmware.visibility = View.GONE
        mViewBiding.clDeviceFirmware.visibility = View.GONE
        mViewBiding.vLine5.visibility = View.VISIBLE
        mViewBiding.tvBindTimeTitle.visibility = View.VISIBLE
        mViewBiding.tvBindTime.visibility = View.VISIBLE
        mViewBiding.tvDeviceName.text = record?.deviceName ?: ""
        mViewBiding.tvSerialNumber.text = record?.number ?: ""
        // A null high or wide shows as "0" rather than "null".
        mViewBiding.tvScreenHeight.text = (record?.high ?: 0).toString()
        mViewBiding.tvScreenWidth.text = (record?.wide ?: 0).toString()
        mViewBiding.tvConnectMode.text = record?.connectionType ?: ""
        mViewBiding.tvBindTime.text = record?.equipmentTime ?: ""
    }

    /***
     * 刷新设备审核状态
     ***/
    private fun refreshDeviceAuth() {
        // The auth row appears only for ad devices when the routed environment config reports
        // social mode; the state fetch is keyed by device ID, or "" if it is missing.
        if (deviceEntity?.isAdDevice() == true && DRouter.build(IEnvConfig::class.java).getService().isSocial()) {
            mViewModel.getDeviceAuthState(deviceEntity?.ID ?: "")
            mViewBiding.clDeviceAd.show()
        } else {
            mViewBiding.clDeviceAd.hide()
        }
    }


    override fun initData() {
        // Must run before any observer or click handler touches mViewModel.
        mViewModel = getViewModel(DeviceInfoViewModel::class.java)
        // The two fill paths never both apply to one intent, because initView sets deviceEntity
        // only when the equipmentRecord extra is absent.
        if (deviceEntity != null) {
            initBaseInfo()
        }
        equipmentRecord = intent.getParcelableExtra<Parcelable>("equipmentRecord") as? Record
        equipmentRecord?.let {
            initRquipmentRecord(it)
        }
        // Fires when the firmware check started by onUpgradeCheckClick returns a newer version.
        mViewModel.softNewestResponse.observe(this) {
            // An isForce value of 2 shows a dialog that cannot be cancelled and has only an
            // upgrade button; any other value also offers cancel.
            if (it.isForce == 2) {
                //强制升级
                HisignDialog.MessageDialogBuilder(this@DeviceInfoActivity).setMessage(R.string.new_device_force_tips)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addAction(R.string.upgrade_now, object : HisignDialogAction.ActionListener {
                        override fun onClick(dialog: HisignDialog?, index: Int) {
                            // The file keeps the last path segment of the link, e.g.
                            // ".../fw/a.MVA" saves as "a.MVA" in the app's external Downloads
                            // folder.
                            val fileName = it.fileLink.split("/").lastOrNull()
                                ?: "${System.currentTimeMillis()}.MVA"
                            val fileDir: File? = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                            val absolutePath = "${fileDir?.absolutePath}${File.separator}$fileName"
                            // Starts the download; the path later posted to softNewestPath is what
                            // the observer below sends to the device.
                            mViewModel.downloadFile(it.fileLink, absolutePath)
                            dialog?.dismiss()
                        }
                    })
                    .show()
            } else {
                //普通升级
                HisignDialog.MessageDialogBuilder(this@DeviceInfoActivity)
                    .setMessage(R.string.new_device_version_tips)
                    .addAction(R.string.cancel, object : HisignDialogAction.ActionListener {
                        override fun onClick(dialog: HisignDialog?, index: Int) {
                            dialog?.dismiss()
                        }
                    })
                    .addAction(R.string.upgrade, object : HisignDialogAction.ActionListener {
                        override fun onClick(dialog: HisignDialog?, index: Int) {
                            // Same path building as the forced branch, so both branches save to
                            // the same location.
                            val fileName = it.fileLink.split("/").lastOrNull()
                                ?: "${System.currentTimeMillis()}.MVA"
                            val fileDir: File? = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                            val absolutePath = "${fileDir?.absolutePath}${File.separator}$fileName"
                            mViewModel.downloadFile(it.fileLink, absolutePath)
                            dialog?.dismiss()
                        }
                    })
                    .show()
            }
        }
        // A posted download path is sent to the device only when deviceEntity is set; with a
        // record-only screen nothing happens.
        mViewModel.softNewestPath.observe(this) {
            deviceEntity?.let { entity ->
                showProgressDialog(resources.getString(R.string.updating))
                // A missing Bluetooth address is passed on as an empty string.
                val bleAddress = entity.ble_address ?: ""
                // The version number comes from the last check response; without one, the observer
                // returns and sends nothing.
                val softNewestResponse = mViewModel.softNewestResponse.value ?: return@observe
                // W and H default to 16 and S to "1" when those fields are null.
                val upgradeEntity = DeviceUpgradeEntity(
                    it,
                    deviceEntity?.W ?: 16,
                    deviceEntity?.H ?: 16,
                    deviceEntity?.S ?: "1",
                    softNewestResponse.versionNo,
                    deviceEntity?.MCU
                )
                // The upgrade command goes through the routed command handler service, addressed
                // by the Bluetooth address.
                DRouter.build(IDeviceCommandHandler::class.java)
                    .getService().send5CUpgradeCommand(bleAddress, upgradeEntity)
            }
        }
        // A null status becomes "", which updateDeviceAuthUI treats as not yet authenticated.
        mViewModel.deviceAuthStateCallback.observe(this) {
            updateDeviceAuthUI(it.authenticationStatus ?: "")
            //设备使用时长
            mViewBiding.tvDeviceAdDuring.text = it.formatUseDuration()
        }

        // The Int payload is ignored; any post to "show_upgrade_dialog" while this activity's
        // lifecycle is active shows the loading view.
        LiveEventBus.get<Int>("show_upgrade_dialog").observe(this) {
            lifecycleScope.launch {
                onShowUpgradeDialog()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A record takes precedence: deviceEntity is read only when no record was passed.
        equipmentRecord = intent.getParcelableExtra<Parcelable>("equipmentRecord") as? Record
        if (equipmentRecord == null) {
            val entity = intent.getParcelableExtra<DeviceEntity>("deviceEntity")
            if (entity != null) {
                this.deviceEntity = entity
            }
        }

        mViewBiding.ivBack.setOnClickListener { onBackClick(it) }
        mViewBiding.ivFirmwareUpdateArrow.setOnClickListener {
            onUpgradeCheckClick(it)
        }
        // The "needToUpgrade" extra, false by default, only toggles the update badge; it does not
        // start a check.
        if (intent.getBooleanExtra("needToUpgrade", false)) {
            mViewBiding.ivCheckedUpdate.visibility = View.VISIBLE
        } else {
            mViewBiding.ivCheckedUpdate.visibility = View.GONE
        }
        mViewBiding.tvDeviceState.setOnClickListener {
            onDeviceAuthClick(it)
        }
        mViewBiding.tvDeviceAdDuring.setOnClickListener {
            onPlayTimeClick(it)
        }
        // The help icon delegates to the title, so both open the rules.
        mViewBiding.ivDeviceAdDuringTitleQa.setOnClickListener {
            onUpgradeButtonClick(it)
        }
        mViewBiding.tvDeviceAdDuringTitle.setOnClickListener {
            onRulesClick(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the auth state is fetched again after returning from the
        // photo-auth screen.
        refreshDeviceAuth()
    }

    override fun getViewBiding(): ActivityDeviceInfoBinding {
        return ActivityDeviceInfoBinding.inflate(layoutInflater)
    }

    private fun onRulesClick(it: View) {
        // Rules already held by the ViewModel are shown; a null or empty value starts a fetch
        // instead, and that tap opens no dialog.
        mViewModel.rules.value?.let {
            if (it.isEmpty()) {
                mViewModel.getDuringStatisticRules()
            } else {
                showRules(it)
            }
        } ?: mViewModel.getDuringStatisticRules()
    }

    private fun showRules(rules: String) {
        HisignDialog.MessageDialogBuilder(this@DeviceInfoActivity)
            .setMessage(rules)
            .addAction(0, "我知道了", 0, object : HisignDialogAction.ActionListener {
                override fun onClick(dialog: HisignDialog?, index: Int) {
                    dialog?.dismiss()
                }
            })
            .show()
    }

    private fun onUpgradeButtonClick(it: View) {
        mViewBiding.tvDeviceAdDuringTitle.performClick()
    }

    private fun onPlayTimeClick(it: View) {
        // Opens the play-time statistics list for this device ID, or "" when there is no entity.
        DRouter.build(ITaskPageManager::class.java).getService()
            .startDevicePlayTimeStatisticListActivity(this, deviceEntity?.ID ?: "")
    }

    private fun onDeviceAuthClick(it: View) {
        deviceEntity?.let {
            // Only devices that serverNoAuth reports as not authenticated react to the tap; other
            // states ignore it.
            if (it.serverNoAuth()) {
                //先判断是否已经连接设备，未连接则提示设备连接一遍
                if (DRouter.build(IV2DeviceManager::class.java).getService()
                        .isDeviceConnect(deviceEntity?.ID ?: "")
                ) {
                    // With a live connection, the photo-auth screen opens with the entity;
                    // otherwise the dialog asks the user to connect first.
                    DRouter.build(IV2DevicePageManager::class.java)
                        .getService().startTakePhotoForAuthActivity(
                            this, deviceEntity?.ID ?: "", deviceEntity
                        )
                } else {
                    HisignDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.device_need_connect_for_auth)
                        .addAction(R.string.cancel) { dialog, index -> ignoreDialogAction(dialog, index) }
                        .addAction(R.string.device_to_connect) { dialog, index ->
                            onAuthConnectConfirm(dialog, index)
                        }
                        .show()
                }
            }
        }
    }

    /**
     * 取消按钮：不做任何处理
     */
    private fun ignoreDialogAction(dialog: HisignDialog?, index: Int) {

    }

    /**
     * Sets TCP to 0 on the entity before passing it to the device detail screen, then finishes so
     * the user does not come back to this screen.
     */
    private fun onAuthConnectConfirm(dialog: HisignDialog?, index: Int) {
        deviceEntity?.TCP = 0
        DRouter.build(IV2DevicePageManager::class.java)
            .getService().startDeviceDetailActivityForAuth(this, deviceEntity)
        finish()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onUpgradeCheckClick(view: View) {
        // Both preconditions must hold before the check: TCP must be 1 and M must be 0. A null
        // entity fails the first test (null != 1) and only gets the toast.
        if (deviceEntity?.TCP != 1) {
            toast(resources.getString(R.string.connect_device_fist))
            return
        }
        if (deviceEntity?.M != 0) {
            toast(resources.getString(R.string.lighting_up_first))
            return
        }

        // Each field is sent as its toString text, so null fields travel as "null".
        mViewModel.softNewest(
            SoftNewestRequest(
                deviceEntity?.N.toString(),
                deviceEntity?.V.toString(),
                deviceEntity?.W.toString(),
                deviceEntity?.H.toString(),
                deviceEntity?.S.toString()
            )
        )

    }

    private suspend fun onShowUpgradeDialog() {
        // Switches to the main thread before showing the loading view, since it touches UI.
        withContext(Dispatchers.Main) {
            showContextLoading(resources.getString(R.string.device_updating))
        }
    }

    /**
     * 更新设备认证状态显示
     */
    private fun updateDeviceAuthUI(state: String) {
        // The state is also stored on the entity, so later reads of deviceEntity see the latest
        // server result.
        deviceEntity?.serverAuthState = state
        // Only "pass_auth" and "in_auth" are recognised; any other string, including "", falls to
        // the not-authenticated style.
        when (state) {
            "pass_auth" -> {//已过审
                mViewBiding.tvDeviceState.text = getString(R.string.device_authed)
                mViewBiding.tvDeviceState.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
                // Passed and in-review states drop the arrow, since tapping does nothing for them.
                mViewBiding.tvDeviceState.setCompoundDrawables(null, null, null, null)
            }
            "in_auth" -> {//审核中
                mViewBiding.tvDeviceState.text = getString(R.string.device_auth_inreview)
                mViewBiding.tvDeviceState.setTextColor(ContextCompat.getColor(this, R.color.c_fc7f01))
                mViewBiding.tvDeviceState.setCompoundDrawables(null, null, null, null)
            }
            else -> {//未认证
                mViewBiding.tvDeviceState.text = getString(R.string.device_auth_not_yet)
                mViewBiding.tvDeviceState.setTextColor(ContextCompat.getColor(this, R.color.c_333333))
                val drawable = ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_arrow_right_gray
                )
                // setCompoundDrawables uses the drawable's own bounds, so without setBounds the
                // arrow would have zero size and not be drawn.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                mViewBiding.tvDeviceState.setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

}
