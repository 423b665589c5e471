/*
 * Shows the erasing progress dialog, switching to the main dispatcher so any coroutine may call
 * it.
 */
package com.android.ddat.device.ui.detail

import com.android.ddat.device.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示清除中进度
 */
suspend fun BleDeviceDetailActivity.showErasingProgress() {
    withContext(Dispatchers.Main) {
        showProgressDialog(resources.getString(R.string.erasing))
    }
}
