/*
 * Payment channels a result can come from: WeChat or Alipay.
 */
package com.android.ddat.payexport.entity

enum class PayWay {
    WECHAT,
    ALIPAY
}
