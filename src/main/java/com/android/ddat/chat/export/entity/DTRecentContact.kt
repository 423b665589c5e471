package com.android.ddat.chat.export.entity

/**
 * 最近联系人
 */
data class DTRecentContact(
    val contactId: String?,
    val sessionType: Int?,
    val name: String?,
    val avatar: String?
)
