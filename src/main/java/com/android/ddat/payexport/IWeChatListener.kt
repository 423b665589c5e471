/*
 * Callback that receives a WeChat transaction result string with a nullable flow id.
 */
package com.android.ddat.payexport

interface IWeChatListener {
    fun onWeChatTransactionCallback(
        flowId: String?,
        result: String
    )
}
