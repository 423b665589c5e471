/*
 * Shows the syncing dialog on the caller's dispatcher, then downloads adUrl to filePath on the IO
 * dispatcher, suspending until done.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.R
import com.android.ddat.device.api.response.DeviceAdResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行广告文件同步（下载到本地）
 */
suspend fun BleDeviceDetailActivity.syncAdFile(adFile: DeviceAdResponse, filePath: String) {
    showProgressDialog(resources.getString(R.string.syncing))
    withContext(Dispatchers.IO) {
        mViewModel.downloadAdFile(adFile.adUrl, filePath)
    }
}
