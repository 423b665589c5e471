/*
 * Pairs a left label with an optional right value and click action.
 */
package com.android.ddat.task.entity.partner

data class RentOrderDetailItem(
    val left: String,
    val right: String?,
    val action: (() -> Unit)? = null
)
