/*
 * Pairs a mutable activityId with an optional ButtonType list, both null by default.
 */
package com.android.ddat.activity.response

import com.android.ddat.activityexport.entity.ButtonType

data class ActivityButtonResponse(
    var activityId: String? = null,
    val buttonList: List<ButtonType>? = null
)
