/*
 * Receives the outcome of an update check: update info on success, otherwise an error message.
 */
package com.android.ddat.app.export

import com.android.ddat.app.export.entity.PgyUpdateInfo

interface IPgyUpdateCallback {
    // 成功检查更新
    fun onSuccess(pgyUpdateInfo: PgyUpdateInfo)

    // 检查更新失败
    fun onFailure(errorMessage: String)
}
