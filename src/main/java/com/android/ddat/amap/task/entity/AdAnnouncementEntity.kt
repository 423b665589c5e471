/*
 * Holds one announcement's id, title, content and url, each nullable and defaulting to null.
 */
package com.android.ddat.amap.task.entity

data class AdAnnouncementEntity(
    val id: String? = null,
    val content: String? = null,
    val url: String? = null,
    val title: String? = null
)
