/*
 * Switches to the main dispatcher and runs the inlined Google Maps check, with the loading dialog
 * off by default.
 */
package com.android.ddat.device.ui.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检测Google地图 异步调用 default参数版
 */

internal suspend fun DeviceDetailViewModel.checkGMapEnableDefault(isShowDialog: Boolean = false) {

    withContext(Dispatchers.Main) {
        checkGMapEnableInlined(isShowDialog)
    }
}
