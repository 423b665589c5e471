/*
 * Holds a like flag and a like count, and formats the count for display.
 */
package com.android.ddat.activity.dynamic

import com.android.ddat.activityexport.format.NumberFormat

data class LikePayload(val isGiveLike: Int, val likeNum: Int) {
    fun formatLikeNum(): String {
        return NumberFormat.formatNum(likeNum)
    }
}
