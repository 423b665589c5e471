/*
 * Starts an update check, and the result arrives through the given callback.
 */
package com.android.ddat.app.export

import android.content.Context

interface IPgyUpdateManager {

    // 检查更新
    fun checkUpdate(context: Context, callback: IPgyUpdateCallback)
}
