package com.android.ddat.activity.callback

/**
 * 加入/离开俱乐部
 */
public data class JoinClubCallback(
    /**
     * 俱乐部ID
     */
    val clubId: String,
    val join: Int? = null
) {
}
