/*
 * Shows the contact list without the blacklist entrance and restyles the verify-list and team-list
 * entrances with local icons and titles.
 */
package com.android.ddat.custom.replace

import android.content.Context
import com.android.ddat.chat.R
import com.netease.yunxin.kit.contactkit.ui.`fun`.contact.FunContactFragment
import com.netease.yunxin.kit.contactkit.ui.model.ContactEntranceBean

/**
 * FunContactFragment的子类
 */
class DTFunContactFragment : FunContactFragment() {

    //去掉通讯录页面黑名单入口，保留新的好友、群聊并替换图标和标题
    override fun getContactEntranceList(context: Context): List<ContactEntranceBean> {
        val list = super.getContactEntranceList(context).filterNot {
            it.router == "imkit://contact/blackList.fun.page"
        }.toMutableList()
        // Entries are changed in place. Entries with any other router keep what the parent set,
        // and only these two have the right arrow forced on.
        list.forEach {
            if (it.router == "imkit://contact/verifyList.fun.page") {
                it.icon = R.drawable.dt_chat_icon_new_friend
                it.title = "新的好友"
                it.showRightArrow = true
            } else  if (it.router == "imkit://contact/teamList.fun.page") {
                it.icon = R.drawable.dt_chat_icon_group_chat
                it.title = "群聊"
                it.showRightArrow = true
            }
        }
        return list
    }
}
