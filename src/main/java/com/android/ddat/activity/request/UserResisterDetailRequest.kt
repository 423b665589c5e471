/*
 * Pairs an id with a user id; neither has a default, so both must be given.
 */
package com.android.ddat.activity.request

data class UserResisterDetailRequest(
    val id:String,
    val userId:String
)
