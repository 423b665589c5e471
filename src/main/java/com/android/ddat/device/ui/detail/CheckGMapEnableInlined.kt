/*
 * Optionally shows the loading dialog, runs a GMapEnableLaunch on the IO dispatcher, and swallows
 * any Throwable it throws.
 */
package com.android.ddat.device.ui.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检测Google地图 异步调用
 */

internal suspend inline fun DeviceDetailViewModel.checkGMapEnableInlined(isShowDialog: Boolean) {

    //显示加载动画
    if (isShowDialog) {
        showDialog.value = true
    }

    try {
        withContext(Dispatchers.IO) {
            GMapEnableLaunch(this@checkGMapEnableInlined, this@checkGMapEnableInlined)()
        }

    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host")) {
            //链接服务器失败
        } else {
        }
    } finally {
        // Runs after success or a caught failure, so a dialog shown above is cleared again.
        if (isShowDialog) {
            showDialog.value = false
        }
    }
}
