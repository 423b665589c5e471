/*
 * Wraps a list of AdResponse items in one immutable value.
 */
package com.android.ddat.task.center.entity

import com.android.ddat.app.export.entity.AdResponse

data class AdResponseParent(
    val adList: List<AdResponse>
)
