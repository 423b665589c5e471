package com.android.ddat.app.export.pagemanager

import android.content.Context

interface IUserInfoPageManager {
    /**
     * A call with only a Context resolves to this overload and shows the toast. Overriding
     * implementations cannot redeclare this default.
     */
    fun startLoginActivity(context: Context, showToast: Boolean = true)
    /**
     * The String parameter sets this apart from the Boolean overload, so passing a source can
     * never select the toast variant.
     */
    fun startLoginActivity(context: Context, fromSource: String)
    fun startLoginActivityWithClear(context: Context)
    fun startFindPasswordActivity(context: Context)
    fun startLoginActivityAndBack(context: Context)

    /**
     * 启动登录界面
     *
     * @param context 上下文
     * @param fromSource 来源
     */
    fun startLoginActivityWithClear(context: Context, fromSource: String)

    /**
     * 启动积分界面
     *
     * @param context 上下文
     * @param requestCode Int 请求码
     */
    fun startScoreActivityFroResult(context: Context, requestCode: Int)
}
