/*
 * Runs a login screen with two modes, phone number plus SMS code and account plus password, and a
 * WeChat entry that needs extra confirmation. mLoginType records the current mode and decides
 * which validator the login button runs. The phone and password validators check their fields,
 * then the agreement checkbox; if it is unticked they open LoginPrivacyDialogFragment with the
 * login type. Agreeing ticks the box and reruns that login. A failed WeChat login opens a phone
 * SMS verification screen, and an OK result from that screen closes this activity.
 */
package com.android.ddat.login.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.android.ddat.login.widght.SmsCodeView
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R
import com.android.ddat.user.databinding.ActivityLoginSocialBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide

import com.didi.drouter.api.DRouter

/**
 * Implements the privacy dialog listener so the dialog can call onClickAgreePrivacy on this
 * activity with the login type it was opened for.
 */
class SocialLoginActivity : BaseLoginActivity<ActivityLoginSocialBinding>(),
    LoginPrivacyDialogFragment.ILoginPrivacyDialogListener {
    override fun getTvAgreementView(): TextView {
        return mViewBiding.tvAgreement
    }

    override fun getGuideViews(): List<View> {
        return listOf()
    }

    override fun getPasswordEditView(): EditText {
        return mViewBiding.etPassword
    }

    override fun getPasswordVisiableCheckBoxView(): CheckBox {
        return mViewBiding.cbPasswordVisiable
    }

    override fun getTvRegisterView(): TextView? {
        return null
    }

    override fun getTvFindPasswordView(): TextView {
        return mViewBiding.tvFindPassword
    }

    override fun getAgreementCheckBoxView(): CheckBox {
        return mViewBiding.cbRule
    }

    override fun getBackIconView(): ImageView {
        return mViewBiding.ivClose
    }

    /**
     * Only showPhoneLogin and showPasswordLogin assign this field. LOGIN_TYPE_WECHAT is used only
     * as the argument passed to the privacy dialog.
     */
    private var mLoginType = LOGIN_TYPE_PHONE

    override fun getViewBiding(): ActivityLoginSocialBinding {
        return ActivityLoginSocialBinding.inflate(layoutInflater)
    }


    companion object {
        /**
         * The request code is matched again in onActivityResult to recognise the result of the
         * WeChat bind-phone flow.
         */
        const val REQUEST_CODE_WECHAT_BIND_PHONE = 11
        const val LOGIN_TYPE_PHONE = 1
        const val LOGIN_TYPE_WECHAT = 2
        const val LOGIN_TYPE_PASSWORD = 3
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initObserver()

        // Phone mode is the starting state, and this call also sets mLoginType to
        // LOGIN_TYPE_PHONE.
        showPhoneLogin()

        mViewBiding.tvLogin.setOnClickListener {
            // Only the two form modes are handled here, because WeChat login starts from its own
            // icon.
            when (mLoginType) {
                LOGIN_TYPE_PASSWORD -> loginWithPasswordAndCheck()
                LOGIN_TYPE_PHONE -> loginWithPhoneAndCheck()
            }
        }


        //监听焦点
        mViewBiding.etAccount.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                val phoneNumber = mViewBiding.etAccount.text.toString()
                    .replace(" ", "")
                // Spaces are stripped only when the field loses focus, so "138 0013 8000" is
                // rewritten as "13800138000".
                if (!hasFocus) {
                    mViewBiding.etAccount.setText(phoneNumber)
                }
            }

        mViewBiding.tvSendVerificationCode.setOnSendVerificationCodeListener(object :
            SmsCodeView.OnSendVerificationCodeListener {
            // The checks run in order: not empty, then length, then network. Each early return
            // turns the send control back on, while a successful send starts the countdown later,
            // in the smsSendResult observer.
            override fun onSendVerificationCode() {
                val phoneNumber: String =
                    mViewBiding.etAccount.text.toString().replace(" ", "")

                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(getString(R.string.user_please_input_phone_number))
                    mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                    return
                }

                if (!isPhoneNumberRight(phoneNumber)) {
                    showToast(getString(R.string.user_phone_is_wrong))
                    mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                    return
                }

                if (!NetWorkUtils.isNetConnected(this@SocialLoginActivity)) {
                    mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                    showToast(getString(R.string.user_no_network))
                    return
                }

                // The result is not returned here. It arrives through smsSendResult, which
                // initObserver watches.
                mViewModel
                    .sendSmsCode(phoneNumber, "login")
            }
        })

        mViewBiding.ivLoginWithWechat.setOnClickListener { showWechatBindPhoneConfirmDialog() }
        mViewBiding.ivLoginWithPassword.setOnClickListener { showPasswordLogin() }
        mViewBiding.ivLoginWithPhone.setOnClickListener { showPhoneLogin() }
    }

    private fun initObserver() {
        // true starts the resend countdown; false turns the send control back on so the user can
        // retry.
        mViewModel.smsSendResult.observe(this) { succeed ->
            if (succeed) {
                mViewBiding.tvSendVerificationCode.startCountDown()
            } else {
                mViewBiding.tvSendVerificationCode.setCodeEnable(true)
            }
        }

        // WeChat login failed: continue with phone SMS verification
        mViewModel.wechatLoginFail.observe(this) { data ->
            DRouter.build(IUserPageManager::class.java).getService()
                .startPhoneSmsVerifyActivity(
                    this@SocialLoginActivity,
                    data.code,
                    REQUEST_CODE_WECHAT_BIND_PHONE
                )
        }
    }

    private fun isPhoneNumberRight(phoneNumber: String): Boolean {
        // Only the length is checked, so any 11-character string passes, for example
        // "12345678901".
        return phoneNumber.length == 11
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the bind-phone flow closes this screen. A cancelled or failed
        // result leaves the user here.
        if (requestCode == REQUEST_CODE_WECHAT_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun loginWithPasswordAndCheck() {
        // Both fields are trimmed, so "  abc " becomes "abc", and input made only of spaces counts
        // as empty.
        val account = mViewBiding.etAccount.text.toString().trim()
        val password = mViewBiding.etPassword.text.toString().trim()
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.user_input_phone_or_account))
            return
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.please_input_password))
            return
        }

        // The agreement is checked last, so the privacy dialog appears only once the fields are
        // valid. The type passed lets the dialog rerun this same validator.
        if (!mViewBiding.cbRule.isChecked) {
            showCheckAgreementTips(LOGIN_TYPE_PASSWORD)
            return
        }

        mViewModel.login(account, password)
    }

    private fun loginWithPhoneAndCheck() {
        val phone = mViewBiding.etAccount.text.toString().trim()
        // Unlike the phone number, the code is not trimmed, so a code made only of spaces passes
        // the emptiness check.
        val verifyCode = mViewBiding.edtVerificationCode.text.toString()

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.user_please_input_phone_number))
            return
        }

        if (!isPhoneNumberRight(phone)) {
            showToast(getString(R.string.user_phone_is_wrong))
            return
        }

        if (TextUtils.isEmpty(verifyCode)) {
            showToast(getString(R.string.user_please_input_s_v_n))
            return
        }

        if (!mViewBiding.cbRule.isChecked) {
            showCheckAgreementTips(LOGIN_TYPE_PHONE)
            return
        }

        mViewModel.loginWithSmsCode(phone, verifyCode)
    }

    private fun showCheckAgreementTips(loginType: Int) {
        // This activity is passed as the listener, so agreeing calls onClickAgreePrivacy below.
        val dialog = LoginPrivacyDialogFragment.getInstance(loginType, this)
        dialog.show(supportFragmentManager, "LoginPrivacyDialogFragment")
    }

    override fun onClickAgreePrivacy(loginType: Int) {
        // The box is ticked before the rerun, so the rerun passes the agreement check instead of
        // reopening the dialog.
        mViewBiding.cbRule.isChecked = true
        when (loginType) {
            LOGIN_TYPE_PASSWORD -> {
                loginWithPasswordAndCheck()
            }
            LOGIN_TYPE_PHONE -> {
                loginWithPhoneAndCheck()
            }
            LOGIN_TYPE_WECHAT -> {
                requestWeChatLogin()
            }
        }
    }

    /**
     * Gates the base WeChat login on the agreement box. Both the confirm dialog and
     * onClickAgreePrivacy reach the base login through this check.
     */
    override fun requestWeChatLogin() {
        if (!mViewBiding.cbRule.isChecked) {
            showCheckAgreementTips(LOGIN_TYPE_WECHAT)
            return
        }
        super.requestWeChatLogin()
    }

    override fun onWeChatLoginSuccess(openId: String) {
        // The openId is handed to the view model. A failure comes back through wechatLoginFail,
        // which opens the phone verification screen.
        mViewModel.onSocialWeChatLoginSuccess(openId)
    }

    private fun showPasswordLogin() {
        mLoginType = LOGIN_TYPE_PASSWORD
        mViewBiding.tvWelcome.text = "密码登录"
        // Assigning filters replaces the whole array. Switching modes therefore swaps the
        // 40-character cap here for the 11-character cap in phone mode, and back.
        mViewBiding.etAccount.filters =
            arrayOf<InputFilter>(LengthFilter(40))
        // Text input with the email variation lets the account field take letters and symbols,
        // unlike the phone-only keyboard used in phone mode.
        mViewBiding.etAccount.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mViewBiding.etAccount.hint = getString(R.string.user_input_phone_or_account)
        mViewBiding.ivLoginWithPhone.show()
        mViewBiding.ivLoginWithPassword.hide()
        mViewBiding.tvLoginWithPhoneTips.hide()
        mViewBiding.edtVerificationCode.hide()
        mViewBiding.tvSendVerificationCode.hide()
        // The visibility toggle is shown only if a password is already typed when switching into
        // this mode.
        mViewBiding.cbPasswordVisiable.showOrHide(mViewBiding.etPassword.text.toString().isNotEmpty())
        mViewBiding.etPassword.show()
        mViewBiding.tvFindPassword.show()
    }

    private fun showPhoneLogin() {
        mLoginType = LOGIN_TYPE_PHONE
        // Each mode switch sets every view it uses in both directions, so switching in either
        // order leaves a consistent layout.
        mViewBiding.tvWelcome.text = "手机号登录"
        mViewBiding.etAccount.filters =
            arrayOf<InputFilter>(LengthFilter(11))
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

    private fun showToast(msg: String) {
        // The toast implementation is looked up as a DRouter service on each call.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    private fun showWechatBindPhoneConfirmDialog() {
        // Only the second action ("是") starts WeChat login, through requestWeChatLogin and its
        // agreement check. The first action's handler has an empty body.
        HisignDialog.MessageDialogBuilder(this)
            .setMessage("根据相关法律法规，使用微信登录后需绑定手机号码，是否继续使用微信登录")
            .addAction(
                "否",
            ) { dialog,
                index,
                ->

            }
            .addAction(0, "是", 0) { dialog, index ->
                requestWeChatLogin()
            }
            .show()
    }
}
