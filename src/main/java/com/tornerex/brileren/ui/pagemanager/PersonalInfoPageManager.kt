/*
 * Registers with DRouter as the IPersonalPageManager service and builds explicit Intents and
 * dialog fragments for the personal-area screens: account, balance, messages, follow lists,
 * binding, web pages and task pages. Some methods start the Activity from the given Context.
 * Others only return the Intent so that the caller decides how to launch it. Methods that wrap
 * their body in startAfterCheckLogin look up IAccountInfoManager first and send a logged-out user
 * to the login screen instead. The isSocialApp getter picks between the social and AiTu variants
 * of the balance and account pages. Extra keys are plain string literals that the target
 * Activities must read under the same names.
 */
package com.tornerex.brileren.ui.pagemanager

import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IBirthdayChooseListener
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.brileren.ui.founds.ad.AdWebViewActivity
import com.tornerex.brileren.ui.personal.about.AboutActivity
import com.tornerex.brileren.ui.personal.account.AccountActivity
import com.tornerex.brileren.ui.personal.account.AiTuAccountActivity
import com.tornerex.brileren.ui.personal.account.BirthdayChooseDialogFragment
import com.tornerex.brileren.ui.personal.account.PersonalBackgroundImageActivity
import com.tornerex.brileren.ui.personal.bind.BindEmailActivity
import com.tornerex.brileren.ui.personal.bind.BindPhoneActivity
import com.tornerex.brileren.ui.personal.changepwd.ChangePwdActivity
import com.tornerex.brileren.ui.personal.comment.CommentActivity
import com.tornerex.brileren.ui.personal.custom.CustomerServiceActivity
import com.tornerex.brileren.ui.personal.diamond.SocialDiamondListActivity
import com.tornerex.brileren.ui.personal.follow.FollowActivity
import com.tornerex.brileren.ui.personal.likes.LikesActivity
import com.tornerex.brileren.ui.personal.message.MessageActivity
import com.tornerex.brileren.ui.personal.message.MessageDetailActivity
import com.tornerex.brileren.ui.personal.safety.cancellation.AccountCancellationActivity
import com.tornerex.brileren.ui.personal.score.DiamondScoreDetailActivity
import com.tornerex.brileren.ui.personal.score.ScoreActivity
import com.tornerex.brileren.ui.personal.task.TaskCenterActivity
import com.tornerex.brileren.ui.personal.task.rules.ExpRulesActivity
import com.tornerex.brileren.ui.personal.wxbind.email.WxBindEmailActivity
import com.tornerex.brileren.ui.personal.wxbind.phone.WxBindPhoneActivity
import com.didi.drouter.annotation.Service
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

@Service(function = [IPersonalPageManager::class])
class PersonalInfoPageManager : IPersonalPageManager {
    /**
     * Uses the two-argument factory of BirthdayChooseDialogFragment and passes no date range or
     * type; a null birthday is handed through unchanged.
     */
    override fun getBirthdayChooseDialogFragment(
        birthday: String?,
        listener: IBirthdayChooseListener
    ): DialogFragment {
        return BirthdayChooseDialogFragment.getInstance(
            birthday,
            listener
        )
    }

    /**
     * Builds the same fragment class as the birthday picker but adds the min/max bounds and a
     * type, so one dialog serves both pickers and reports back through the same listener
     * interface.
     */
    override fun getDateChooseDialogFragment(
        date: String?,
        minDate: String,
        maxDate: String,
        type: Int,
        listener: IBirthdayChooseListener
    ): DialogFragment {
        return BirthdayChooseDialogFragment.getInstance(date, listener, minDate, maxDate, type)
    }

    override fun startAboutActivity(context: Context) {
        context.startActivity(Intent(context, AboutActivity::class.java))
    }

    override fun startAccountCancellationActivity(context: Context) {
        context.startActivity(Intent(context, AccountCancellationActivity::class.java))
    }

