/*
 * Outcome of a payment: success, failure or cancellation by the user.
 */
package com.android.ddat.payexport.entity

enum class PayResult {
    /**
     * 支付成功
     */
    SUCCESS,

    /**
     * 支付失败
     */
    FAIL,

    /**
     * 用户取消支付
     */
    CANCEL
}
