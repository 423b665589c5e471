/*
 * Immutable request value holding id, appid and groupId, all three required and non-null.
 */
package com.android.ddat.activity.request

data class ActivityPayRequest(
        val id: String,
        val appid:String,
        val groupId:String
)
