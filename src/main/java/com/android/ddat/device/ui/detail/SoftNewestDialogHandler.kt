/*
 * Reacts to a newest-firmware response by showing at most one upgrade prompt at a time, guarded by
 * the activity's mIsShowingUpgradeDialog flag. When deviceEntity exists and its M is 0, the
 * response picks either a non-cancelable forced dialog or an optional one; otherwise a toast
 * appears and the flag is released at once. The companion functions start the update or re-run the
 * binding check, dismiss the dialog, and clear the flag last.
 */
package com.android.ddat.device.ui.detail

import android.view.View
import com.android.ddat.device.R
import com.android.ddat.device.api.request.DeviceNumberRequest
import com.android.ddat.device.api.response.SoftNewestResponse
import com.tornerex.library.commondialog.HisignDialog
import com.ixdarex.czh.common.ext.toast

/**
 * 处理固件升级提示
 */
class SoftNewestDialogHandler(
    private val activity: BleDeviceDetailActivity
) : (SoftNewestResponse) -> Unit {

    override fun invoke(response: SoftNewestResponse) {
        // The view is made visible on every response, even when the guard below returns early.
        activity.mViewBiding.r.visibility = View.VISIBLE
        
        // The flag is set before any dialog is built, so repeated responses cannot stack dialogs;
        // the three handlers below, or the toast path, clear it.
        if (activity.mIsShowingUpgradeDialog) return
        activity.mIsShowingUpgradeDialog = true
        
        val entity = activity.deviceEntity
        // A null deviceEntity takes the toast branch, just like any M other than 0.
        if (entity != null && 0 == entity.M) {
            // Only exactly 2 forces the upgrade; for example, 0, 1 or any other value gives the
            // optional dialog.
            if (2 == response.isForce) {
                // 强制升级
                HisignDialog.MessageDialogBuilder(activity)
                    .setMessage(R.string.new_device_force_tips)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addAction(R.string.upgrade_now, BleDeviceSoftUpdateDialogListener(activity, response, 0))
                    .show()
            } else {
                // 可选升级
                HisignDialog.MessageDialogBuilder(activity)
                    .setMessage(R.string.new_device_version_tips)
                    .addAction(R.string.cancel, BleDeviceDetailDialogListener(activity, 0))
                    .addAction(R.string.upgrade, BleDeviceSoftUpdateDialogListener(activity, response, 1))
                    .show()
            }
        } else {
            // 尚未点亮
            activity.toast(activity.resources.getString(R.string.lighting_up_first))
            // No dialog was shown, so the flag is reset here; otherwise later responses would stop
            // at the guard.
            activity.mIsShowingUpgradeDialog = false
        }
    }

    companion object {
        /**
         * 处理强制升级确认
         */
        fun onForceUpgradeConfirmed(
            activity: BleDeviceDetailActivity,
            response: SoftNewestResponse,
            dialog: HisignDialog?,
            id: Int
        ) {
            activity.updateSoftware(response)
            dialog?.dismiss()
            activity.mIsShowingUpgradeDialog = false
        }

        /**
         * 处理普通升级确认
         */
        fun onUpgradeConfirmed(
            activity: BleDeviceDetailActivity,
            response: SoftNewestResponse,
            dialog: HisignDialog?,
            id: Int
        ) {
            activity.updateSoftware(response)
            dialog?.dismiss()
            activity.mIsShowingUpgradeDialog = false
        }

        /**
         * 处理取消升级
         */
        fun onCancelConfirmed(
            activity: BleDeviceDetailActivity,
            dialog: HisignDialog?,
            id: Int
        ) {
            dialog?.dismiss()
            // Declining falls back to the binding check; a null deviceEntity makes toString() send
            // the text "null".
            activity.mViewModel.equipmentBindingCheck(
                DeviceNumberRequest(activity.deviceEntity?.ID.toString())
            )
            activity.mIsShowingUpgradeDialog = false
        }
    }
}
