/*
 * An action code plus an optional argument string, such as the JSON built by SchemeDataTransform.
 */
package com.android.ddat.pushexport.entity

data class NotificationEntity(
    /**
     * 处理动作
     */
    val ac: Int,

    /**
     * 参数
     */
    val at: String?,
) {
    /**
     * Only ac 1 (CHAT) requires login; ACTIVITY_DETAIL and unknown codes such as -1 do not.
     */
    fun needLogin(): Boolean = ac == NotificationType.CHAT

    override fun toString(): String {
        return "NotificationEntity(ac=$ac, at=$at)"
    }
}
