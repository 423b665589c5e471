/*
 * Implements the user-page contract by turning each request into either a DialogFragment instance
 * or an Intent for a concrete Activity, which it fills with extras and then starts. Environment
 * lookups through DRouter decide, on every call, whether the social or the non-social login,
 * password-recovery and account-safety screens are used. Several starters go through a login gate
 * that opens the login screen instead of the target when no account is logged in. Starters that
 * want a result cast the Context to Activity and do nothing when it is not one; the rest call
 * startActivity on the Context directly.
 */
package com.android.ddat

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.DialogFragment

import com.android.ddat.aitu.safety.AccountSafetyActivity
import com.android.ddat.api.response.TaskUpgradeResponse
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.login.findpwd.FindPasswordActivity
import com.android.ddat.login.login.AiTuLoginActivity
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.login.sign.SignInDialogFragment
import com.android.ddat.login.social.SocialFindPasswordActivity
import com.android.ddat.login.social.SocialPhoneSmsVerifyActivity
import com.android.ddat.social.ChooseVerifyWaysActivity
import com.android.ddat.social.SocialPasswordSettingActivity
import com.android.ddat.social.VerifyStationActivity
import com.android.ddat.social.challenge.ChallengeActivity
import com.android.ddat.social.challenge.rules.ChallengeRulesActivity
import com.android.ddat.social.fill.FillUserInfoActivity
import com.android.ddat.social.invite.InputInviteCodeDialogFragment
import com.android.ddat.social.invite.InviteUserActivity
import com.android.ddat.social.invite.InviteUserDialogFragment
import com.android.ddat.social.label.ChooseLabelActivity
import com.android.ddat.social.medal.detail.MedalDetailActivity
import com.android.ddat.social.medal.other.OtherUserMedalListActivity
import com.android.ddat.social.medal.reward.RewardMedalDialogFragment
import com.android.ddat.social.safety.SocialAccountSafetyActivity
import com.android.ddat.social.withdraw.CreateUserWithdrawAccountActivity
import com.android.ddat.task.TaskCompleteDialogFragment
import com.android.ddat.task.upgrade.TaskUpgradeDialogFragment
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.ImageUrlRule
import com.android.ddat.user.export.entity.MedalEntity
import com.android.ddat.social.medal.mine.MyMedalV2Activity
import com.android.ddat.task.SocialTaskCenterActivity
import com.android.ddat.rank.SocialRankActivity
import com.didi.drouter.annotation.Service

import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

/**
 * DRouter registers this class as the implementation handed out for IUserPageManager, so callers
 * reach it through the router rather than by constructing it; it keeps no state, so any instance
 * behaves the same.
 */
@Service(function = [IUserPageManager::class])
class UserPageManager : IUserPageManager {

