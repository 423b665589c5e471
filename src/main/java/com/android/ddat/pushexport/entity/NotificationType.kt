/*
 * Holds the JSON keys ac and at read by SchemeDataTransform, and the action codes those keys
 * carry.
 */
package com.android.ddat.pushexport.entity

object NotificationType {

    const val ac = "ac"
    const val at = "at"

    /**
     * 会话
     */
    const val CHAT = 1

    /**
     * 活动详情
     */
    const val ACTIVITY_DETAIL = 2
}
