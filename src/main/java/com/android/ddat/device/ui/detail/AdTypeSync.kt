/*
 * Waits one second, shows a syncing progress dialog, then, on the IO dispatcher, passes the view
 * model's current ad URL and a target path to its download call. If there is no ad response,
 * nothing is downloaded.
 */
package com.android.ddat.device.ui.detail

import android.os.Environment
import com.android.ddat.device.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class AdTypeSync(private val activity: BleDeviceDetailActivity) {
    suspend fun run() {
        delay(1000)
        activity.showProgressDialog(activity.resources.getString(R.string.syncing))
        withContext(Dispatchers.IO) {
            val adData = activity.mViewModel.deviceAdResponse.value
            adData?.let {
                // The file is named after the last path segment of the ad URL
                val fileName = it.adUrl.split("/").last()
                // For an ad URL ending in a/b/c.mp4, the target is c.mp4 inside the app's external
                // downloads directory.
                val filePath =
                    "${activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath}${File.separator}$fileName"
                activity.mViewModel.downloadAdFile(it.adUrl, filePath)
            }
        }
    }
}
