/*
 * Holds nullable day and total integral strings plus a device count that defaults to zero.
 */
package com.android.ddat.amap.task.response

data class UserIncomeResponse(
    val dayIntegral : String? = null,
    val totalIntegral : String? = null,
    var deviceCount: Int? = 0
)
