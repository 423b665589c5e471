/*
 * Pairs an avatar string with a user ID for one club user; both are required.
 */
package com.android.ddat.activity.response

data class ClubUser(
    val avatar: String,
    val userId: String
)
