/*
 * A plain result value returned by onClickNotification; despite its name it holds no callback
 * function, only two flags.
 */
package com.android.ddat.pushexport.entity

data class LaunchActionResultCallback(
    // 是否处理
    val handle: Boolean,
    // 是否需要重试
    val needTryAgain: Boolean,
) {
    override fun toString(): String {
        return "LaunchActionResultCallback(handle=$handle, needTryAgain=$needTryAgain)"
    }
}
