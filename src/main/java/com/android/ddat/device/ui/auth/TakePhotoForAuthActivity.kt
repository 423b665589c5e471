/*
 * Runs a device-authentication screen over BLE. On start it registers a callback for the device's
 * BLE address and asks the view model for an auth code, which an observer sends to the device to
 * display. After a camera-permission check, the user takes a photo cropped to 4:3; its local path
 * enables submit, and submitting goes through the view model. A successful submit sends a command
 * asking the device for its auth status, which the callback stores. Each resume re-checks the BLE
 * connection and offers to leave or to go connect.
 */
package com.android.ddat.device.ui.auth

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import tornerex.brileren.data.bean.database.DeviceEntity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.R
import com.android.ddat.device.databinding.ActivityDeviceAuthBinding
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R.color
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.brileren.ui.imagepicker.presenter.WeChatPresenter
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.tornerex.brileren.ui.imagepicker.ImagePicker
import com.didi.drouter.api.DRouter
import com.hjq.permissions.XXPermissions

class TakePhotoForAuthActivity : BaseActivity<ActivityDeviceAuthBinding>() {

    /**
     * Created lazily; the first access is in initData, through initObserver.
     */
    private val mViewModel: DeviceAuthViewModel by lazy {
        getViewModel(DeviceAuthViewModel::class.java)
    }

    /**
     * Empty string when the intent lacks the extra, and that empty value is still passed to
     * getAuthCode and submitAuth.
     */
    private val mDeviceNumber: String by lazy {
        intent?.getStringExtra(DEVICE_NUMBER) ?: ""
    }

    /**
     * When this is absent, every BLE call below falls back to an empty address and the dialog's
     * connect action does nothing.
     */
    private val mDeviceExportEntity: DeviceEntity? by lazy {
        intent?.getParcelableExtra(DEVICE_EXPORT_ENTITY)
    }

    /**
     * Last auth status the device reported; it stays null until a reply arrives and is only
     * written by the callback.
     */
    private var mCurrentDeviceAuthState: Int? = null

    /**
     * Registered in initData and removed in onDestroy, so device replies reach this screen only
     * while it exists.
     */
    private val deviceResponseCallback = object : AbsDeviceCallbackListener() {
        /**
         * 指令35 设备返回的设备认证状态
         */
        override fun onReceiveCode35DeviceAuthStatus(devAhtction: Int?) {
            super.onReceiveCode35DeviceAuthStatus(devAhtction)
            mCurrentDeviceAuthState = devAhtction
            // A status of 1 becomes "1"; any other value, null included, becomes "0". This changes
            // the entity object read from the intent.
            mDeviceExportEntity?.authenticationStatus = if (devAhtction == 1) "1" else "0"
        }
    }

    companion object {
        const val DEVICE_NUMBER = "DEVICE_NUMBER"
        const val DEVICE_EXPORT_ENTITY = "DEVICE_EXPORT_ENTITY"
        const val DEVICE_RANDOM = "DEVICE_RANDOM"
    }

    /**
     * An empty path means no photo is chosen, and checkCanSubmit uses that to disable submit.
     */
    private var mPhotoLocalPath: String = ""

    override fun getViewBiding(): ActivityDeviceAuthBinding {
        return ActivityDeviceAuthBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // Observers are attached before the auth code request, and checkCanSubmit starts the
        // button disabled because no photo path exists yet.
        initObserver()
        checkCanSubmit()
        DRouter.build(IDTBleManager::class.java).getService().addDeviceCallbackListener(
            mDeviceExportEntity?.ble_address ?: "",
            deviceResponseCallback
        )
        mViewModel.getAuthCode(mDeviceNumber)
    }

    /**
     * 校验是否可以提交
     */
    private fun checkCanSubmit() {
        // With an empty path the button is disabled and drawn at alpha 0.5; once a crop sets the
        // path it is enabled at full opacity.
        mViewBiding.tvSubmitDeviceAuth.isEnabled = mPhotoLocalPath.isNotEmpty()
        mViewBiding.tvSubmitDeviceAuth.alpha = if (mPhotoLocalPath.isNotEmpty()) 1f else 0.5f
    }

