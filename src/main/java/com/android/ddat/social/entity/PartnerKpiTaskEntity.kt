/*
 * Holds one partner KPI task and derives its state from exact, case-sensitive string matches: only
 * "YES" in isFinish counts as finished, and only the two known type values give an action.
 */
package com.android.ddat.social.entity

/**
 * 合伙人KPI任务
 */
data class PartnerKpiTaskEntity(
    val title: String? = null,
    val content: String? = null,
    val taskNum: Int?= null,
    val finishNum: Int? = null,
    val isFinish: String? = null,
    val type: String? = null
) {

    /**
     * 是否完成了任务
     */
    fun isFinished(): Boolean = isFinish == "YES"
    
    /**
     * 是否是邀请新用户任务
     */
    fun isNewUserAction(): Boolean = type == "new_user"
    
    /**
     * 是否是发布活动任务
     */
    fun isPublishActivityAction(): Boolean = type == "publish_activity"
    
    /**
     * 是否有可执行的操作
     */
    fun hasAction(): Boolean = type == "new_user" || type == "publish_activity"
    
    /**
     * 获取按钮文案
     */
    fun getActionText(): String? {
        // Same keys as hasAction, so the text is non-null exactly when hasAction is true.
        return when (type) {
            "new_user" -> "去邀请"
            "publish_activity" -> "发布活动"
            else -> null
        }
    }
}
