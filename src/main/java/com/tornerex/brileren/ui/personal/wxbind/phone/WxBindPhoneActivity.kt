/*
 * Runs the screen that binds a phone number. It checks the number's format, asks the view model
 * whether it is already bound and sends an SMS code. A resend countdown survives reopening the
 * screen because the send time is saved to DataStoreUtils. Next either binds directly or, when the
 * "bindingPwd" extra is "YES", only verifies the code. initData registers the observers and the
 * result launcher, while initView wires the inputs. The view model answers through LiveData, and
 * each answer shows a tip, starts the countdown or ends with RESULT_OK.
 */
package com.tornerex.brileren.ui.personal.wxbind.phone

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.request.BindingPhoneOrEmailRequestBody
import com.tornerex.brileren.data.bean.request.CheckCodeRequestBody
import com.tornerex.brileren.data.bean.request.PhoneOrEmailIsBindBody
import com.tornerex.brileren.databinding.ActivityWxBindPhoneBinding
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class WxBindPhoneActivity : BaseActivity<ActivityWxBindPhoneBinding>() {

    /**
     * Assigned in initData; the click and focus listeners from initView read it when they fire.
     */
    lateinit var mViewModel: WxBindPhoneViewModel
    private var timer: CountDownTimer? = null

    /**
     * Seconds left on the resend button, written by initData when resuming and decremented by the
     * timer's ticks.
     */
    var num: Long = 60

    override fun initData() {
        mViewModel =
            getViewModel(WxBindPhoneViewModel::class.java)
        mViewModel.successMessage.observe(this) {
            if ("发送成功" == it) {
                toast(resources.getString(R.string.successfully_sent))
                // Saves the send time in seconds so a later initData can work out how much of the
                // 60 s wait remains.
                val sendSmsVerificationCodeTime =
                    TimeUtil.getCurrentTimeStampSecond().toLong().toString()
                DataStoreUtils.putSyncData("bind_phone_send_code_time", sendSmsVerificationCodeTime)
                countDownTimer()
            } else if ("绑定成功" == it) {
                toast(resources.getString(R.string.binding_successful))
                // RESULT_OK with an empty Intent lets the calling screen know the binding
                // succeeded.
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
        mViewModel.phoneOrEmailIsBindTrue.observe(this) {
            mViewBiding.tvTipPhoneFalse.visibility = View.GONE
        }
        mViewModel.phoneOrEmailIsBindFalse.observe(this) {
            mViewBiding.tvTipPhoneFalse.text = it
            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
        }

        // Both timestamps are in seconds. When no send time is stored, the default of now minus
        // 100 gives secondsSinceSent = 100, so no countdown starts.
        val sendSmsVerificationCodeTime =
            TimeUtil.getCurrentTimeStampSecond().toString()
        //发送短信验证码倒计时计时器
        val secondsSinceSent = (sendSmsVerificationCodeTime.toLong() - DataStoreUtils.getSyncData(
            "bind_phone_send_code_time",
            (TimeUtil.getCurrentTimeStampSecond().toLong() - 100).toString()
        ).toLong())
        // Resumes an unfinished countdown when the screen is reopened. For example, a code sent 25
        // s ago gives secondsSinceSent = 25 and num = 35.
        if (secondsSinceSent < 60) {
            num = 60 - secondsSinceSent
            if (num > 0) {
                countDownTimer()
            }
        }

        mViewModel!!.bindingPhoneOrEmailError.observe(this) {
            mViewBiding!!.tvTipVerificationFalse.visibility = View.VISIBLE
            mViewBiding!!.tvTipVerificationFalse.text = it
        }
        // If the password screen returns RESULT_OK, this screen passes RESULT_OK back to its own
        // caller and closes. Any other result leaves it open so the user can retry.
        val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        // "YES" sends the typed code and phone number, with objectType "phone", to
        // WxBindPhonePwdActivity. Any other value is treated as a finished binding, and the screen
        // closes with RESULT_OK.
        mViewModel!!.bindingPhoneOrEmailSuccess.observe(this) {
            if (it == "YES") {
                launcher.launch(Intent(this@WxBindPhoneActivity, WxBindPhonePwdActivity::class.java)
                    .putExtra("code", mViewBiding!!.etVerificationCode.text.toString())
                    .putExtra("objectContent", mViewBiding!!.etPhone.text.toString())
                    .putExtra("objectType", "phone"))
            } else {
                toast(resources.getString(R.string.binding_successful))
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Runs for (num + 1) seconds with one tick per second, so num = 35 gives a 36000 ms timer.
     * While it runs, the button is grey, cannot be clicked and shows the remaining seconds. The
     * timer is stored in timer so onDestroy can cancel it.
     */
    fun countDownTimer() {
        timer = object : CountDownTimer(
            (num + 1) * 1000, 1000
        ) {
            override fun onTick(l: Long) {
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.graffiti_text_gray_dark))
                mViewBiding.tvSendVerificationCode.isClickable = false
                mViewBiding.tvSendVerificationCode.text =
                    resources.getString(R.string.resend) + "(" + num + ")"
                // When the shown value is 0, num goes back to 60 so the next countdown starts from
                // a full minute.
                if (num == 0L) {
                    num = 60
                } else {
                    num--
                }
            }

            // Puts the button back in its clickable orange state with the original label.
            override fun onFinish() {
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.text_orange))
                mViewBiding.tvSendVerificationCode.isClickable = true
                mViewBiding.tvSendVerificationCode.text =
                    resources.getString(R.string.send_verification_number)
            }
        }.start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // The phone must be non-empty and pass FormatUtil.isMobileNO before the bind check runs;
        // otherwise only the phone tip is shown. The countdown starts only when the send-success
        // message arrives on successMessage.
        mViewBiding.tvSendVerificationCode.setOnClickListener {
            mViewBiding.etPhone.clearFocus()
            if (!TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                if (FormatUtil.isMobileNO(mViewBiding.etPhone.text.toString())) {
                    // Passes true here; the check run when the field loses focus passes false.
                    mViewModel.phoneOrEmailIsBind(
                        PhoneOrEmailIsBindBody(
                            "1", mViewBiding.etPhone!!.text.toString()
                        ), true
                    )
                } else {
                    mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPhoneFalse.setText(R.string.phone_number_format_error)
                }
            } else {
                mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                mViewBiding.tvTipPhoneFalse.setText(R.string.please_enter_ph_n)
            }

        }
        // Checks run in order: phone present, phone format, code present. The first failure shows
        // its tip and sends nothing.
        mViewBiding.tvNext.setOnClickListener {
            mViewBiding.etPhone.clearFocus()
            if (!TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                if (FormatUtil.isMobileNO(mViewBiding.etPhone.text.toString())) {
                    if (!TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
                        // With "bindingPwd" == "YES" the code is only checked through checkCode.
                        // Otherwise bindingPhoneOrEmail binds the number straight away.
                        if (intent.getStringExtra("bindingPwd")=="YES"){
                            mViewModel.checkCode(
                                CheckCodeRequestBody(
                                    mViewBiding.etVerificationCode.text.toString(),
                                    mViewBiding.etPhone.text.toString(),
                                    "phone"
                                )
                            )
                        }else
                        mViewModel.bindingPhoneOrEmail(
                            BindingPhoneOrEmailRequestBody(
                                mViewBiding.etVerificationCode.text.toString(),
                                mViewBiding.etPhone.text.toString(),
                                "phone"
                            )
                        )
                    } else {
                        mViewBiding.tvTipVerificationFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipVerificationFalse.setText(R.string.enter_verification_number)
                    }
                } else {
                    mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPhoneFalse.setText(R.string.phone_number_format_error)
                }
            } else {
                mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                mViewBiding.tvTipPhoneFalse.setText(R.string.please_enter_ph_n)
            }
        }

        // Any edit to the phone hides its error tip until the next validation.
        mViewBiding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int, i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                mViewBiding.tvTipPhoneFalse.visibility = View.GONE
            }
        })

        // Any edit to the code hides its error tip.
        mViewBiding.etVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int, i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                mViewBiding.tvTipVerificationFalse.visibility = View.GONE
            }
        })
        // Runs the same validation and bind check as the send button, but only when focus is lost.
        // Both click handlers call clearFocus first, so a focused phone field also runs this check
        // before their own.
        mViewBiding.etPhone.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                        if (FormatUtil.isMobileNO(mViewBiding.etPhone!!.text.toString())) {
                            mViewModel.phoneOrEmailIsBind(
                                PhoneOrEmailIsBindBody(
                                    "1", mViewBiding.etPhone.text.toString()
                                ), false
                            )
                        } else {
                            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                            mViewBiding.tvTipPhoneFalse.setText(R.string.phone_number_format_error)
                        }
                    } else {
                        mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipPhoneFalse.setText(R.string.please_enter_ph_n)
                    }
                }
            }
        }
    }
    override fun getViewBiding(): ActivityWxBindPhoneBinding = ActivityWxBindPhoneBinding.inflate(layoutInflater)
    /**
     * Cancelling stops onTick and onFinish from touching the views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
    }
}