    private fun initObserver() {
        mViewModel.submitResultLiveData.observe(this) {
            // A false result is ignored; only success queries the device and shows the success
            // panel, whose back button finishes the activity.
            if (it) {
                sendCommandToGetAuthStatus()
                mViewBiding.clDeviceAuthSubmitSuccess.show()
            }
        }
        mViewModel.deviceAuthCodeResponse.observe(this) {
            // A null response sends nothing to the device.
            it ?: return@observe
            DRouter.build(IDeviceCommandHandler::class.java).getService()
                .sendCommandToShowAuthCode(
                    mDeviceExportEntity?.ble_address ?: "", it.authenticationCode
                )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivDevicePicture.setOnClickListener {
            onPictureClick(it)
        }
        mViewBiding.tvSubmitDeviceAuth.setOnClickListener {
            onSubmitClick(it)
        }
        mViewBiding.tvSubmitAuthSuccessBack.setOnClickListener {
            finish()
        }
        mViewBiding.ivDevicePictureDelete.setOnClickListener {
            onPictureDeleteClick(it)
        }

        // 添加点击教程答疑
        val spanBuilder = SpannableStringBuilder()
        // The hint text is "3." followed by clickable demo text that opens the photo demo dialog.
        SpanBuilderHelper.addSpan(spanBuilder, "#333333", "3.")
        SpanBuilderHelper.addClickSpan(
            spanBuilder,
            color.c_fc7f01,
            this,
            getString(R.string.device_auth_install_demo)
        ) {
            DeviceTakePhotoDemoDialogFragment.getInstance()
                .show(supportFragmentManager, "DeviceTakePhotoDemoDialogFragment")
        }
        mViewBiding.tvDevicePictureHintDemo.text = spanBuilder
        // 防止点击后文字颜色变化
        mViewBiding.tvDevicePictureHintDemo.highlightColor = Color.TRANSPARENT
        // 必须添加这一段
        mViewBiding.tvDevicePictureHintDemo.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun requestCameraPermission() {
        val permissionList = arrayListOf("android.permission.CAMERA")
        val request = XXPermissions.with(this)
        request.permission(permissionList)
        // The interceptor is built with the isSocial flag from the environment config service.
        request.interceptor(
            PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
        // takePhotos runs only when the result reports all requested permissions granted;
        // otherwise nothing happens here.
        request.request { _, allResult ->
            if (allResult) {
                takePhotos()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal is keyed by the same callback object that initData added.
        DRouter.build(IDTBleManager::class.java).getService()
            .removeDeviceCallbackListener(deviceResponseCallback)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the connect page re-checks and shows the
        // dialog again if the device is still disconnected.
        checkConnectDeviceStatus()
    }

    /**
     *  授权时命令蓝牙设备获取设备认证状态
     */
    private fun sendCommandToGetAuthStatus() {
        CLog.d("TakePhotoForAuthActivity", "sendCommandToGetAuthStatus")
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .send35CommandToAuthDevice(mDeviceExportEntity?.ble_address ?: "")
    }

    private fun checkConnectDeviceStatus() {
        if (!DRouter.build(IV2DeviceManager::class.java).getService()
                .isDeviceConnectByBleAddress(mDeviceExportEntity?.ble_address ?: "")
        ) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage("设备未连接，请先连接设备")
                .addAction(R.string.cancel) { _, _ ->
                    finish()
                }
                .addAction(R.string.to_connect) { _, _ ->
                    mDeviceExportEntity?.let {
                        // Opens the device detail page with the entity and the argument 1, leaving
                        // this activity open beneath it.
                        DRouter.build(IV2DevicePageManager::class.java).getService()
                            .startDeviceDetailActivity(this, it, 1)
                    }
                }
                .show()
        }

    }

    private fun onPictureDeleteClick(view: View) {
        // This is the reverse of showPicture: it clears the path and restores the placeholder
        // views, and checkCanSubmit then disables submit.
        mPhotoLocalPath = ""
        mViewBiding.ivDevicePicture.show()
        mViewBiding.tvDevicePictureTips.show()
        mViewBiding.ivDevicePictureBg.setImageResource(R.drawable.device_bg_hint)
        mViewBiding.ivDevicePictureDelete.hide()
        checkCanSubmit()
    }

    /**
     * 提交认证
     */
    private fun onSubmitClick(view: View) {
        // Reached only when the path is non-empty, because checkCanSubmit disables the button
        // otherwise; the result arrives through submitResultLiveData.
        mViewModel.submitAuth(mDeviceNumber, mPhotoLocalPath, this)
    }

    private fun onPictureClick(view: View) {
        requestCameraPermission()
    }

    /**
     * 展示图片
     * @param localPath String
     */
    private fun showPicture(localPath: String) {
        // Loads the cropped file into the background view, passing getDp(8) to the loader, and
        // swaps the placeholder icon and tips for the delete button.
        DRouter.build(IImageLoader::class.java).getService()
            .loadImage(localPath, mViewBiding.ivDevicePictureBg, getDp(8))
        mViewBiding.ivDevicePicture.hide()
        mViewBiding.tvDevicePictureTips.hide()
        mViewBiding.ivDevicePictureDelete.show()
    }

    /**
     * 拍照
     */
    private fun takePhotos() {
        val presenter = WeChatPresenter()
        val picker = ImagePicker.withMulti(presenter).showCamera(true)
        val cropConfig = picker.selectConfig
        // Crops are fixed at a 4:3 ratio with a crop-rect margin of 100.
        cropConfig.setCropRatio(4, 3)
        cropConfig.setCropRectMargin(100)
        cropConfig.setCropStyle(1)
        picker.cropGapBackgroundColor(Color.TRANSPARENT)
        picker.crop(this) {
            // Only the first result's crop path is used; it is stored before the picture is shown
            // so that checkCanSubmit sees it and enables submit.
            val cropUrl = it.first().cropUrl
            mPhotoLocalPath = cropUrl
            showPicture(cropUrl)
            checkCanSubmit()
        }
    }

}
