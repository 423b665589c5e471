/*
 * Runs the identity check a user must pass before deleting their account. initData reads the
 * stored user record, fills phone and email, and picks SMS mode when a phone exists and email mode
 * otherwise. initVerify then shapes the hint, the input field and the switch link for that mode.
 * The send button asks the view model for a code, and a matching success message starts a
 * 60-second resend lock. After the user confirms in a dialog, the typed code goes to
 * deleteAccount, and its success event finishes this screen through the event bus.
 */
package com.tornerex.brileren.ui.personal.safety.verify

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.data.bean.request.DeleteAccountRequest
import com.tornerex.brileren.databinding.ActivityCancellationVerifyBinding
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import com.ixdarex.czh.common.ext.toastLong
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 注销账号前身份验证
 */
class CancellationVerifyActivity : BaseActivity<ActivityCancellationVerifyBinding>() {

    lateinit var mViewModel: CancellationVerifyViewModel
    private var timer: CountDownTimer? = null
    /**
     * Stays 0 until initData runs. With 0, the switch and send handlers match no branch and do
     * nothing.
     */
    var verify: Int = 0 // 1手机，2邮箱
    var phone: String = ""
    var email: String = ""

    /**
     * Restarting cancels any running countdown first, so two timers never write to the same label.
     */
    fun countDownTimer() {
        var time = 60
        timer?.cancel()
        timer =
            object : CountDownTimer((time + 1) * 1000L, 1000) { // millisInFuture总时长,countDownInterval时间间隔(一般为1000ms)

                override fun onTick(millisUntilFinished: Long) { //执行的操作
                    mViewBiding.tvSendVerificationCode.setTextColor(
                        resources.getColor(R.color.graffiti_text_gray_dark)
                    )
                    mViewBiding.tvSendVerificationCode.isClickable = false
                    // Shows the value before decrementing it, so the first tick reads 60, the next
                    // 59, and so on.
                    mViewBiding.tvSendVerificationCode.text =
                        "${resources.getString(R.string.resend)}($time)"
                    // Keeps time from going below zero by resetting it to 60.
                    if (time == 0) {
                        time = 60
                    } else {
                        time--
                    }
                }

                // Restores the send label, its colour and its clickability.
                override fun onFinish() { //计时完毕时触发
                    mViewBiding.tvSendVerificationCode.setTextColor(
                        resources.getColor(R.color.text_orange)
                    )
                    mViewBiding.tvSendVerificationCode.isClickable = true
                    mViewBiding.tvSendVerificationCode.setText(R.string.send_verification_number)
                }
            }
        timer?.start()  //开启计时器
    }

    override fun initData() {
        mViewModel = getViewModel(CancellationVerifyViewModel::class.java)
        val info =
            JsonUtils.fromJson(
                DataStoreUtils.readStringData("user_info"),
                UserInfo::class.java
            )
        // If the stored JSON does not parse to a UserInfo, phone and email stay empty and the
        // screen falls back to email mode.
        if (info is UserInfo) {
            phone = info.phone
            email = info.email
        }
        if (!TextUtils.isEmpty(phone)) {
            verify = 1
            initVerify(verify)
        } else {
            verify = 2
            initVerify(verify)
        }
        //验证码发送成功后开始倒计时
        mViewModel.successMessage.observe(this) {
            // The countdown starts only when the message equals this exact text. Any other message
            // leaves the send button usable.
            if ("发送成功" == it) {
                countDownTimer()
            }
        }
        mViewModel.deleteAccountSuccess.observe(this) {
            val message = resources.getString(R.string.ac_cancellation_successful)
            toastLong(message)
            // Posting on "delete_account" reaches every observer of that key, including the one
            // registered below, which closes this activity.
            LiveEventBus.get<String>("delete_account").post("delete_account")
        }
        LiveEventBus.get<String>("delete_account").observe(this) { finish() }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        //切换验证方式
        mViewBiding.tvChangeVerify.setOnClickListener {
            when (verify) {
                1 -> {
                    verify = 2
                    initVerify(verify)
                }
                2 -> {
                    verify = 1
                    initVerify(verify)
                }
            }
        }
        //发送验证码
        mViewBiding.tvSendVerificationCode.setOnClickListener {
            when (verify) {
                1 -> {
                    mViewModel.sendSMS(phone)
                }
                2 -> {
                    mViewModel.sendEmailMsg(email)
                }
            }
        }
        //下一步
        mViewBiding.tvNext.setOnClickListener {
            HisignDialog.MessageDialogBuilder(this)
                .setMessage(R.string.cancellation_verify_tips)
                .addAction(R.string.no) { _, _ -> }
                .addAction(R.string.yes) { _, _ ->
                    if (!TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
                        when (verify) {
                            1 -> {
                                mViewModel.deleteAccount(
                                    DeleteAccountRequest(
                                        smsCode = mViewBiding.etVerificationCode.text.toString()
                                    )
                                )
                            }
                            2 -> {
                                mViewModel.deleteAccount(
                                    DeleteAccountRequest(
                                        emailCode = mViewBiding.etVerificationCode.text.toString()
                                    )
                                )
                            }
                        }
                    } else {
                        val message =
                            resources.getString(R.string.enter_verification_number)
                        toast(message)
                    }
                }.show()
        }
    }

    fun mobileEncrypt(text: String): String {
        return if (text.contains("@")) {
            text.removeRange(1, text.length - 3)
        } else if (text.length >= 7) {
            text.removeRange(3, 7)
        } else {
            text
        }
    }

    /**
     * 初始化验证方式
     *
     * @param verify 1手机，2邮箱
     */
    private fun initVerify(verify: Int) {
        when (verify) {
            1 -> {
                mViewBiding.tvTip2.text =
                    resources.getString(R.string.verify_to_ph) + " " + mobileEncrypt(phone)
                // Phone mode limits the code field to digits and at most 11 characters.
                mViewBiding.etVerificationCode.inputType =
                    EditorInfo.TYPE_CLASS_NUMBER
                mViewBiding.etVerificationCode.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                // The switch to email is offered only when an email address is on record.
                if (!TextUtils.isEmpty(email)) {
                    mViewBiding.tvChangeVerify.visibility = View.VISIBLE
                    mViewBiding.tvChangeVerify.setText(R.string.verify_use_em)
                } else {
                    mViewBiding.tvChangeVerify.visibility = View.GONE
                }
            }
            2 -> {
                mViewBiding.etVerificationCode.inputType =
                    EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                // Clears the 11-character limit left over from phone mode.
                mViewBiding.etVerificationCode.filters = emptyArray()
                mViewBiding.tvTip2.text =
                    resources.getString(R.string.verify_to_email) + " " + mobileEncrypt(email)
                if (!TextUtils.isEmpty(phone)) {
                    mViewBiding.tvChangeVerify.visibility = View.VISIBLE
                    mViewBiding.tvChangeVerify.setText(R.string.verify_use_phone)
                } else {
                    mViewBiding.tvChangeVerify.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels the timer so no tick or finish callback touches the views after the activity is
        // gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun getViewBiding(): ActivityCancellationVerifyBinding {
        return ActivityCancellationVerifyBinding.inflate(layoutInflater)
    }
}
