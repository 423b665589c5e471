/*
 * Declares the user module's navigation and dialog entry points, so callers can open user screens
 * without depending on their classes. The start… methods take the Context to launch from. The get…
 * methods instead return a DialogFragment or Intent, which leaves showing or launching to the
 * caller.
 */
package com.android.ddat.user.export

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.android.ddat.user.export.entity.ImageUrlRule
import com.android.ddat.user.export.entity.MedalEntity

interface IUserPageManager {
    /**
     * Default arguments declared in an interface cannot be changed by overrides, so a call that
     * passes only a Context always sends showToast = true.
     */
    fun startLoginActivity(context: Context, showToast: Boolean = true)

    fun startLoginActivity(context: Context, fromSource: String)

    fun startLoginActivityWithClear(context: Context)

    fun startLoginActivityWithClear(context: Context, fromSource: String)

    fun startSetUserLabelActivity(context: Context, userId: String)

    fun startFillInfoActivity(
        context: Context,
        userId: String,
        avatarUrl: String,
        nickname: String,
        gender: String,
        birthday: String,
    )

    fun startTaskCenterActivity(context: Context, userId: String)

    /**
     * The return type is nullable, so callers must handle getting no dialog; taskUpgradeResponse
     * is typed Any, so the compiler checks nothing about what is passed here.
     */
    fun getUserTaskUpgradeDialog(taskUpgradeResponse: Any, dismissCallback: () -> Unit): DialogFragment?

    fun getUserTaskCompleteDialog(title: String, score: String?, integral: String? = null): DialogFragment

    fun startEditUserLabelActivity(context: Context, userId: String)

    /**
     * inviteCode defaults to null, so callers may leave it out.
     */
    fun getInviteUserDialogFragment(inviteCode: String? = null): DialogFragment

    fun startUserRankActivity(context: Context)

    /**
     * ImageUrlRule is Parcelable, so these rules can be carried in an Intent or Bundle.
     */
    fun startRulesActivity(context: Context, title: String, rules: List<ImageUrlRule>)

    fun getSignInDialog(value: String, tips: String, dismissCallback: () -> Unit): DialogFragment

    fun startScoreActivityFroResult(context: Context, requestCode: Int)

    /**
     * Returns the Intent instead of starting it, so the caller chooses how to launch it, for
     * example for a result.
     */
    fun getAccountSafetyActivityIntent(context: Context): Intent

    fun startVerifyActivity(context: Context, requestCode: Int)

    fun startVerifyByPhoneActivity(context: Context, phone: String, requestCode: Int)

    fun startChangePhoneVerifyByPhoneActivity(context: Context, phone: String, requestCode: Int)

    fun startChooseVerifyWaysActivity(context: Context, type: Int, phone: String, requestCode: Int)

    fun startPhoneSmsVerifyActivity(context: Context, requestCode: Int)

    fun startPhoneSmsVerifyActivity(context: Context, wechatCode: String, requestCode: Int)

    fun startFindPasswordActivity(context: Context)

    fun startInviteUserActivity(context: Context)

    fun getInputInviteCodeDialogFragment(): DialogFragment

    fun startSocialPasswordSettingActivity(context: Context, type: Int, requestCode: Int)

    fun startMyMedalActivity(context: Context)

    fun startUserMedalListActivity(context: Context, userId: String)

    fun startOthersMedalDetailActivity(context: Context, medalType: String, userId: String, nickname: String)

    fun startMyMedalDetailActivity(context: Context, medalType: String, userId: String)

    /**
     * Unlike the other dialog getters, dismissCallback is nullable here, so callers may pass null.
     */
    fun getNewMedalDialogFragment(medalEntity: MedalEntity, dismissCallback: (() -> Unit)?): DialogFragment

    fun startPartnerKpiChallengeActivity(context: Context, partnerId: String)

    /**
     * 创建个人提现账户, the result comes back to the caller's onActivityResult under requestCode.
     */
    fun startCreateWithdrawActivity(context: Context, userId: String, requestCode: Int)
}
