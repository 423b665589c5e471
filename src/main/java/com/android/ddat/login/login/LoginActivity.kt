/*
 * Drives a login screen that switches between SMS-code and password sign-in, and offers WeChat
 * sign-in behind a confirmation dialog. The login button dispatches on mLoginType. It validates
 * the account field and the code or password, requires the agreement checkbox, and then calls a
 * view model method. If the box is unchecked, a privacy dialog fragment opens and later calls
 * onClickAgreePrivacy with the pending login type, which ticks the box and reruns that same path.
 * View model results come back through LiveData observers registered in initView. showPhoneLogin
 * and showPasswordLogin are the only places that change mLoginType and the visible inputs.
 */
package com.android.ddat.login.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.ddat.login.widght.SmsCodeView
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R
import com.android.ddat.user.databinding.ActivityLoginSocialBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialogAction
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class LoginActivity : BaseLoginActivity<ActivityLoginSocialBinding>(),
    LoginPrivacyDialogFragment.ILoginPrivacyDialogListener {

    /**
     * The login type values are handed to the privacy dialog and returned through
     * onClickAgreePrivacy, so each must stay distinct.
     */
    companion object {
        const val LOGIN_TYPE_PHONE = 1
        const val LOGIN_TYPE_PASSWORD = 3
        const val LOGIN_TYPE_WECHAT = 2
        /**
         * Matched in onActivityResult to recognise the return from the WeChat phone-binding
         * screen.
         */
        const val REQUEST_CODE_WECHAT_BIND_PHONE = 11
    }

    /**
     * Only PHONE and PASSWORD are ever stored here; WeChat login bypasses this field through its
     * own button.
     */
    private var mLoginType = LOGIN_TYPE_PHONE

    override val backIconView: ImageView
        get() = mViewBiding.ivClose

    override val tvRegisterView: TextView?
        get() = null

    override val tvAgreementView: TextView
        get() = mViewBiding.tvTip

    override val agreementCheckBoxView: CheckBox
        get() = mViewBiding.cbRule

    override val passwordEditView: EditText
        get() = mViewBiding.etPassword

    override val passwordVisiableCheckBoxView: CheckBox
        get() = mViewBiding.cbPasswordVisiable

    override val tvFindPasswordView: TextView
        get() = mViewBiding.tvFindPassword

    /**
     * Observers are registered before the phone layout is shown, so they exist before any SMS or
     * login request can be made.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initObserver()
        showPhoneLogin()
        mViewBiding.tvLogin.setOnClickListener(::onLoginButtonClick)
        mViewBiding.etAccount.setOnFocusChangeListener(::onEditFocusChange)
        // The account text has its spaces stripped first, so "138 0013 8000" becomes "13800138000"
        // and passes the 11-character check. Empty input, a wrong length and no network each
        // re-enable the send control and stop there. Only the last branch reaches the view model,
        // and its outcome returns through smsSendResult.
        mViewBiding.tvSendVerificationCode.setOnSendVerificationCodeListener(object : SmsCodeView.OnSendVerificationCodeListener {
            override fun onSendVerificationCode() {
                val phoneTex = mViewBiding.etAccount.text.toString().replace(" ", "")
                if (TextUtils.isEmpty(phoneTex)) {
                    showToast(getString(R.string.user_please_input_phone_number))
                    mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                } else {
                    if (!isPhoneNumberRight(phoneTex)) {
                        showToast(getString(R.string.user_phone_is_wrong))
                        mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                    } else {
                        if (!NetWorkUtils.isNetConnected(this@LoginActivity)) {
                            mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                            showToast(getString(R.string.user_no_network))
                        } else {
                            mViewModel.sendSmsCode(phoneTex, "login")
                        }
                    }
                }
            }
        })
        mViewBiding.ivLoginWithWechat.setOnClickListener(::onWechatLoginClick)
        mViewBiding.ivLoginWithPassword.setOnClickListener(::onPasswordLoginClick)
        mViewBiding.ivLoginWithPhone.setOnClickListener(::onPhoneLoginClick)
    }

    /**
     * 账号输入框失去焦点时去除其中的空格
     */
    private fun onEditFocusChange(view: View, isFocused: Boolean) {
        // Spaces are stripped only when focus leaves the field, which lets the later trim-only
        // login checks see a compact number.
        val phoneTex = mViewBiding.etAccount.text.toString().replace(" ", "")
        if (!isFocused) {
            mViewBiding.etAccount.setText(phoneTex)
        }
    }

    private fun initObserver() {
        // A successful send starts the countdown; a failure makes the send control usable again at
        // once.
        mViewModel.smsSendResult.observe(this, Observer { isSuccess ->
            if (isSuccess) {
                mViewBiding.tvSendVerificationCode.startCountDown()
            } else {
                mViewBiding.tvSendVerificationCode.setCodeEnable(true)
            }
        })
        // The failure's code is forwarded to the phone verification screen. An OK result from that
        // screen is caught in onActivityResult and closes this activity.
        mViewModel.wechatLoginFail.observe(this, Observer { t ->
            //跳转至微信绑定手机号页面
            val iUserPageManager = DRouter.build(IUserPageManager::class.java).getService()
            iUserPageManager.startPhoneSmsVerifyActivity(this, t.code, REQUEST_CODE_WECHAT_BIND_PHONE)
        })
    }

    /**
     * Any other type does nothing, because WeChat login never goes through this button.
     */
    private fun onLoginButtonClick(view: View) {
        when (mLoginType) {
            LOGIN_TYPE_PHONE -> {
                //登录
                loginWithPhoneAndCheck()
            }
            LOGIN_TYPE_PASSWORD -> {
                //登录
                loginWithPasswordAndCheck()
            }
            else -> {}
        }
    }

    /**
     * 通过验证码登录,先进行数据校验，再请求登录接口
     */
    private fun loginWithPhoneAndCheck() {
        // trim removes only leading and trailing spaces. Typed "138 0013 8000" is 13 characters
        // and is rejected unless focus loss has already stripped the inner spaces.
        val phone = mViewBiding.etAccount.text.toString().trim()
        val smsCode = mViewBiding.edtVerificationCode.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.user_please_input_phone_number))
            return
        }
        if (!isPhoneNumberRight(phone)) {
            showToast(getString(R.string.user_phone_is_wrong))
            return
        }
        if (TextUtils.isEmpty(smsCode)) {
            showToast(getString(R.string.user_please_input_s_v_n))
            return
        }

        // The agreement check comes last, so the privacy dialog appears only once the fields are
        // valid. After the user agrees, the fields are validated again.
        if (!mViewBiding.cbRule.isChecked) {
            showCheckAgreementTips(LOGIN_TYPE_PHONE)
            return
        }
        mViewModel.loginWithSmsCode(phone, smsCode)
    }

    /**
     * 通过密码登录,先进行数据校验，再请求登录接口
     */
    private fun loginWithPasswordAndCheck() {
        // The account is not length-checked here because password mode accepts an account name of
        // up to 40 characters.
        val phone = mViewBiding.etAccount.text.toString().trim()
        val password = mViewBiding.etPassword.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.user_input_phone_or_account))
            return
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.please_input_password))
            return
        }

        if (!mViewBiding.cbRule.isChecked) {
            showCheckAgreementTips(LOGIN_TYPE_PASSWORD)
            return
        }
        mViewModel.login(phone, password)
    }


    override fun getViewBiding(): ActivityLoginSocialBinding {
        return ActivityLoginSocialBinding.inflate(
            layoutInflater, null,
            false
        )
    }

    override val guideViews: List<View>
        get() = listOf()

    /**
     * Only an OK result carrying the bind request code closes the page; a cancelled binding leaves
     * the user on this login screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_WECHAT_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            //微信绑定手机号成功，关闭登录页
            finish()
        }
    }


    /**
     * The openId is passed straight to the view model, which performs the social login.
     */
    override fun onWeChatLoginSuccess(openId: String) {
        mViewModel.onSocialWeChatLoginSuccess(openId)
    }

    /**
     * Both the confirm dialog and onClickAgreePrivacy pass through this gate. The superclass
     * request runs only when the agreement box is ticked.
     */
    override fun requestWeChatLogin() {
        if (!mViewBiding.cbRule.isChecked) {
            showCheckAgreementTips(LOGIN_TYPE_WECHAT)
            return
        }
        super.requestWeChatLogin()
    }

    /**
     * The toast service is looked up through DRouter on every call.
     */
    private fun showToast(msg: String) {
        val iToastService = DRouter.build(IToast::class.java).getService()
        iToastService.showToast(msg)
    }

    private fun onPasswordLoginClick(view: View) {
        showPasswordLogin()
    }

    private fun onPhoneLoginClick(view: View) {
        showPhoneLogin()
    }

    private fun showPasswordLogin() {
        mLoginType = LOGIN_TYPE_PASSWORD
        // Password mode widens the account field to 40 characters of email-style text. The
        // visibility toggle is shown only when a password has already been typed.
        mViewBiding.etAccount.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(40))
        mViewBiding.etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mViewBiding.etAccount.hint = getString(R.string.user_input_phone_or_account)
        mViewBiding.ivLoginWithPhone.show()
        mViewBiding.ivLoginWithPassword.hide()
        mViewBiding.tvLoginWithPhoneTips.hide()
        mViewBiding.edtVerificationCode.hide()
        mViewBiding.tvSendVerificationCode.hide()
        mViewBiding.cbPasswordVisiable.showOrHide(mViewBiding.etPassword.text.toString().isNotEmpty())
        mViewBiding.etPassword.show()
        mViewBiding.tvFindPassword.show()
    }

    private fun showPhoneLogin() {
        mLoginType = LOGIN_TYPE_PHONE
        // The 11-character limit matches the length that isPhoneNumberRight requires.
        mViewBiding.etAccount.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        mViewBiding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
        mViewBiding.etAccount.hint = getString(R.string.user_input_p_num)
        mViewBiding.ivLoginWithPhone.hide()
        mViewBiding.ivLoginWithPassword.show()
        mViewBiding.tvLoginWithPhoneTips.show()
        mViewBiding.edtVerificationCode.show()
        mViewBiding.tvSendVerificationCode.show()
        mViewBiding.cbPasswordVisiable.hide()
        mViewBiding.etPassword.hide()
        mViewBiding.tvFindPassword.hide()
    }

    /**
     * 使用微信登录
     * 点击微信登录，先弹出绑定手机号确认框
     */
    private fun onWechatLoginClick(view: View) {
        showWechatBindPhoneConfirmDialog()
    }

    private fun showWechatBindPhoneConfirmDialog() {
        // The cancel action dismisses the dialog before calling onWechatBindPhoneCancel. The
        // action added at index 0 calls onWechatBindPhoneConfirm, which then goes through the
        // agreement gate.
        ResponseHelper.addNamedAction(
            { dialog, index -> dialog.dismiss(); onWechatBindPhoneCancel(dialog, index) },
            HisignDialog.MessageDialogBuilder(this)
                .setMessage("根据相关法律法规，使用微信登录后需绑定手机号码，是否继续使用微信登录"),
            "否"
        )
            .addAction(0, "是", HisignDialogAction.ACTION_STYLE_NORMAL) { dialog, index -> onWechatBindPhoneConfirm(dialog, index) }
            .show()
    }

    fun onWechatBindPhoneConfirm(confirmDialog: HisignDialog, index: Int) {
        requestWeChatLogin()
    }

    fun onWechatBindPhoneCancel(confirmDialog: HisignDialog, index: Int) {
        //取消不处理
    }

    /**
     * Only the length is tested, so any 11-character string counts as a phone number.
     */
    private fun isPhoneNumberRight(phoneNumber: String): Boolean {
        return (phoneNumber.length == 11)
    }

    private fun showCheckAgreementTips(loginType: Int) {
        LoginPrivacyDialogFragment.getInstance(loginType, this)
            .show(supportFragmentManager, "LoginPrivacyDialogFragment")
    }

    /**
     * The checkbox is ticked before the rerun, so the repeated agreement check passes instead of
     * reopening this dialog.
     */
    override fun onClickAgreePrivacy(loginType: Int) {
        mViewBiding.cbRule.isChecked = true
        when (loginType) {
            LOGIN_TYPE_PHONE -> {
                //登录
                loginWithPhoneAndCheck()
            }
            LOGIN_TYPE_PASSWORD -> {
                //登录
                loginWithPasswordAndCheck()
            }
            LOGIN_TYPE_WECHAT -> {
                requestWeChatLogin()
            }
            else -> {}
        }
    }
}
