/*
 * Holds a follow or unfollow result for one user.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.callback

/**
 * 关注或取消关注的回调
 */
data class AttentionOrCancelCallback(
    val isAttention: String,
    val userId: String
) {

    /**
     * Any value other than "1" or "2" makes both checks false.
     */
    fun isFollow() = isAttention == "1"

    fun isUnFollow() = isAttention == "2"

    override fun toString(): String = "AttentionOrCancelCallback(isAttention=$isAttention, userId=$userId)"
}
