package com.android.ddat.app.export

import androidx.fragment.app.FragmentActivity

interface IInnerUpdateManager {
    /**
     * Checks update.
     *
     * @param context the activity
     * @param appType: app type
     * @param channel: channel
     * @param currentVersionCode: app version code
     * @param applicationId: app id
     * @param withToast: whether to show a toast
     */
    fun checkUpdate(
        context: FragmentActivity,
        appType: Int,
        channel: String,
        currentVersionCode: Int,
        applicationId: String,
        withToast: Boolean
    )

    /**
     * on update permission callback
     *
     * @param requestCode: request code
     * @param resultCode: result code
     */
    fun onPermissionCallback(requestCode: Int, resultCode: Int)
}
