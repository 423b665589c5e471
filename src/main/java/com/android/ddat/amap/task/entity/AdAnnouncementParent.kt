/*
 * Wraps an optional list of AdAnnouncementEntity items, which stays null when not supplied.
 */
package com.android.ddat.amap.task.entity

data class AdAnnouncementParent(
    val list: List<AdAnnouncementEntity>? = null
)
