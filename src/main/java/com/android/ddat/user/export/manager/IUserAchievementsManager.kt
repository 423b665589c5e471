/*
 * Declares three callbacks, one per user action, each taking a possibly null medal to check grant
 * conditions against.
 */
package com.android.ddat.user.export.manager

import com.android.ddat.user.export.entity.MedalEntity

interface IUserAchievementsManager {
    /**
     *发布动态检查勋章授予条件
     */
    fun onPublishDynamic(medal: MedalEntity?)

    /**
     * 评论和回复勋章授予条件
     */
    fun onAddComment(medal: MedalEntity?)

    /**
     * 点赞勋章授予条件
     */
    fun onGiveLike(medal: MedalEntity?)
}
