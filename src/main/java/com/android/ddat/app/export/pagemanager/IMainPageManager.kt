/*
 * Declares navigation to the splash and home screens. The start methods open them from a Context,
 * and the get methods return their Activity classes. The companion names four home tabs, numbered
 * 0 to 3.
 */
package com.android.ddat.app.export.pagemanager

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 主页面跳转页面
 */
interface IMainPageManager {
    fun startSplashActivity(context: Context, intent: Intent?)
    fun getSplashActivity(): Class<out Activity>
    fun startHomePageActivity(context: Context)
    fun getHomePageActivity(): Class<out Activity>
    fun startHomePageActivity(context: Context, tab: Int)

    companion object {
        const val TAB = "tab"
        const val TAB_HOME = 0
        const val TAB_MESSAGE = 1
        const val TAB_CREATE = 2
        const val TAB_MINE = 3
    }
}
