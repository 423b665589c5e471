/*
 * Holds one invite record and formats its creation day for display.
 */
package com.android.ddat.social.entity

import androidx.annotation.Keep

@Keep
data class InviteRecordEntity(
    val avatar: String,
    val nickname: String,
    val createTime: String,
){
    fun formatDay(): String {
        val day= createTime.substring(0,10)
        // Takes the first ten characters and turns dashes into dots, so createTime needs at least
        // ten characters.
        return day.replace("-",".")
    }
}
