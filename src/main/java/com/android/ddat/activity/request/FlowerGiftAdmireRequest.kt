/*
 * Paged request for one object by type and id, with no defaults.
 */
package com.android.ddat.activity.request

data class FlowerGiftAdmireRequest(
    val objectType: String,
    val objectId: String,
    val pageNo: Int,
    val pageSize: Int
)
