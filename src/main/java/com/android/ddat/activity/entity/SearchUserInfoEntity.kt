/*
 * User profile fields, all nullable and defaulting to null; isAttention alone is a var and may
 * change.
 */
package com.android.ddat.activity.entity

data class SearchUserInfoEntity(
    val avatar: String? = null,
    val briefIntroduction: String? = null,
    val fansNum: Int? = null,
    var isAttention: Int? = null,
    val level: Int? = null,
    val nickname: String? = null,
    val userId: String? = null
)
