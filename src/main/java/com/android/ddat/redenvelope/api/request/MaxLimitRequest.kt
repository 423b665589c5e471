/*
 * Body for red/packet/max; clubImId defaults to null, so MaxLimitRequest() compiles.
 */
package com.android.ddat.redenvelope.api.request

data class MaxLimitRequest(
    val clubImId: String? = null,
)
