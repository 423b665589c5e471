/*
 * Collects a phone number and SMS code, either to change the bound phone (type 1) or to bind a
 * phone to a WeChat login and sign in (type 2). The type is read from the launching intent and
 * decides both the labels and which view-model request each listener sends. Focus loss on the
 * phone field asks whether the number can be used, the send-code click requests a code, and the
 * submit click sends a bind or a bind-and-login. Results come back through the LiveData observers
 * registered in initData, and each path that completes finishes the screen with RESULT_OK.
 */
package com.android.ddat.login.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.login.login.LoginViewModel
import com.android.ddat.login.utils.VerifyUtils
import com.android.ddat.login.widght.SmsCodeView
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.R
import com.android.ddat.user.databinding.LoginActivityBindPhoneBinding
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.widght.InputWithErrorView
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

/**
 * 社交登录绑定手机号
 */
internal class SocialPhoneSmsVerifyActivity : BaseActivity<LoginActivityBindPhoneBinding>() {

    /**
     * Intent keys and type values a caller uses to start this screen in one of its two modes.
     */
    companion object {
        const val VERIFY_TYPE = "VERIFY_TYPE"
        const val LOGIN_THIRD_WAY_WECHAT_CODE = "LOGIN_THIRD_WAY_WECHAT_CODE"

        // 替换电话号
        const val VERIFY_TYPE_CHANGE_PHONE = 1

        // 绑定手机号+自动登录
        const val VERIFY_TYPE_BIND_PHONE_TO_WECHAT = 2
    }

    /**
     * A null intent or a missing extra both fall back to type 1. Any value other than 1 or 2 skips
     * the availability and send-code requests and sets no labels, but submit still takes the
     * bindPhone branch.
     */
    private val mVerifyType: Int by lazy {
        intent?.getIntExtra(VERIFY_TYPE, VERIFY_TYPE_CHANGE_PHONE) ?: VERIFY_TYPE_CHANGE_PHONE
    }

    private val mLoginViewModel: LoginViewModel by lazy {
        getViewModel(LoginViewModel::class.java)
    }

    /**
     * 微信登录返回的code码
     */
    private val wechatCode: String by lazy {
        // Empty when the extra is missing. It is passed unchanged to every WeChat request.
        intent?.getStringExtra(LOGIN_THIRD_WAY_WECHAT_CODE) ?: ""
    }

    override fun getViewBiding(): LoginActivityBindPhoneBinding {
        return LoginActivityBindPhoneBinding.inflate(layoutInflater)
    }

    private fun initObserver() {
        // The countdown starts only on true. A false result leaves the send-code view as it is.
        mLoginViewModel.smsSendResult.observe(this) {
            if (it) {
                // 开始循环倒计时
                mViewBiding.tvSendVerificationCode.startCountDown()
            }
        }
        // On success the code button is re-enabled and the phone field is cleared of errors. On
        // failure the countdown is stopped and the server message is shown under the phone field.
        mLoginViewModel.verifyPhoneResult.observe(this) {
            if (it.success) {
                // 停止循环倒计时 直接更新UI
                mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                // 校验成功
                mViewBiding.edtBindPhoneNumber.showNormal()
            } else {
                // 停止循环倒计时 直接更新UI
                mViewBiding.tvSendVerificationCode.stopCountDown()
                // 校验失败
                mViewBiding.edtBindPhoneNumber.showError(it.msg)
            }
        }
        // The id, nickname and JSON of userInfo are written synchronously before login_changed is
        // posted with the same id.
        mLoginViewModel.loginResponseLiveData.observe(this) {
            // 存储用户信息
            it.userInfo.apply {
                DataStoreUtils.putSyncData("user_id", this.id)
                DataStoreUtils.putSyncData("nickname", this.nickname)
                DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(this))
            }
            LiveEventBus.get<String>("login_changed").post(it.userInfo.id)
            // New users in a social environment go to the fill-info page instead of home. A null
            // birthday is sent as an empty string.
            if (it.isNewUser() &&
                DRouter.build(IEnvConfig::class.java).getService().isSocial()
            ) {
                // 新用户前向导用户填写基础信息
                DRouter.build(IUserPageManager::class.java).getService().startFillInfoActivity(
                    this,
                    it.userInfo.id,
                    it.userInfo.avatar,
                    it.userInfo.nickname,
                    it.userInfo.sex.toString(),
                    it.userInfo.birthday ?: ""
                )
                setResult(Activity.RESULT_OK)
                finish()
                // This return stops the home page from also being started after the fill-info
                // page.
                return@observe
            }
            DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(this)
            setResult(Activity.RESULT_OK)
            finish()
        }

