/*
 * Holds an announcement's id, text and link, each nullable and defaulting to null.
 */
package com.android.ddat.task.center.entity

data class AdAnnouncementEntity(
    val id: String? = null,
    val content: String? = null,
    val url: String? = null
) {
    override fun toString(): String {
        return "AdAnnouncementEntity(id=$id, content=$content, url=$url)"
    }
}