    /**
     * Login-gated; both variants receive the account id under "IM_ACCOUNT_ID", so either target
     * reads it with the same key.
     */
    override fun startBalanceActivity(context: Context, accountId: String) {
        // If the user is logged out, the login screen opens and this lambda never runs, so no
        // balance page is pushed behind it.
        startAfterCheckLogin(context) {
            val intent = if (isSocialApp) Intent(
                context,
                SocialDiamondListActivity::class.java
            ) else Intent(context, ScoreActivity::class.java)
            intent.putExtra("IM_ACCOUNT_ID", accountId)
            context.startActivity(intent)
        }
    }

    /**
     * Not login-gated. A null fromSource or fromId is still put into the Intent as a null String
     * extra rather than left out.
     */
    override fun startBalanceDetailActivity(
        context: Context,
        id: String,
        fromSource: String?,
        fromId: String?
    ) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                DiamondScoreDetailActivity::class.java, "score_detail_id", id
            ).putExtra("FROM_SOURCE", fromSource)
                .putExtra("FROM_SOURCE_ID", fromId)
        )
    }

    /**
     * Starts without a login check, unlike startMyLikesActivity further down.
     */
    override fun startCommentActivity(context: Context, accountId: String) {
        val intent = Intent(context, CommentActivity::class.java)
        intent.putExtra("IM_ACCOUNT_ID", accountId)
        context.startActivity(intent)
    }

    /**
     * accountId may be null here, and it is then stored as a null extra.
     */
    override fun startCustomServiceActivity(context: Context, accountId: String?) {
        val intent = Intent(context, CustomerServiceActivity::class.java)
        intent.putExtra("IM_ACCOUNT_ID", accountId)
        context.startActivity(intent)
    }

    /**
     * Carries an explicit account id and skips the login check; startMyLikesActivity opens the
     * same Activity gated and with no id.
     */
    override fun startLikeActivity(context: Context, accountId: String) {
        val intent = Intent(context, LikesActivity::class.java)
        intent.putExtra("IM_ACCOUNT_ID", accountId)
        context.startActivity(intent)
    }

    override fun startMessageActivity(context: Context) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, MessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * FollowActivity serves both lists; the "follow" extra selects the list, "fans" here and
     * "follow" in startMyFollowActivity. Only the fans variant passes an account id.
     */
    override fun startMyFansActivity(context: Context, accountId: String?) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, FollowActivity::class.java)
            intent.putExtra("follow", "fans")
            intent.putExtra("IM_ACCOUNT_ID", accountId)
            context.startActivity(intent)
        }
    }

    override fun startMyFollowActivity(context: Context) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, FollowActivity::class.java)
            intent.putExtra("follow", "follow")
            context.startActivity(intent)
        }
    }

    override fun startMyLikesActivity(context: Context) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, LikesActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Passes the image under "URL" and the owner under "USER_ID"; there is no login check.
     */
    override fun startPersonalBackgroundImageActivity(
        context: Context,
        url: String,
        userId: String
    ) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                PersonalBackgroundImageActivity::class.java, "URL", url
            ).putExtra("USER_ID", userId)
        )
    }

    /**
     * Checks login first and only then reads isSocialApp, so the environment service is not
     * queried for logged-out users.
     */
    override fun startAccountActivity(context: Context) {
        startAfterCheckLogin(context) {
            if (isSocialApp) {
                startAccountActivityForSocialApp(context)
            } else {
                startAccountActivityForAiTuApp(context)
            }
        }
    }

    /**
     * Opens MessageDetailActivity with a fixed title, where classificationType 1 marks
     * announcements; startSystemMessageActivity uses the same screen with type 2.
     */
    override fun startAnnouncementActivity(context: Context, accountId: String) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                MessageDetailActivity::class.java,
                "title",
                "官方消息"
            ) // TODO 标题写死
                .putExtra("IM_ACCOUNT_ID", accountId)
                .putExtra("classificationType", 1)
        )
    }

    /**
     * Same screen as announcements but with classificationType 2 and a different fixed title.
     */
    override fun startSystemMessageActivity(context: Context, accountId: String) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                MessageDetailActivity::class.java,
                "title",
                "系统消息"
            ) // TODO title写死
                .putExtra("IM_ACCOUNT_ID", accountId)
                .putExtra("classificationType", 2)
        )
    }

    /**
     * Resolved through DRouter on every read and never cached, so each navigation uses the
     * IEnvConfig value current at call time. It picks between the social and AiTu versions of the
     * balance and account pages.
     */
    private val isSocialApp: Boolean
        get() {
            val iEnvConfig = DRouter.build(
                IEnvConfig::class.java
            ).getService()
            return iEnvConfig.isSocial()
        }

    override fun startTaskRulesActivity(context: Context) {
        context.startActivity(Intent(context, ExpRulesActivity::class.java))
    }

    /**
     * Shared by startWebActivity; the url goes under lower-case "url" and the title under "TITLE",
     * and a null title is stored as a null extra.
     */
    override fun getWebActivityIntent(context: Context, url: String, title: String?): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            AdWebViewActivity::class.java,
            "url",
            url
        )
            .putExtra("TITLE", title)
    }

    override fun startWebActivity(context: Context, url: String, title: String?) {
        // Only an empty string is rejected; a whitespace-only url still builds and starts the
        // Intent.
        if (url.isEmpty()) {
            return
        }
        context.startActivity(getWebActivityIntent(context, url, title))
    }

    override fun getBindPhoneActivityIntent(context: Context, type: String): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            BindPhoneActivity::class.java,
            "TODO", type
        )
    }

    /**
     * Same key layout as getBindPhoneActivityIntent, with BindEmailActivity as the target.
     */
    override fun getBindEmailActivityIntent(context: Context, type: String): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            BindEmailActivity::class.java,
            "TODO", type
        )
    }

    override fun getChangePasswordActivityIntent(context: Context): Intent {
        return Intent(context, ChangePwdActivity::class.java)

    }

    override fun getBindPhoneActivityIntent(context: Context, phone: String, type: String): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            BindPhoneActivity::class.java,
            "phone",
            phone
        ).putExtra("TODO", type)
    }

    override fun getBindEmailActivityIntent(context: Context, email: String, type: String): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            BindEmailActivity::class.java,
            "TODO", type
        )
            .putExtra("email", email)
    }

    /**
     * The binding password is passed as a plain String extra under "bindingPwd".
     */
    override fun getWxBindEmailActivityIntent(context: Context, bindingPwd: String): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            WxBindEmailActivity::class.java,
            "bindingPwd",
            bindingPwd
        )
    }

    /**
     * Mirrors getWxBindEmailActivityIntent but targets WxBindPhoneActivity.
     */
    override fun getWxBindPhoneActivityIntent(context: Context, bindingPwd: String): Intent {
        return ResponseHelper.createIntentWithExtra(
            context,
            WxBindPhoneActivity::class.java,
            "bindingPwd",
            bindingPwd
        )
    }

    /**
     * Resolves IAccountInfoManager on every call, so a login or logout takes effect on the next
     * navigation. When logged out, it opens login through IUserInfoPageManager and drops the
     * callback. When logged in, it runs the callback at once on the calling thread.
     */
    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        val iAccountInfoManager = DRouter.build(
            IAccountInfoManager::class.java
        ).getService()
        if (!iAccountInfoManager.isLogin()) {
            val iUserInfoPageManager = DRouter.build(
                IUserInfoPageManager::class.java
            ).getService()
            iUserInfoPageManager.startLoginActivity(context)
            return
        }
        callback()
    }

    /**
     * Login-gated like the other "my" pages.
     */
    override fun startTaskCenterActivity(context: Context) {
        startAfterCheckLogin(context) {
            context.startActivity(
                Intent(
                    context,
                    TaskCenterActivity::class.java
                )
            )
        }
    }

    /**
     * Only reached from startAccountActivity when isSocialApp is false.
     */
    private fun startAccountActivityForAiTuApp(context: Context) {
        context.startActivity(Intent(context, AiTuAccountActivity::class.java))
    }

    /**
     * Only reached from startAccountActivity when isSocialApp is true.
     */
    private fun startAccountActivityForSocialApp(context: Context) {
        context.startActivity(Intent(context, AccountActivity::class.java))
    }
}
