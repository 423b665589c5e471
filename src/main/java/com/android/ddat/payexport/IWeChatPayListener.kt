/*
 * Callback that receives a WeChat payment result as an integer code.
 */
package com.android.ddat.payexport

interface IWeChatPayListener {

    /**
     * 微信支付结果回调
     */
    fun onWeChatPayResult(result: Int)

}
