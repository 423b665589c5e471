/*
 * Pairs the pay channel used with its outcome; IPayOrder's Alipay call returns it.
 */
package com.android.ddat.payexport.entity

data class DtPayResultCallback(val payWay: PayWay, val payResult: PayResult)