        // The emitted value is ignored. The caller gets back the trimmed phone text under the
        // "PHONE" extra.
        mLoginViewModel.bindingPhoneResult.observe(this) {
            val data = Intent()
            data.putExtra("PHONE", mViewBiding.edtBindPhoneNumber.getInputContent().trim())
            setResult(Activity.RESULT_OK, data)
            finish()
        }

    }

    override fun initData() {
        initObserver()
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 切换展示UI
        updateUIByType()
        // 手机号输入监听
        mViewBiding.edtBindPhoneNumber.setHint(getString(R.string.user_please_input_phone_number))
        mViewBiding.edtBindPhoneNumber.setOnInputViewFocusChangeListener(object :
            InputWithErrorView.IInputView {
            override fun onInputViewFocusChange(hasFocus: Boolean, inputContent: String) {
                // Runs only when focus is lost, and the checks run in order: empty, then format,
                // then the request for the current type. Type 1 sends flag 0. Type 2 sends flag 1
                // together with the WeChat code and the app id from IEnvConfig.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(inputContent)) {
                        mViewBiding.edtBindPhoneNumber.showError(getString(R.string.user_please_input_phone_number))
                        return
                    }
                    // 前端校验电话号码格式
                    if (!VerifyUtils.isPhoneNumberRight(inputContent)) {
                        mViewBiding.edtBindPhoneNumber.showError(getString(R.string.phone_number_format_error))
                        return
                    }
                    if (mVerifyType == VERIFY_TYPE_CHANGE_PHONE) {
                        // 直接校验当前手机号是否可用
                        mLoginViewModel.onlyVerifyPhoneCanUse(inputContent, 0)
                    } else if (mVerifyType == VERIFY_TYPE_BIND_PHONE_TO_WECHAT) {
                        // 校验该手机号是否是第一次注册
                        val wxAppId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
                        mLoginViewModel.onlyVerifyPhoneCanUseWithWeChat(
                            inputContent,
                            1,
                            wechatCode,
                            wxAppId
                        )
                    }
                }
            }
        })

        // 发送验证码绑定点击监听
        mViewBiding.tvSendVerificationCode.setOnSendVerificationCodeListener(object :
            SmsCodeView.OnSendVerificationCodeListener {
            // Each early return calls setCodeEnable(true) before showing its toast, so after a
            // rejected input the button can be pressed again. Only the trimmed text is checked and
            // sent, so " 13800000000 " goes out as "13800000000".
            override fun onSendVerificationCode() {
                val s = mViewBiding.edtBindPhoneNumber.getInputContent().trim()
                if (TextUtils.isEmpty(s)) {
                    mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                    this@SocialPhoneSmsVerifyActivity.showToast(getString(R.string.user_please_input_phone_number))
                    return
                }
                // 前端校验电话号码格式
                if (!VerifyUtils.isPhoneNumberRight(s)) {
                    mViewBiding.tvSendVerificationCode.setCodeEnable(true)
                    this@SocialPhoneSmsVerifyActivity.showToast(getString(R.string.phone_number_format_error))
                    return
                }
                if (mVerifyType == VERIFY_TYPE_CHANGE_PHONE) {
                    // 直接校验当前手机号是否可用
                    mLoginViewModel.verifyPhoneCanUse(s, 0)
                } else if (mVerifyType == VERIFY_TYPE_BIND_PHONE_TO_WECHAT) {
                    // 校验该手机号是否是第一次注册
                    val wxAppId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
                    mLoginViewModel.verifyPhoneCanUseWithWeChat(s, 1, wechatCode, wxAppId)
                }
            }
        })
        // Limits phone input to 11 characters, so the 12th typed digit is dropped before any check
        // sees it.
        mViewBiding.edtBindPhoneNumber.setFilter(InputFilter.LengthFilter(11))
        /**
         * 提交任务(手机号相关)
         * type ===》1：修改绑定手机号 2：绑定手机号并登录
         */
        mViewBiding.tvBindAndLogin.setOnClickListener {
            // The phone is trimmed but the SMS code is not. Checks run in this order: phone empty,
            // phone format, code empty, and each failure shows a toast and sends nothing.
            val oldPhone = mViewBiding.edtBindPhoneNumber.getInputContent().trim()
            val smsCode = mViewBiding.edtVerificationCode.text.toString()
            if (TextUtils.isEmpty(oldPhone)) {
                showToast(getString(R.string.user_please_input_phone_number))
                return@setOnClickListener
            }
            // 前端校验电话号码格式
            if (!VerifyUtils.isPhoneNumberRight(oldPhone)) {
                showToast(getString(R.string.phone_number_format_error))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(smsCode)) {
                showToast(getString(R.string.user_please_input_s_v_n))
                return@setOnClickListener
            }
            // Only type 2 logs in. Every other type value, including type 1, calls bindPhone,
            // whose result is handled by the bindingPhoneResult observer.
            if (mVerifyType == VERIFY_TYPE_BIND_PHONE_TO_WECHAT) {
                // 绑定手机号并登录
                val wxAppId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
                mLoginViewModel.bindPhoneWithWeChatAndLogin(
                    wechatCode,
                    oldPhone,
                    smsCode,
                    wxAppId
                )
            } else {
                // 替换手机号 需要 绑定手机号对应的验证码
                mLoginViewModel.bindPhone(oldPhone, smsCode)
            }
        }
    }

    /**
     * Only type 1 sets the action bar title. Type 2 keeps the layout's default action bar title
     * and changes just the heading and the button text.
     */
    private fun updateUIByType() {
        if (mVerifyType == VERIFY_TYPE_CHANGE_PHONE) {
            mViewBiding.tvTitle.text = getString(R.string.user_bind_new_phone_number)
            mViewBiding.actionBarLayout.setTitle(getString(R.string.user_change_binding_phone_number))
            mViewBiding.tvBindAndLogin.text = getString(R.string.user_sure)
        } else if (mVerifyType == VERIFY_TYPE_BIND_PHONE_TO_WECHAT) {
            mViewBiding.tvTitle.text = getString(R.string.user_bind_ph_n)
            mViewBiding.tvBindAndLogin.text = getString(R.string.user_bd_and_lg)
        }
    }
}
