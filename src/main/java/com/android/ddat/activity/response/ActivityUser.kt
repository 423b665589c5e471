/*
 * Pairs a user's avatar with that user's id.
 */
package com.android.ddat.activity.response

/**
 * Neither field has a default, so both must be supplied.
 */
data class ActivityUser(
    /**
     * 用户头像
     */
    val avatar: String,
    /**
     * 用户id
     */
    val userId: String
)
