/*
 * Launches the shared device screens (scan-connect and device detail) and the authorization
 * screens. It also builds the auth-tips dialog for the caller to show.
 */
package com.android.ddat.device.export

import android.content.Context
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.fragment.app.DialogFragment

interface IV2DevicePageManager {
    companion object {
        /**
         * These two constants tell an authorization flow whether it began from device detail or
         * from enrollment.
         */
        const val AUTH_FROM_SOURCE_DEVICE_DETAIL = 1
        const val AUTH_FROM_SOURCE_ENROLL = 2
    }

    //-------------------------------------------------------------------------------------------------
    // * *           公共页面
    //-------------------------------------------------------------------------------------------------

    fun startScanConnectActivity(context: Context, requestCode: Int)

    /**
     * deviceEntity may be null, and requestCode lets the calling screen match the launched
     * screen's result.
     */
    fun startDeviceDetailActivity(context: Context, deviceEntity: DeviceEntity?, requestCode: Int)

    //-------------------------------------------------------------------------------------------------
    // * *           授权页面
    //-------------------------------------------------------------------------------------------------

    fun startTakePhotoForAuthActivity(context: Context, deviceNumber: String, deviceEntity: DeviceEntity?)

    /**
     * Returns the dialog without showing it, so the caller must show it; deviceEntity may be null
     * here too.
     */
    fun getDeviceAuthTipsDialogFragment(deviceNumber: String,deviceEntity: DeviceEntity?,authTipsType: Int): DialogFragment

    fun startDeviceDetailActivityForAuth(context: Context, deviceEntity: DeviceEntity?)
}
