/*
 * Shows the device-updating loading indicator, switching to the main dispatcher first so any
 * coroutine may call it.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示升级进度
 */
suspend fun BleDeviceDetailActivity.showUpdatingProgress() {
    withContext(Dispatchers.Main) {
        showContextLoading(resources.getString(R.string.device_updating))
    }
}
