/*
 * Holds the fields sent when liking an object, as plain strings defaulting to empty.
 */
package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

data class DynamicGiveLikeRequest(
    var giveLikeFlag: String = "",
    var giveLikeObjectId: String = "",
    var type: String = ""
):BaseEntity
