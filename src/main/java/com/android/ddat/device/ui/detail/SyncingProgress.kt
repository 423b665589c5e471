/*
 * Shows the syncing progress dialog without switching dispatchers.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.R

/**
 * 显示同步中进度
 */
suspend fun BleDeviceDetailActivity.showSyncingProgress() {
    showProgressDialog(resources.getString(R.string.syncing))
}
