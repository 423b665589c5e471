/*
 * Serves as the shared base for login screens: subclasses supply the concrete views and the WeChat
 * handling, and this class wires up clicks, the password-visibility toggle, the agreement text and
 * what happens after login. A login result from LoginViewModel records the account, stores user
 * fields and then routes by the "from" intent extra or to the fill-info page. Tapping an agreement
 * link asks GuideQueryViewModel for a rules page; the resulting URL opens RulesTipDialog, whose
 * answer sets the agreement checkbox. WeChat login starts in requestWeChatLogin, and the openid
 * comes back through the "wechat_openid" event bus channel to onWeChatLoginSuccess.
 */
package com.android.ddat.login.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.login.register.RegisterActivity
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

abstract class BaseLoginActivity<T : ViewBinding> : BaseActivity<T>() {
    companion object {
        /**
         * Intent extra read in onCreate with a default of true, so the toast shows unless the
         * caller passes false.
         */
        const val SHOW_LOGIN_FIRST_TOAST = "show_login_first_toast"
        /**
         * Intent extra read both after a login result and on back press to choose where to go
         * next.
         */
        const val FROM_SOURCE_KEY = "from"
        const val FROM_SOURCE_401 = "401"
        const val FROM_SOURCE_LOGOUT = "logout"
        const val FROM_SOURCE_NEED_BACK = "FROM_SOURCE_NEED_BACK"
    }

    private var exitTime: Long = 0
    private val guideQueryViewModel by lazy { getViewModel(GuideQueryViewModel::class.java) }
    val mViewModel by lazy { getViewModel(LoginViewModel::class.java) }

    abstract val agreementCheckBoxView: CheckBox
    abstract val backIconView: ImageView
    abstract val guideViews: List<View>
    abstract val passwordEditView: EditText
    abstract val passwordVisiableCheckBoxView: CheckBox
    abstract val tvAgreementView: TextView
    abstract val tvFindPasswordView: TextView
    /**
     * Nullable so layouts without a register link simply get no listener.
     */
    abstract val tvRegisterView: TextView?

