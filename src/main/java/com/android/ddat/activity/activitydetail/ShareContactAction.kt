/*
 * Holds one invite-friends share entry as a drawable resource id, a label and a type code; the
 * companion builds three preset entries, each pairing its own icon and label with one TYPE
 * constant.
 */
package com.android.ddat.activity.activitydetail

import com.android.ddat.activity.R

/**
 *
 * @Description: 邀请好友对象
 */
data class ShareContactAction(
    val icon: Int,
    val text: String,
    val type: Int
) {

    companion object {
        /**
         * The three codes are distinct, so the type alone tells which preset built an entry.
         */
        const val TYPE_NOT_LOGIN = 1
        const val TYPE_EMPTY = 2
        const val TYPE_MORE = 3

        fun getEmptyAction(): ShareContactAction {
            return ShareContactAction(R.drawable.activity_icon_share_others, "群聊/好友", TYPE_EMPTY)
        }

        fun getMoreAction(): ShareContactAction {
            return ShareContactAction(R.drawable.activity_icon_share_more, "更多", TYPE_MORE)
        }

        //未登录
        fun getNotLoginAction(): ShareContactAction {
            return ShareContactAction(R.drawable.activity_icon_share_not_login, "最近聊天", TYPE_NOT_LOGIN)
        }
    }

}
