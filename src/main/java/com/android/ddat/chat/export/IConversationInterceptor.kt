package com.android.ddat.chat.export

import android.content.Context

/**
 * 会话拦截器: 系统账号的会话打开各自的页面
 */
interface IConversationInterceptor {
    /**
     * 已处理点击时返回 true
     */
    fun onClickItem(context: Context?, accountId: String): Boolean

    /**
     * 进入会话页面
     */
    fun onEnterPage(accountId: String)

    /**
     * 离开会话页面
     */
    fun onLeavePage(accountId: String)
}
