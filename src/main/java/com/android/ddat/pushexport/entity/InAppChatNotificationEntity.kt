/*
 * Carries the same session id and type as ChatNotificationEntity, but with full field names;
 * sessionId cannot be null.
 */
package com.android.ddat.pushexport.entity

data class InAppChatNotificationEntity(
    /**
     * 会话id
     */
    val sessionId: String,
    /**
     * 会话类型
     */
    val sessionType: Int,
) {
    override fun toString(): String {
        return "InAppChatNotificationEntity(sessionId=$sessionId, sessionType=$sessionType)"
    }
}
