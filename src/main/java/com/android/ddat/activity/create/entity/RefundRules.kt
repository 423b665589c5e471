/*
 * A refund option with an hour count and a nullable selection flag.
 */
package com.android.ddat.activity.create.entity

data class RefundRules(val hour: Int, var isCheck: Boolean? = false)
