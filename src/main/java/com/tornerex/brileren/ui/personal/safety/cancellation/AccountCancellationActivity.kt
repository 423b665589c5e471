/*
 * Shows the account-deletion notice screen and drives deletion through a view model. The user taps
 * apply, which starts a pre-check, and that check's success decides the next step. If the stored
 * user has an email or phone, the user is sent to a verification screen. If not, a yes/no dialog
 * requests deletion directly. A successful deletion shows a toast and posts on a shared event-bus
 * key, and any post on that key closes this screen.
 */
package com.tornerex.brileren.ui.personal.safety.cancellation

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.data.bean.request.DeleteAccountRequest
import com.tornerex.brileren.databinding.ActivityAccountCancellationBinding
import com.tornerex.brileren.ui.personal.safety.verify.CancellationVerifyActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toastLong
import com.jeremyliao.liveeventbus.LiveEventBus

class AccountCancellationActivity : BaseActivity<ActivityAccountCancellationBinding>() {
    /**
     * Must be assigned before tvApply is tapped, because its click listener calls into it.
     */
    lateinit var mViewModel: AccountCancellationViewModel
    /**
     * Parsed from the stored user JSON in initData; it stays null if nothing could be parsed,
     * which sends the pre-check result down the dialog branch.
     */
    var userInfoEntity: UserInfo? = null

    override fun initData() {
        // Assigned first in initData so that the observers below and the tvApply listener all use
        // the same instance.
        mViewModel = getViewModel(AccountCancellationViewModel::class.java)
        val userInfo = DataStoreUtils.readStringData("user_info")
        (JsonUtils.fromJson(userInfo, UserInfo::class.java) as? UserInfo)?.let {
            userInfoEntity = it
        }
        // Fires after the deletion pre-check succeeds; the pre-check is started by tapping tvApply.
        mViewModel.deleteCheckSuccess.observe(this) {
            // A bound email or phone requires verification; otherwise confirm deletion directly
            if (userInfoEntity != null &&
                (!TextUtils.isEmpty(userInfoEntity!!.email) || !TextUtils.isEmpty(userInfoEntity!!.phone))
            ) {
                // Only this screen is started here; no deletion request is sent on this branch.
                startActivity(Intent(this@AccountCancellationActivity,CancellationVerifyActivity::class.java))
            } else {
                // Example: a stored user whose email and phone are both empty or null reaches this
                // dialog instead of verification.
                HisignDialog.MessageDialogBuilder(this)
                    .setMessage(R.string.cancellation_verify_tips)
                    .addAction(
                        R.string.no
                    ) { _, _ ->
                    }
                    .addAction(
                        R.string.yes
                    ) { _, _ ->
                        mViewModel.deleteAccount(DeleteAccountRequest())
                    }.show()
            }
        }
        // This only reports success; the screen closes through the event-bus observer below, once
        // the post on the next lines arrives.
        mViewModel.deleteAccountSuccess.observe(this) {
            val message = resources.getString(R.string.ac_cancellation_successful)
            toastLong(message)
            // The same key is observed below, so this post leads to finish(); other observers of
            // this key also receive it.
            LiveEventBus.get<String>("delete_account").post("delete_account")
        }
        // The error text goes straight into a dialog whose single acknowledge action does nothing
        // more, so the user stays on this screen and can tap apply again.
        mViewModel.deleteAccountError.observe(this) {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(it)
                .addAction(0,
                    R.string.i_know, 0
                ) { _, _ ->
                }.show()
        }
        // Any post on this key finishes this activity, whether it comes from the success observer
        // above or from elsewhere.
        LiveEventBus.get<String>("delete_account").observe(this) {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // Each tap starts a new pre-check; nothing here stops repeated taps while one is running.
        mViewBiding.tvApply.setOnClickListener {
            mViewModel.deleteCheck()
        }
        // Only "en" and "ja" are matched exactly; any other value, including null, falls through
        // to the last branch.
        if (currentLanguage == "en") {
            mViewBiding.tvNoteSpecial.text = "1. Special Note: Account cancellation is an irrecoverable operation. You should back up the information and data related to your WeChat account by yourself. Before operating, please confirm that all services related to the account have been properly handled."
            mViewBiding.tvNoteEffects.text =
                "2.Account cancellation will have the following effects on you:\nOnce the account is canceled, you will not be able to log in or use the account;\nAfter the account is canceled, all content, information, data, and records under the account will be deleted or anonymized, including:\n1) Personal information (e.g.: profile pictures, nickname, etc.) and binding information (e.g.: binding mobile phone number, email address) under the account; \n2) All content ever published by this account (for example: graffiti works, pictures, photos, comments, interactions, likes);\n3) All other content, information, data, and records. "
            mViewBiding.tvNoteConditions.text =
                "3. Before canceling the account, you need to meet the following conditions: The account is not the creator of any communities. If you are the creator , please dissolve the community first."
        } else if (currentLanguage == "ja") {
            mViewBiding.tvNoteSpecial.text =
                "一、特別な説明:アカウントを解約することは復元できない操作です。wechatアカウントの関連情報とデータを自分でバックアップする必要があります。作業の前に、アカウントに関連するすべてのサービスが適切に処理されていることを確認してください。"
            mViewBiding.tvNoteEffects.text =
                " 二、アカウントの解約はあなたに次のような影響を与えます:\n1.アカウントはいったん解約して、あなたはログインできなくて、このアカウントを使用します;\n2.アカウントを解約した後、そのアカウントの下のすべてのコンテンツ、情報、データ、記録は削除または匿名化処理されます。\n1)このアカウントの下の箇人情報(例えば:プロフィール画像、ニックネームなど)とバインディング情報(例えば:携帯電話番号、メールボックスをバインディングします);\n2)アカウントが投稿したすべてのコンテンツ(例:落書き、画像、写真、コメント、インタラクティブ、いいね!)\n3)その他すべてのコンテンツ、情報、データ、記録です。"
            mViewBiding.tvNoteConditions.text =
                "3 .登録を解除する前に、以下の条件を満たす必要があります。アカウントはコミュニティの作成者ではありません。作成者である場合は、まずコミュニティを解散してください。"
        } else {
            mViewBiding.tvNoteSpecial.text =
                "一、特别说明：注销账号是不可恢复的操作，你应自行备份微信账号相关的信息和数据。操作之前，请确认与账号相关的所有服务均已进行妥善处理。"
            mViewBiding.tvNoteEffects.text =
                " 二、账号注销将会对您产生如下影响：\n1.账号一旦注销，您将无法登录、使用该账号；\n2.账号注销后，该账号下的所有内容、信息、数据、记录将会被删除或匿名化处理，包括：\n1) 该账号下的个人资料（例如：头像、昵称等）及绑定信息（例如：绑定手机号、邮箱）；\n2）该账号曾发表的所有内容（例如：涂鸦作品、图片、照片、评论、互动、点赞）；\n3）其他所有内容、信息、数据、记录。"
            mViewBiding.tvNoteConditions.text =
                "三、在你注销之前，需要满足如下条件：该账号不是车友圈创建者的身份，如果你是车友圈的创建者，请先解散车友圈。"
        }
    }

    /**
     * Inflates the layout from layoutInflater; mViewBiding in initView refers to this binding.
     */
    override fun getViewBiding(): ActivityAccountCancellationBinding =
        ActivityAccountCancellationBinding.inflate(layoutInflater)
}
