/*
 * Callbacks a search row fires with a user id to follow or unfollow.
 */
package com.android.ddat.activity.search

interface IOnFollowClickListener {
    /**
     *  关注
     */
    fun onFollowClick(userId: String)

    /**
     * 取消关注
     */
    fun onUnFollowClick(userId: String)
}
