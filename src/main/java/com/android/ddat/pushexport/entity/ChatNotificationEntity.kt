/*
 * Describes a chat notification target by its s and t fields; the custom toString prints both
 * values.
 */
package com.android.ddat.pushexport.entity

data class ChatNotificationEntity(
    /**
     * 会话id
     */
    val s: String,
    /**
     * 会话类型
     */
    val t: Int,
) {
    override fun toString(): String {
        return "ChatNotificationEntity(s=$s, t=$t)"
    }
}
