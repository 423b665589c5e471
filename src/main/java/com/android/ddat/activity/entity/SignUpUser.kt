/*
 * Holds one signed-up user's id, name, avatar and integer sign-in status.
 */
package com.android.ddat.activity.entity

data class SignUpUser(
    val userId:String,
    val userName:String,
    val userAvatar:String,
    val signInStatus:Int,
)
