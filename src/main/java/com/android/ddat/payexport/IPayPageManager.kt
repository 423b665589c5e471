/*
 * Supplies membership top-up UI: a charge dialog with or without a preset price, a direct launch
 * of the top-up screen, or an Intent the caller starts later. The dialog and the Intent may be
 * null.
 */
package com.android.ddat.payexport

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment

interface IPayPageManager {
    /**
     * 会员充值框框
     *
     * @param price 金额
     */
    fun getChargeDialog(context: Context, price: String): DialogFragment?

    /**
     * 会员充值框框
     */
    fun getChargeDialog(context: Context): DialogFragment?

    /**
     * 启动进入会员充值界面
     */
    fun startPayChargeActivity(context: Context)

    /**
     * 开始进入收银台界面的intent，使用该intent不会立即跳转过去，必须自己控制跳转时机
     */
    fun getStartPayChargeActivityIntent(context: Context): Intent?
}
