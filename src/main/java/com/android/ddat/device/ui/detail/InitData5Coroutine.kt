/*
 * Suspends while switching to the main dispatcher, then builds and runs InitData5Inner for the
 * activity there.
 */
package com.android.ddat.device.ui.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun initData5Coroutine(activity: BleDeviceDetailActivity) {
    withContext(Dispatchers.Main) {
        InitData5Inner(activity)()
    }
}
