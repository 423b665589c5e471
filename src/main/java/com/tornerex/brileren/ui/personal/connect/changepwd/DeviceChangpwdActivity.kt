/*
 * Lets the user change the password of a BLE device and waits for the device's reply. Tapping
 * change validates both fields, shows a progress dialog and sends old and new passwords through a
 * routed command service for the address taken from the intent. The reply comes back through a
 * callback listener registered for that address in initData and removed in onDestroy. On success
 * the new password is stored under a key built from the address and the screen closes. On error a
 * dialog is shown and loading stops.
 */
package com.tornerex.brileren.ui.personal.connect.changepwd

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.IV2DeviceManager
import com.tornerex.common.base.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import com.tornerex.common.utils.FormatUtil
import com.tornerex.brileren.databinding.ActivityDeviceChangepwdBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

import com.didi.drouter.api.DRouter

class DeviceChangpwdActivity : BaseActivity<ActivityDeviceChangepwdBinding>() {

    /**
     * A missing "name" extra becomes the literal text "null", because toString is called on a
     * nullable String; the value is read once, on first use.
     */
    private val mDeviceName: String by lazy {
        intent.getStringExtra("name").toString()
    }
    /**
     * This address is the key for the connection check, the sent command, the callback
     * registration and the stored password key.
     */
    private val mDeviceBleAddress: String by lazy {
        intent.getStringExtra("address").toString()
    }

    /**
     * Saves the new-password field's text as it is when the reply arrives, under
     * "connect_ap_device_pwd" plus the address. Then it closes the loading dialog and the screen.
     */
    private fun onReceiveChangePwdSuccess(bleAddress: String) {
        DataStoreUtils.putSyncData(
            "connect_ap_device_pwd" + bleAddress, mViewBiding.etNew.text.toString()
        )

        toast(resources.getString(R.string.edit_pwd_success))
        cancelLoadingDialog()
        finish()
    }

    private fun showPasswordErrorDialog() {
        HisignDialog.MessageDialogBuilder(this@DeviceChangpwdActivity).setMessage(R.string.device_password_error)
            .addAction("OK") { dialog, _ -> dialog.dismiss() }.show()
    }

    @SuppressLint("NonConstantResourceId")
    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarColor(
            this@DeviceChangpwdActivity, Color.WHITE
        )

        mViewBiding.tvCurrentDevice.text = resources.getString(R.string.current_device) + mDeviceName

        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // The progress dialog stays open until one of the device callbacks below cancels it.
        mViewBiding.tvChange.setOnClickListener {
            if (validateInput()) {
                showProgressDialog()
                val oldPassword = mViewBiding.etOld.text.toString()
                val newPassword = mViewBiding.etNew.text.toString()
                DRouter.build(IDeviceCommandHandler::class.java).getService()
                    .sendChangePasswordCommand(mDeviceBleAddress, oldPassword, newPassword)
            }
        }

        // Tip text is picked by language code: "en" and "ja" get their own text, and any other
        // value falls back to the Chinese text.
        if (currentLanguage == "en") {
            mViewBiding.tvTips.text =
                "1.Please enter an 8-digit password consisting of letters or numbers.\n2.If you forget the device password, long press the device reset button to restore the factory Settings."
        } else if (currentLanguage == "ja") {
            mViewBiding.tvTips.text =
                "1.英数字で構成された8ビットのパスワードを入力してください。\n2.デバイスパスワードを忘れた場合は、デバイスリセットボタンを長押しして出荷時の設定に戻してください。"
        } else {
            mViewBiding.tvTips.text =
                "1.请输入8位由字母或数字组成的密码。\n2.如果忘记设备密码,请长按设备重置按钮，恢复出厂设置。"
        }
    }

    override fun initData() {
        DRouter.build(IDTBleManager::class.java).getService()
            .addDeviceCallbackListener(mDeviceBleAddress, deviceCallbackListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal passes only the listener, while registration in initData also passed the
        // address.
        DRouter.build(IDTBleManager::class.java).getService().removeDeviceCallbackListener(deviceCallbackListener)
    }

    override fun getViewBiding(): ActivityDeviceChangepwdBinding =
        ActivityDeviceChangepwdBinding.inflate(layoutInflater)

    /**
     * Each override calls super first, then updates the screen. The error path shows the dialog
     * and cancels loading, so the user can edit the fields and try again.
     */
    private val deviceCallbackListener = object : AbsDeviceCallbackListener() {
        override fun onReceiveCode10ChangePwdSuccess(bleAddress: String) {
            super.onReceiveCode10ChangePwdSuccess(bleAddress)
            onReceiveChangePwdSuccess(bleAddress)
        }
        override fun onReceiveCode4ChangePwdError(bleAddress: String) {
            super.onReceiveCode4ChangePwdError(bleAddress)
            showPasswordErrorDialog()
            cancelLoadingDialog()
        }
    }

    /**
     * Checks stop at the first failure, each showing a toast, in this order: connection, then
     * empty fields, then length, then characters. For example, old "abc12" and new "abcd1234" pass
     * the empty checks, but the old value's length is 5, so the length check fails. Empty and
     * wrong-length fields share the please_enter_device_pwd toast.
     */
    private fun validateInput(): Boolean {
        //检查是否已连接
        if (!DRouter.build(IV2DeviceManager::class.java).getService()
                .isDeviceConnectByBleAddress(mDeviceBleAddress)
        ) { //没连接直接结束
            toast(resources.getString(R.string.device_not_connected))
            return false
        }
        if (TextUtils.isEmpty(mViewBiding.etOld.text)) {
            toast(resources.getString(R.string.please_enter_device_pwd))
            return false
        }
        if (TextUtils.isEmpty(mViewBiding.etNew.text)) {
            toast(resources.getString(R.string.please_enter_device_pwd))
            return false
        }
        if (mViewBiding.etOld.text.length != 8) {
            toast(resources.getString(R.string.please_enter_device_pwd))
            return false
        }
        if (mViewBiding.etNew.text.length != 8) {
            toast(resources.getString(R.string.please_enter_device_pwd))
            return false
        }

        // Character rules come from FormatUtil.isPassword. They are checked only after both fields
        // have a length of exactly 8.
        if (!FormatUtil.isPassword(mViewBiding.etOld.text.toString())) {
            toast(resources.getString(R.string.enter_leter_or_number))
            return false
        }
        if (!FormatUtil.isPassword(mViewBiding.etNew.text.toString())) {
            toast(resources.getString(R.string.enter_leter_or_number))
            return false
        }

        return true
    }
}
