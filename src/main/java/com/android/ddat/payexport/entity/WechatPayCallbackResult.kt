/*
 * Wraps a WeChat pay result code. The companion constants name known codes: ERR_OK is 0, and each
 * error is negative.
 */
package com.android.ddat.payexport.entity

data class WechatPayCallbackResult(val code: Int) {
    companion object {
        const val ERR_OK = 0
        const val ERR_COMM = -1
        const val ERR_USER_CANCEL = -2
        const val ERR_SENT_FAILED = -3
        const val ERR_AUTH_DENIED = -4
        const val ERR_UNSUPPORT = -5
        const val ERR_BAN = -6
    }
}