    /**
     * Picks the password-recovery screen from the environment: SocialFindPasswordActivity when
     * isSocial() is true, otherwise FindPasswordActivity. The service is fetched again on each
     * call, not cached.
     */
    private fun getFindPwdActivityClass(): Class<out Activity> {
        return if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
            SocialFindPasswordActivity::class.java
        } else {
            FindPasswordActivity::class.java
        }
    }

    /**
     * The pairing here differs from the recovery screen: a social environment gets LoginActivity
     * and any other gets AiTuLoginActivity. Every login starter, and startScoreActivityFroResult,
     * resolves its target through this method.
     */
    private fun getLoginActivityClass(): Class<out Activity> {
        return if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
            LoginActivity::class.java
        } else {
            AiTuLoginActivity::class.java
        }
    }


    /**
     * Runs block only when IAccountInfoManager reports a login; otherwise it opens the login
     * screen and the block is dropped, not queued, so this code does not open the caller's target
     * after a later login.
     */
    private fun startAfterCheckLogin(context: Context, block: () -> Unit) {
        if (!(DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).isLogin()) {
            startLoginActivity(context)
        } else {
            block.invoke()
        }
    }

    /**
     * Uses the same environment switch as the helpers above: SocialAccountSafetyActivity for
     * social, AccountSafetyActivity otherwise. The intent is returned unstarted, so the caller
     * decides how to launch it.
     */
    override fun getAccountSafetyActivityIntent(context: Context): Intent {
        val accountSafetyCls =
            if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
                SocialAccountSafetyActivity::class.java
            } else {
                AccountSafetyActivity::class.java
            }

        return Intent(context,accountSafetyCls)
    }

    override fun getInputInviteCodeDialogFragment(): DialogFragment {
        return InputInviteCodeDialogFragment.getInstance()
    }

    override fun getInviteUserDialogFragment(inviteCode: String?): DialogFragment {
        return InviteUserDialogFragment.getInstance(inviteCode)
    }

    /**
     * The reward dialog takes a list, so the single medal is wrapped in a one-element ArrayList;
     * dismissCallback may be null.
     */
    override fun getNewMedalDialogFragment(
        medalEntity: MedalEntity,
        dismissCallback: (() -> Unit)?
    ): DialogFragment {
        return RewardMedalDialogFragment.getInstance(arrayListOf(medalEntity),dismissCallback)
    }

    override fun getSignInDialog(
        value: String,
        tips: String,
        dismissCallback: () -> Unit
    ): DialogFragment {
        return SignInDialogFragment.getInstance(value, tips, dismissCallback)
    }

    override fun getUserTaskCompleteDialog(
        title: String,
        score: String?,
        integral: String?
    ): DialogFragment {
        return TaskCompleteDialogFragment.getInstance(title, score, integral)
    }

    /**
     * The response arrives typed as Any; only a TaskUpgradeResponse produces a dialog, and any
     * other value returns null, which callers must handle.
     */
    override fun getUserTaskUpgradeDialog(
        taskUpgradeResponse: Any,
        dismissCallback: () -> Unit
    ): DialogFragment? {
        return if (taskUpgradeResponse is TaskUpgradeResponse) {
            TaskUpgradeDialogFragment.getInstance(taskUpgradeResponse, dismissCallback)
        } else {
            null
        }
    }

    /**
     * Opens VerifyStationActivity in its change-phone-by-phone mode with the current phone
     * attached. The result comes back to the caller under requestCode; if context is not an
     * Activity, the as? cast yields null and nothing is started.
     */
    override fun startChangePhoneVerifyByPhoneActivity(
        context: Context,
        phone: String,
        requestCode: Int
    ) {
        val intent = Intent(context, VerifyStationActivity::class.java)
        intent.putExtra("VERIFY_WAYS", VerifyStationActivity.VERIFY_WAYS_CHANGE_PHONE_BY_PHONE)
        intent.putExtra("VERIFY_VALUE_ORIGIN_PHONE", phone)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Only the phone is passed, under VERIFY_PHONE. The screen is launched for a result, and only
     * when context is an Activity.
     */
    override fun startChooseVerifyWaysActivity(
        context: Context,
        type: Int,
        phone: String,
        requestCode: Int
    ) {
        val intent = ResponseHelper.createIntentWithExtra(
            context,
            ChooseVerifyWaysActivity::class.java,
            "VERIFY_PHONE",
            phone
        )
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Shares ChooseLabelActivity with startSetUserLabelActivity. The two differ only in the
     * FROM_SOURCE extra: FROM_SOURCE_EDIT here versus FROM_SOURCE_FILL_INFO there.
     */
    override fun startEditUserLabelActivity(
        context: Context,
        userId: String
    ) {
        startSetUserLabelActivity(context, userId, "FROM_SOURCE_EDIT")
    }

    /**
     * Starts from the intent carrying USER_ID, then adds nickname, avatar, gender and birthday as
     * string extras before starting FillUserInfoActivity.
     */
    override fun startFillInfoActivity(
        context: Context,
        userId: String,
        avatarUrl: String,
        nickname: String,
        gender: String,
        birthday: String
    ) {
        ResponseHelper.createIntentWithExtra(
            context,
            FillUserInfoActivity::class.java,
            "USER_ID",
            userId
        ).apply {
            putExtra("USER_NICKNAME", nickname)
            putExtra("USER_AVATAR", avatarUrl)
            putExtra("USER_GENDER", gender)
            putExtra("USER_BIRTHDAY", birthday)
        }.let {
            context.startActivity(it)
        }
    }

    override fun startFindPasswordActivity(context: Context) {
        val intent = Intent(context, getFindPwdActivityClass())
        context.startActivity(intent)
    }

    override fun startInviteUserActivity(context: Context) {
        val intent = Intent(context, InviteUserActivity::class.java).apply {
            putExtra("INVITE_TYPE", "user")
        }
        context.startActivity(intent)
    }

    /**
     * This overload is keyed by a Boolean: showToast is passed through as show_login_first_toast.
     * The String overload further down instead adds a from extra and always sends false.
     */
    override fun startLoginActivity(context: Context, showToast: Boolean) {
        val intent = Intent(context, getLoginActivityClass()).apply {
            putExtra("show_login_first_toast", showToast)
        }
        context.startActivity(intent)
    }

    override fun startLoginActivityWithClear(context: Context) {
        val intent = Intent(context, getLoginActivityClass()).apply {
            putExtra("show_login_first_toast", false)
            // NEW_TASK with CLEAR_TASK finishes every activity in the target task, so the login
            // screen becomes its root and Back does not return to earlier screens. setFlags
            // replaces, rather than adds to, any flags already on the intent.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Gated by startAfterCheckLogin, so a logged-out user lands on the login screen instead.
     */
    override fun startMyMedalActivity(context: Context) {
        startAfterCheckLogin(context){
            val intent = Intent(context, MyMedalV2Activity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Opens the same MedalDetailActivity as startOthersMedalDetailActivity. Here IS_SELF is true
     * and no nickname is sent; for another user, IS_SELF is false and NICKNAME is added.
     */
    override fun startMyMedalDetailActivity(
        context: Context,
        medalType: String,
        userId: String
    ) {
        ResponseHelper.createIntentWithExtra(
            context,
            MedalDetailActivity::class.java,
            "MEDAL_TYPE",
            medalType
        ).apply {
            putExtra("USER_ID", userId)
            putExtra("IS_SELF", true)
        }.let {
            context.startActivity(it)
        }
    }

    override fun startOthersMedalDetailActivity(
        context: Context,
        medalType: String,
        userId: String,
        nickname: String
    ) {
        ResponseHelper.createIntentWithExtra(
            context,
            MedalDetailActivity::class.java,
            "MEDAL_TYPE",
            medalType
        ).apply {
            putExtra("USER_ID", userId)
            putExtra("NICKNAME", nickname)
            putExtra("IS_SELF", false)
        }.let {
            context.startActivity(it)
        }
    }

    override fun startPartnerKpiChallengeActivity(context: Context, partnerId: String) {
        val intent = Intent(context, ChallengeActivity::class.java).apply {
            putExtra("PARTNER_ID", partnerId)
        }
        context.startActivity(intent)
    }

    override fun startCreateWithdrawActivity(context: Context, userId: String, requestCode: Int) {
        val intent = Intent(context, CreateUserWithdrawAccountActivity::class.java).apply {
            putExtra(CreateUserWithdrawAccountActivity.USER_ID, userId)
        }
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    override fun startPhoneSmsVerifyActivity(context: Context, requestCode: Int) {
        val intent = Intent(context, SocialPhoneSmsVerifyActivity::class.java)
        intent.putExtra(
            "VERIFY_TYPE",
            SocialPhoneSmsVerifyActivity.VERIFY_TYPE_CHANGE_PHONE
        )
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Sends the rules under RULES_LIST together with the TITLE.
     */
    override fun startRulesActivity(context: Context, title: String, rules: List<ImageUrlRule>) {
        val intent = Intent(context, ChallengeRulesActivity::class.java)
        // putParcelableArrayListExtra takes an ArrayList, so the incoming List is copied into one;
        // an empty list is still sent, as an empty extra.
        val rulesArrayList = ArrayList(rules)
        intent.putParcelableArrayListExtra("RULES_LIST", rulesArrayList)
        intent.putExtra("TITLE", title)
        context.startActivity(intent)
    }

    /**
     * Opens the login screen chosen by getLoginActivityClass with the first-login toast off and
     * expects a result under requestCode; nothing starts if context is not an Activity.
     */
    override fun startScoreActivityFroResult(context: Context, requestCode: Int) {
        val intent = Intent(context, getLoginActivityClass())
        intent.putExtra("show_login_first_toast", false)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Entry point from the fill-info flow; it tags the label screen with FROM_SOURCE_FILL_INFO.
     */
    override fun startSetUserLabelActivity(context: Context, userId: String) {
        startSetUserLabelActivity(context, userId, "FROM_SOURCE_FILL_INFO")
    }

    override fun startSocialPasswordSettingActivity(context: Context, type: Int, requestCode: Int) {
        val intent = Intent(context, SocialPasswordSettingActivity::class.java)
        intent.putExtra("PASSWORD_SETTING_TYPE", type)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Gated by the login check; the user id travels under the lower-case key userId, unlike the
     * USER_ID key used by the other user screens here.
     */
    override fun startTaskCenterActivity(context: Context, userId: String) {
        startAfterCheckLogin(context){
            val intent = Intent(context, SocialTaskCenterActivity::class.java).apply {
                putExtra("userId", userId)
            }
            context.startActivity(intent)
        }
    }

    override fun startUserMedalListActivity(context: Context, userId: String) {
        val intent = Intent(context, OtherUserMedalListActivity::class.java).apply {
            putExtra("USER_ID", userId)
        }
        context.startActivity(intent)
    }

    override fun startUserRankActivity(context: Context) {
        startAfterCheckLogin(context){
            val intent = Intent(context, SocialRankActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Selects the change-password-by-original-password mode. Unlike the two phone variants, no
     * phone extra is added.
     */
    override fun startVerifyActivity(context: Context, requestCode: Int) {
        val intent = Intent(context, VerifyStationActivity::class.java)
        intent.putExtra("VERIFY_WAYS", VerifyStationActivity.VERIFY_WAYS_CHANGE_PWD_BY_ORIGIN_PWD)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Selects the change-password-by-phone mode; VERIFY_VALUE_ORIGIN_PHONE carries the phone, just
     * as in the change-phone variant.
     */
    override fun startVerifyByPhoneActivity(context: Context, phone: String, requestCode: Int) {
        val intent = Intent(context, VerifyStationActivity::class.java)
        intent.putExtra("VERIFY_WAYS", VerifyStationActivity.VERIFY_WAYS_CHANGE_PWD_BY_PHONE)
        intent.putExtra("VERIFY_VALUE_ORIGIN_PHONE", phone)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Both label starters route through this private overload. Its extra parameter only sets
     * FROM_SOURCE, so a new entry point needs just a new source string.
     */
    private fun startSetUserLabelActivity(
        context: Context,
        userId: String,
        fromSource: String,
    ) {
        ResponseHelper.createIntentWithExtra(
            context,
            ChooseLabelActivity::class.java,
            "USER_ID",
            userId
        ).apply {
            putExtra("FROM_SOURCE", fromSource)
        }.let {
            context.startActivity(it)
        }
    }

    /**
     * String overload: records the caller's source in from and keeps the toast off.
     */
    override fun startLoginActivity(context: Context, fromSource: String) {
        val intent = Intent(context, getLoginActivityClass()).apply {
            putExtra("from", fromSource)
            putExtra("show_login_first_toast", false)
        }
        context.startActivity(intent)
    }

    /**
     * WeChat-binding variant of the SMS screen. VERIFY_TYPE selects binding, and the code from the
     * WeChat login is forwarded under LOGIN_THIRD_WAY_WECHAT_CODE.
     */
    override fun startPhoneSmsVerifyActivity(context: Context, wechatCode: String, requestCode: Int) {
        val intent = Intent(context, SocialPhoneSmsVerifyActivity::class.java)
        intent.putExtra(
            "VERIFY_TYPE",
            SocialPhoneSmsVerifyActivity.VERIFY_TYPE_BIND_PHONE_TO_WECHAT
        )
        intent.putExtra("LOGIN_THIRD_WAY_WECHAT_CODE", wechatCode)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    /**
     * Combines the from tag of the String overload with the task-clearing flags of
     * startLoginActivityWithClear, so login becomes the task root while still recording the
     * source.
     */
    override fun startLoginActivityWithClear(context: Context, fromSource: String) {
        val intent = Intent(context, getLoginActivityClass()).apply {
            putExtra("show_login_first_toast", false)
            putExtra("from", fromSource)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(intent)
    }
}
