/*
 * Holds user profile fields, each nullable and defaulting to null; only isAttention and isCheck
 * are mutable.
 */
package com.android.ddat.activity.entity

data class User(
        val avatar: String? = null,
        val nickname: String? = null,
        val userId: String? = null,
        val briefIntroduction: String? = null,
        var isAttention: Int? = null,
        var isCheck: Boolean? = null,
        val userType: String? = null
)