    override fun initData() {
        // Fires on each login response; account state is notified and user_id, nickname and the
        // JSON of the whole user are stored before any navigation.
        mViewModel.loginResponseLiveData.observe(this) {
            DRouter.build(IAccountInfoManager::class.java).getService().onLogin()
            CLog.d("LoginActivity", "userInfo: $it")
            val userInfo = it.userInfo
            DataStoreUtils.putSyncData("user_id", userInfo.id)
            DataStoreUtils.putSyncData("nickname", userInfo.nickname)
            DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(userInfo))
            // Read when the result arrives, not at creation, so a changed intent extra affects the
            // routing.
            val fromSource = intent.getStringExtra(FROM_SOURCE_KEY)
            CLog.d("LoginActivity", "fromSource: $fromSource")
            // A new user in a social environment goes to the fill-info page. The activity finishes
            // without setResult, so a waiting caller gets the default canceled result.
            if (it.isNewUser() && DRouter.build(IEnvConfig::class.java).getService().isSocial()) {
                DRouter.build(IUserPageManager::class.java).getService().startFillInfoActivity(
                    this,
                    userId = userInfo.id,
                    avatarUrl = userInfo.avatar,
                    nickname = userInfo.nickname,
                    gender = userInfo.sex.toString(),
                    birthday = userInfo.birthday ?: "",
                )
                finish()
                return@observe
            }

            // With no source extra, a login_changed event carrying the user id is posted and the
            // home page opens.
            if (fromSource == null) {
                LiveEventBus.get<String>("login_changed").post(userInfo.id)
                DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(this)
                finishWithResult()
            } else {
                // Any source value other than the three listed matches no branch, so the activity
                // stays open.
                when (fromSource) {
                    FROM_SOURCE_NEED_BACK, FROM_SOURCE_401 -> finishWithResult()
                    FROM_SOURCE_LOGOUT -> {
                        DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(this)
                        finishWithResult()
                    }
                }
            }
        }
        // Both rules streams open the same dialog; only the URL differs.
        guideQueryViewModel.rulesHtml.observe(this) {
            showDialog(it)
        }
        guideQueryViewModel.rules2Html.observe(this) {
            showDialog(it)
        }
        // The WeChat login flow delivers the openid here, and the subclass decides how to finish
        // the login.
        LiveEventBus.get<String>("wechat_openid").observe(this) {
            CLog.d("wechatCode", it.toString())
            onWeChatLoginSuccess(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        backIconView.setOnClickListener {
            val fromSource = intent.getStringExtra(FROM_SOURCE_KEY)
            // Leaving a screen opened from logout starts the home page first; any other source
            // just finishes with RESULT_OK.
            if (fromSource != null && fromSource.equals(FROM_SOURCE_LOGOUT)) {
                DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(this)
            }
            finishWithResult()
        }
        // Tapping any one guide view hides every guide view, not only the tapped one.
        guideViews.forEach {
            it.setOnClickListener {
                guideViews.forEach { view ->
                    view.hide()
                }
            }
        }
        tvRegisterView?.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        tvFindPasswordView.setOnClickListener {
            DRouter.build(IUserInfoPageManager::class.java).getService().startFindPasswordActivity(this)
        }
        passwordEditView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The visibility toggle is shown only while the field has text; for example,
                // deleting the last character gives length 0 and hides it.
                if ((s?.length ?: 0) > 0) {
                    passwordVisiableCheckBoxView.visibility = View.VISIBLE
                } else {
                    passwordVisiableCheckBoxView.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // 密码可视按钮状态改变
        passwordVisiableCheckBoxView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                passwordEditView.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                passwordEditView.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }

        //协议
        val spanBuilder = SpannableStringBuilder()
        // The spans are appended in order, giving grey lead-in text, privacy link, grey joiner,
        // then user agreement link.
        val readAndAgree = resources.getString(R.string.detailed_reading_and_agreement)
        val privacyPolicy = resources.getString(R.string.privacy_policy)
        val and = resources.getString(R.string.and)
        val uag = resources.getString(R.string.uag)
        SpanBuilderHelper.addSpan(
            spannableStringBuilder = spanBuilder,
            color = "#989898",
            text = readAndAgree
        )
        // Query 4 fetches a rules page whose URL arrives through one of the rules LiveData
        // observers set up in initData, which then opens the dialog.
        SpanBuilderHelper.addClickSpan(
            spannableStringBuilder = spanBuilder,
            colorInt = com.android.ddat.library.ui.R.color.c_ff235a,
            context = this,
            text = privacyPolicy,
            listener = {
                guideQueryViewModel.guideQuery(4, this)
            }
        )
        SpanBuilderHelper.addSpan(
            spannableStringBuilder = spanBuilder,
            color = "#989898",
            text = and
        )
        SpanBuilderHelper.addClickSpan(
            spannableStringBuilder = spanBuilder,
            colorInt = com.android.ddat.library.ui.R.color.c_ff235a,
            context = this,
            text = uag,
            listener = {
                guideQueryViewModel.guideQuery(5, this)
            }
        )
        // LinkMovementMethod is needed for the click spans to receive taps; the transparent
        // highlight stops a colored background flashing on the tapped link.
        tvAgreementView.movementMethod = LinkMovementMethod.getInstance()
        tvAgreementView.highlightColor = Color.TRANSPARENT
        tvAgreementView.text = spanBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //是否显示没有用户信息的提示语
        if (intent.getBooleanExtra(SHOW_LOGIN_FIRST_TOAST, true)) {
            DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume so the size follows the current language each time the screen returns:
        // 11 for "en", 12 for all others.
        when (currentLanguage) {
            "en" -> tvAgreementView.textSize = 11f
            else -> tvAgreementView.textSize = 12f
        }
    }

    abstract fun onWeChatLoginSuccess(openId: String)

    /**
     * RESULT_OK lets a caller that started this screen for a result know login or back completed.
     */
    private fun finishWithResult() {
        setResult(RESULT_OK)
        finish()
    }

    open fun requestWeChatLogin() {
        // Without the WeChat app installed, only a toast is shown and no login request is sent.
        if (!WechatSdkManager.wxApi.isWXAppInstalled) {
            val text = resources.getString(R.string.wechat_client_not_installed)
            toast(text)
        } else {
            // The app id comes from the environment config; the openid later returns via the
            // "wechat_openid" event.
            WechatSdkManager.wechatLogin(DRouter.build(IEnvConfig::class.java).getService().appId)
        }
    }

    /**
     * 弹窗
     * @param url
     */
    fun showDialog(url: String) {
        // The dialog's agree or disagree answer overwrites the agreement checkbox state.
        RulesTipDialog(
            context = this,
            htmlUrl = url,
            mOnUpdateTipsCommitListener = object : RulesTipDialog.OnUpdateTipsCommitListener {
                override fun updateTipsCommit(isAgree: Boolean) {
                    agreementCheckBoxView.isChecked = isAgree
                }
            }
        ).show()
    }
}
