package com.android.ddat.chat.export.callback

/**
 * 好友操作结果
 */
data class FriendShipCallback(
    val userId: String,
    val type: String,
    val imAccountId: String,
    val isSuccess: Boolean,
    val code: Int,
    val errorMessage: String? = null
)
