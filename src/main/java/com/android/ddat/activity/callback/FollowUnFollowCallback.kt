package com.android.ddat.activity.callback

/**
 * 关注/取消关注
 */
public data class FollowUnFollowCallback(
    val attention: Int,
    val userId: String
) {
}
