/*
 * Holds the activity id for an activity-detail notification; its toString gives the same format as
 * the data class default.
 */
package com.android.ddat.pushexport.entity

data class ActivityDetailNotificationEntity(
    /**
     * 活动id
     */
    val id: String? = null,
) {
    override fun toString(): String {
        return "ActivityDetailNotificationEntity(id=$id)"
    }
}
