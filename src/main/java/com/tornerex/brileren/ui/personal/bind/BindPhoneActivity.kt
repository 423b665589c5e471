package com.tornerex.brileren.ui.personal.bind

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.brileren.data.bean.request.BindPhoneRequest
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.databinding.ActivityBindPhoneBinding
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

/**
 * 绑定手机号
 */
class BindPhoneActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Assigned only in initData; every listener and click handler below reaches it, so it must be
     * set before they fire.
     */
    lateinit var mViewModel: BindViewModel
    /**
     * Mode read from the intent; "changePhone" or "bindPhone" picks the texts and the commit path,
     * and any other value, including empty, makes commit do nothing.
     */
    private var todo = ""
    private var timer: CountDownTimer? = null
    /**
     * Marks a bind check started by the send-code button, so that a check started by focus loss
     * does not also send an SMS; both result observers clear it.
     */
    private var sendCodeRequested = false
    fun countDownTimer() {
        // The number shown in the button label, counting down from 60.
        var secondRemained = 60   // 60秒倒计时
        // Cancel any running countdown so two timers never write the same button text.
        timer?.cancel()
        // 61 s with 1 s ticks gives room for labels from 60 down to about 0 before onFinish
        // restores the button.
        timer = object : CountDownTimer(1000L * (60 + 1), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick greys the button, disables it and shows the resend text followed by
                // the count, e.g. "(60)".
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.graffiti_text_gray_dark))
                //设置不能点击
                mViewBiding.tvSendVerificationCode.isClickable = false
                //设置倒计时时间
                mViewBiding.tvSendVerificationCode.text = resources.getString(R.string.resend) + "(" + secondRemained + ")"
                //倒计时归零时重置为60秒
                secondRemained = if (secondRemained == 0) {
                    // If a tick arrives after 0 was shown, the count wraps back to 60 instead of
                    // going negative.
                    60
                } else {
                    (secondRemained - 1)
                }
            }

            override fun onFinish() {
                // Restores the orange, clickable "send code" state once the countdown ends.
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.text_orange))
                //设置可以点击
                mViewBiding.tvSendVerificationCode.isClickable = true
                //还原文字
                mViewBiding.tvSendVerificationCode.text = resources.getString(R.string.send_verification_number)

            }
        }.start()
    }

    override fun getViewBiding(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // The observers below are bound to this activity's lifecycle.
        mViewModel = getViewModel(BindViewModel::class.java)
        mViewModel.successMessage.observe(this) {
            // Messages are matched as exact strings; any other message is ignored.
            when (it) {
                "发送成功" -> {
                    countDownTimer()
                }

                "绑定成功" -> {
                    toast(resources.getString(R.string.success))
                    // Reports success to the starting activity; the empty Intent carries no data.
                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
        }

        //验证手机号或邮箱是否被绑定
        mViewModel.phoneOrEmailIsBindTrue.observe(this) {
            // Number is free: hide the error tip and reset the border, which lets commit pass its
            // tip check.
            mViewBiding.tvTipPhoneFalse.visibility = View.GONE
            mViewBiding.etPhone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
            // The flag is cleared before sending, so a later focus-loss check that also passes
            // will not send a second SMS.
            if (sendCodeRequested) {
                sendCodeRequested = false
                mViewModel.sendSms(mViewBiding.etPhone.text.toString())
            }
        }
        mViewModel.phoneOrEmailIsBindFalse.observe(this) {
            // Number is taken: drop any pending send, show the view model's message and a red
            // border; while this tip is visible, commit shows the tip text as a toast instead of
            // sending.
            sendCodeRequested = false
            mViewBiding.tvTipPhoneFalse.text = it
            mViewBiding.tvTipPhoneTrue.visibility = View.GONE
            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
            mViewBiding.etPhone.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        //返回点击事件
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        //设置数据
        intent.getStringExtra("TODO")?.let {
            todo = it
        }
        //设置文字显示
        if (todo == "changePhone") {
            mViewBiding.tvTitle.setText(R.string.change_phone_number)
            mViewBiding.tvTip1.setText(R.string.enter_ph_n)
            mViewBiding.tvTip2.text =
                resources.getString(R.string.current_bind_ph_n) + intent.getStringExtra("phone")?.let {
                    // Removes characters 3 to 6, e.g. "13812345678" becomes "1385678"; numbers
                    // shorter than 7 are shown unchanged.
                    if (it.length >= 7) it.removeRange(3, 7) else it
                }
            // Only change mode shows the password field, and only that commit path requires it.
            mViewBiding.etPassword.visibility = View.VISIBLE
            mViewBiding.tvNext.setText(R.string.commit)
        } else if (todo == "bindPhone") {
            mViewBiding.tvTitle.setText(R.string.bind_ph_n)
            mViewBiding.tvTip1.setText(R.string.enter_ph_n)
            mViewBiding.tvTip2.setText(R.string.bind_ph_n_only_china)
            mViewBiding.etPassword.visibility = View.GONE
            mViewBiding.tvNext.setText(R.string.commit)
        }
        mViewBiding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both branches do the same thing: any edit, even clearing the field, hides both tips
            // and resets the border.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                    mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                    mViewBiding.etPhone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                } else {
                    mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                    mViewBiding.tvTipPhoneFalse.visibility = View.GONE
                    mViewBiding.etPhone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
                }
            }
        })
        //失去焦点时校验手机号
        mViewBiding.etPhone.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // On focus loss, an empty field shows the error tip; otherwise the bind check runs
                // with the same body as the send-code button, without the format check.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                        mViewBiding.tvTipPhoneFalse.setText(R.string.please_en_ur_em)
                        mViewBiding.tvTipPhoneTrue.visibility = View.GONE
                        mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                        mViewBiding.etPhone.setBackgroundResource(R.drawable.shape_et_bg_gray_red_stroke)
                    } else {
                        mViewModel.phoneOrEmailIsBind(
                            PhoneOrEmailIsBindBody(
                                "1", mViewBiding.etPhone.text.toString()
                            )
                        )
                    }
                }
            }
        }
        //提交
        mViewBiding.tvNext.setOnClickListener { onCommitClick(this, it) }
        //发送验证码
        mViewBiding.tvSendVerificationCode.setOnClickListener { onSendCodeClick(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching the views after the activity is destroyed.
        timer?.cancel()
    }

    companion object {
        @JvmStatic
        fun onSendCodeClick(activity: BindPhoneActivity, view: View) {
            if (!TextUtils.isEmpty(activity.mViewBiding.etPhone.text)) {
                if (FormatUtil.isMobileNO(activity.mViewBiding.etPhone.text.toString())) {
                    activity.sendCodeRequested = true
                    activity.mViewModel.phoneOrEmailIsBind(
                        PhoneOrEmailIsBindBody(
                            "1", activity.mViewBiding.etPhone.text.toString()
                        )
                    )
                } else {
                    activity.toast(activity.resources.getString(R.string.please_enter_correct_phone))
                }
            } else {
                activity.toast(activity.resources.getString(R.string.enter_ph_n))
            }
        }

        @JvmStatic
        fun onCommitClick(activity: BindPhoneActivity, view: View) {
            when (activity.todo) {
                "changePhone" -> {
                    // Change checks run in this order: phone not empty, code not empty, no error
                    // tip, password not empty; this path does not call isMobileNO.
                    if (!TextUtils.isEmpty(activity.mViewBiding.etPhone.text)) {
                        if (!TextUtils.isEmpty(activity.mViewBiding.etVerificationCode.text)) {
                            if (activity.mViewBiding.tvTipPhoneFalse.visibility == View.GONE) {
                                if (!TextUtils.isEmpty(activity.mViewBiding.etPassword.text)) {
                                    // The user id is read from DataStoreUtils under "user_id" each
                                    // time commit is pressed.
                                    activity.mViewModel.changePhone(
                                        BindPhoneRequest(
                                            DataStoreUtils.readStringData("user_id"),
                                            activity.mViewBiding.etPhone.text.toString(),
                                            activity.mViewBiding.etVerificationCode.text.toString(),
                                            activity.mViewBiding.etPassword.text.toString()
                                        )
                                    )
                                } else {
                                    activity.toast(activity.resources.getString(R.string.please_input_password))
                                }
                            } else {
                                // Repeats whatever the visible error tip says.
                                activity.toast(activity.mViewBiding.tvTipPhoneFalse.text.toString())
                            }
                        } else {
                            activity.toast(activity.resources.getString(R.string.enter_verification_number))
                        }
                    } else {
                        activity.toast(activity.resources.getString(R.string.enter_ph_n))
                    }
                }

                "bindPhone" -> {
                    // Bind checks run in this order: phone not empty, format valid, code not
                    // empty, no error tip.
                    if (!TextUtils.isEmpty(activity.mViewBiding.etPhone.text)) {
                        if (FormatUtil.isMobileNO(activity.mViewBiding.etPhone.text.toString())) {
                            if (!TextUtils.isEmpty(activity.mViewBiding.etVerificationCode.text)) {
                                if (activity.mViewBiding.tvTipPhoneFalse.visibility == View.GONE) {
                                    // Uses the three-argument request, with no password.
                                    activity.mViewModel.bindPhone(
                                        BindPhoneRequest(
                                            DataStoreUtils.readStringData("user_id"),
                                            activity.mViewBiding.etPhone.text.toString(),
                                            activity.mViewBiding.etVerificationCode.text.toString()
                                        )
                                    )
                                } else {
                                    activity.toast(activity.mViewBiding.tvTipPhoneFalse.text.toString())
                                }
                            } else {
                                activity.toast(activity.resources.getString(R.string.enter_verification_number))
                            }
                        } else {
                            activity.toast(activity.resources.getString(R.string.please_enter_correct_phone))
                        }
                    } else {
                        activity.toast(activity.resources.getString(R.string.enter_ph_n))
                    }
                }
            }

        }
    }
}
