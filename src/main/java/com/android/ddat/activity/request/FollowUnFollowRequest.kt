package com.android.ddat.activity.request

/**
 * 关注/取消关注 请求参数
 */
data class FollowUnFollowRequest(
    //作者用户ID
    val authorUserId: String = "",
    //当前登录用户ID
    val currentLoginUserId: String = "",
    //关注操作类型
    val type: Int = 0,
)
