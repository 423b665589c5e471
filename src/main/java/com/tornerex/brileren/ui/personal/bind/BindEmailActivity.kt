package com.tornerex.brileren.ui.personal.bind

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.brileren.data.bean.request.BindEmailRequest
import com.tornerex.brileren.data.bean.request.ChangeEmailRequest
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.databinding.ActivityBindEmailBinding
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class BindEmailActivity : BaseActivity<ActivityBindEmailBinding>() {

    /**
     * Flow state. If the extra is missing it stays empty, which matches no branch, so both buttons
     * and the screen setup do nothing. Only onCommitClick changes it, from "changeEmail" to
     * "validateChangeEmail".
     */
    private var todo: String = ""
    /**
     * Assigned in initData, and every handler here that touches it needs that to have happened
     * first.
     */
    lateinit var mViewModel: BindViewModel
    /**
     * Only one countdown runs at a time: countDownTimer and the switch to the new-address step
     * cancel the old one, and onDestroy cancels the last.
     */
    private var timer: CountDownTimer? = null
    /**
     * Address being replaced, read from the "email" extra in the changeEmail setup. Because
     * toString is called on a nullable value, a missing extra becomes the text "null".
     */
    private var originalEmail: String = ""
    /**
     * Code for originalEmail, kept when the flow moves to validateChangeEmail. The code field is
     * then cleared for the new address's code, and both codes go into ChangeEmailRequest.
     */
    private var originalCode: String = ""
    /**
     * Set only by a send-button click that passes validation, and cleared by both bound-check
     * observers. As a result, a check started by focus loss never triggers a code send.
     */
    private var sendCodeRequested = false

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * Send-code click. For a new address (bindEmail or validateChangeEmail), it checks that the
     * field is non-empty and well formed, then asks whether the address is already bound; the
     * phoneOrEmailIsBindTrue observer sends the code afterwards. For changeEmail, the code goes
     * straight to originalEmail with no field checks, since the email field is hidden in that
     * step.
     */
    private fun onSendCodeClick(view: View) {
        when (todo) {
            "bindEmail" -> {
                if (!TextUtils.isEmpty(mViewBiding.etEmail.text)) {
                    if (FormatUtil.isEmail(mViewBiding.etEmail.text.toString())) {
                        sendCodeRequested = true
                        mViewModel.phoneOrEmailIsBind(
                            PhoneOrEmailIsBindBody(
                                type = "2",
                                verifyObject = mViewBiding.etEmail.text.toString()
                            )
                        )
                    } else {
                        toast(resources.getString(R.string.please_enter_correct_email))
                    }
                } else {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            }
            "changeEmail" -> {
                //切换旧邮箱发验证码
                mViewModel.sendEmailMsg(originalEmail)
            }
            "validateChangeEmail" -> {
                if (!TextUtils.isEmpty(mViewBiding.etEmail.text)) {
                    if (FormatUtil.isEmail(mViewBiding.etEmail.text.toString())) {
                        sendCodeRequested = true
                        mViewModel.phoneOrEmailIsBind(
                            PhoneOrEmailIsBindBody(
                                type = "2",
                                verifyObject = mViewBiding.etEmail.text.toString()
                            )
                        )
                    } else {
                        toast(resources.getString(R.string.please_enter_correct_email))
                    }
                } else {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            }
            else -> {}
        }
    }

    /**
     * Commit click. In bindEmail and validateChangeEmail, a visible tvTipPhoneFalse blocks
     * submission and its text becomes the toast. So a failed bound check, or the empty-field tip,
     * keeps blocking until an edit to the field hides it.
     */
    private fun onCommitClick(view: View) {
        when (todo) {
            "bindEmail" -> {
                if (!TextUtils.isEmpty(mViewBiding.etEmail.text)) {
                    if (mViewBiding.tvTipPhoneFalse.visibility == View.GONE) {
                        if (!TextUtils.isEmpty(mViewBiding.etVerificationCode.text))
                            mViewModel.bindEmail(
                                BindEmailRequest(
                                    currentLoginUserId = DataStoreUtils.readStringData("user_id"),
                                    email = mViewBiding.etEmail.text.toString(),
                                    emailCode = mViewBiding.etVerificationCode.text.toString()
                                )
                            )
                        else
                            toast(resources.getString(R.string.enter_verification_number))
                    } else {
                        toast(mViewBiding.tvTipPhoneFalse.text.toString())
                    }
                } else {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            }
            "changeEmail" -> {
                // This first step only checks that a code was typed. The code is not verified
                // here; it is stored in originalCode and sent later together with the new
                // address's code.
                if (!TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
                    originalCode = mViewBiding.etVerificationCode.text.toString()

                    // From here the same layout is reused: the email field is shown, the code
                    // field is cleared, the texts change, and the send button is reset, so the new
                    // address can get a code at once.
                    todo = "validateChangeEmail"

                    mViewBiding.etVerificationCode.setText("")

                    mViewBiding.tvTip1.setText(R.string.bind_new_email)

                    mViewBiding.tvTip2.setText(R.string.bind_new_email_tips)

                    mViewBiding.etEmail.visibility = View.VISIBLE
                    mViewBiding.etEmail.hint = resources.getString(R.string.bind_new_email)

                    mViewBiding.etVerificationCode.hint = resources.getString(R.string.enter_verification_code)

                    // Stops the countdown started for the old address. Without this, the button
                    // would stay grey and unclickable until that countdown ran out.
                    timer?.cancel()
                    mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.text_orange))
                    mViewBiding.tvSendVerificationCode.isClickable = true
                    mViewBiding.tvSendVerificationCode.setText(R.string.send_verification_number)

                    mViewBiding.tvNext.setText(R.string.commit)
                } else {
                    toast(resources.getString(R.string.enter_verification_number))
                }
            }
            "validateChangeEmail" -> {
                if (!TextUtils.isEmpty(mViewBiding.etEmail.text)) {
                    if (FormatUtil.isEmail(mViewBiding.etEmail.text.toString())) {
                        if (mViewBiding.tvTipPhoneFalse.visibility == View.GONE) {
                            if (!TextUtils.isEmpty(mViewBiding.etVerificationCode.text))
                                // Sends both pairs together: the new address with the code just
                                // typed, and originalEmail with originalCode.
                                mViewModel.changeEmail(
                                    ChangeEmailRequest(
                                        currentEmail = mViewBiding.etEmail.text.toString(),
                                        currentEmailCode = mViewBiding.etVerificationCode.text.toString(),
                                        currentLoginUserId = DataStoreUtils.readStringData("user_id"),
                                        originalEmail = originalEmail,
                                        originalEmailCode = originalCode
                                    )
                                )
                            else
                                toast(resources.getString(R.string.enter_verification_number))
                        } else {
                            toast(mViewBiding.tvTipPhoneFalse.text.toString())
                        }
                    } else {
                        toast(resources.getString(R.string.please_enter_correct_email))
                    }
                } else {
                    toast(resources.getString(R.string.please_en_ur_em))
                }
            }
            else -> {}
        }
    }

    /**
     * Starts the resend cooldown after the view model reports that a code was sent. The first tick
     * shows 60, and each tick lowers time by one, wrapping back to 60 after 0, across a 61-second
     * span of one-second ticks. onFinish restores the orange, clickable send button.
     */
    fun countDownTimer() {
        timer?.cancel()
        var time = 60
        timer = object : CountDownTimer(60 * 1000L + 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.graffiti_text_gray_dark))
                mViewBiding.tvSendVerificationCode.isClickable = false
                mViewBiding.tvSendVerificationCode.text = "${resources.getString(R.string.resend)}($time)"
                time = if (time == 0) 60 else time - 1
            }

            override fun onFinish() {
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.text_orange))
                mViewBiding.tvSendVerificationCode.isClickable = true
                mViewBiding.tvSendVerificationCode.setText(R.string.send_verification_number)
            }
        }.start()
    }

    override fun getViewBiding(): ActivityBindEmailBinding = ActivityBindEmailBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { onBackClick(it) }

        intent.getStringExtra("TODO")?.apply {
            todo = this
        }
        mViewBiding.tvNext.setOnClickListener { onCommitClick(it) }
        mViewBiding.tvSendVerificationCode.setOnClickListener { onSendCodeClick(it) }
        // Any edit, including clearing the field, hides both tips and restores the grey
        // background, since both branches do the same. The red state from a failed check or a
        // focus loss therefore lasts only until the next edit.
        mViewBiding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null && p0.isNotEmpty()) {
                    mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                    mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                    mViewBiding.etEmail.setBackgroundResource(R.drawable.shape_et_bg_gray_light)

                } else {
                    mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                    mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                    mViewBiding.etEmail.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                }
            }
        })
        mViewBiding.etEmail.onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(p0: View?, p1: Boolean) {
                    // Only on focus loss. A non-empty address is sent for the bound check; leaving
                    // the field sends no code.
                    if (!p1) {
                        // An empty field shows the enter-email tip in tvTipPhoneFalse. That same
                        // visible tip also blocks the commit click until the field is edited.
                        if (TextUtils.isEmpty(mViewBiding.etEmail.text)) {
                            mViewBiding.tvTipPhoneFalse.setText(R.string.please_en_ur_em)
                            mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                            mViewBiding.etEmail.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
                        } else {
                            // The result comes back through the same observers as the send
                            // button's check. Because sendCodeRequested is false here, it only
                            // updates the tip.
                            mViewModel.phoneOrEmailIsBind(
                                PhoneOrEmailIsBindBody(
                                    type = "2",//2表示邮箱
                                    verifyObject = mViewBiding.etEmail.text.toString()
                                )
                            )
                        }
                    }
                }
            }
    }

    override fun initData() {
        mViewModel = getViewModel(BindViewModel::class.java)
        // Reacts to the message text. "发送成功" starts the cooldown; "绑定成功" returns RESULT_OK with an
        // extra-less Intent and closes the screen. Any other message is ignored.
        mViewModel.successMessage.observe(this) {
            if (it == "发送成功") {
                countDownTimer()
            } else if (it == "绑定成功") {
                toast(resources.getString(R.string.binding_successful))
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        when (todo) {
            "bindEmail" -> {
                mViewBiding.tvTitle.setText(R.string.ac_a_s)
                mViewBiding.tvTip1.setText(R.string.bind_em)
                mViewBiding.etEmail.hint = resources.getString(R.string.please_en_ur_em)
                mViewBiding.etVerificationCode.hint = resources.getString(R.string.enter_verification_code)
                mViewBiding.tvTip2.setText(R.string.bind_em_tips)
                mViewBiding.tvNext.setText(R.string.commit)
            }
            "changeEmail" -> {
                mViewBiding.tvTitle.setText(R.string.ac_a_s)
                mViewBiding.tvTip1.setText(R.string.replace_binding_email)
                mViewBiding.etEmail.visibility = View.GONE
                mViewBiding.etVerificationCode.hint = resources.getString(R.string.enter_verification_code)
                mViewBiding.tvNext.setText(R.string.next_step)
                originalEmail = intent.getStringExtra("email").toString()
                mViewBiding.tvTip2.text =
                    "${resources.getString(R.string.current_bind_em)}$originalEmail"
            }
            else -> {}
        }
        // A passing bound check removes the red state. The code goes to the typed address only
        // when the send button asked for it, in either flow that enters a new address.
        mViewModel.phoneOrEmailIsBindTrue.observe(this) {
            mViewBiding.tvTipPhoneFalse.visibility = View.GONE
            mViewBiding.etEmail.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            // The focus-loss check sends no code; only the send button's check does.
            if (!sendCodeRequested) return@observe
            sendCodeRequested = false
            if (todo == "bindEmail") {
                mViewModel.sendEmailMsg(mViewBiding.etEmail.text.toString())
            } else if (todo == "validateChangeEmail") {
                mViewModel.sendEmailMsg(mViewBiding.etEmail.text.toString())
            }
        }
        // A failed check shows the view model's message as the tip and drops any pending send, so
        // no code goes out. The visible tip also blocks commit.
        mViewModel.phoneOrEmailIsBindFalse.observe(this) {
            sendCodeRequested = false
            mViewBiding.tvTipPhoneFalse.text = it
            mViewBiding.tvTipPhoneTrue.visibility = View.GONE
            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
            mViewBiding.etEmail.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
        }
    }

    /**
     * Cancelling here stops later ticks from updating the binding after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
