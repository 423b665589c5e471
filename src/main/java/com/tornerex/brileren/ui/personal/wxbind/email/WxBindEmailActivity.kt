/*
 * Runs the screen where a user binds an email address to the account using a verification code.
 * Handlers set up in initView check the input on the device and call the view model, while
 * initData observes the view model's LiveData to show errors, start the resend countdown, or close
 * the screen. After a successful send, the send time is saved in seconds under a persisted key;
 * reopening the screen reads it back and resumes the countdown for whatever is left of 60 seconds.
 * Depending on the bindingPwd extra, Next either checks the code or binds directly, and every
 * success path returns RESULT_OK to the caller.
 */
package com.tornerex.brileren.ui.personal.wxbind.email

import android.app.Activity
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
import com.tornerex.brileren.databinding.ActivityWxBindEmailBinding
import com.tornerex.brileren.ui.personal.wxbind.phone.WxBindPhonePwdActivity
import com.tornerex.library.utils.DataStoreUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class WxBindEmailActivity : BaseActivity<ActivityWxBindEmailBinding>() {
    /**
     * Assigned in initData, but the click and focus handlers from initView use it, so those
     * handlers fail if they fire before initData has run.
     */
    lateinit var mViewModel: WxBindEmailViewModel

    private var timer: CountDownTimer? = null
    /**
     * Seconds shown on the send button; initData lowers it to resume a countdown that was
     * interrupted, and countDownTimer reads it for both the timer length and the label.
     */
    var num: Long = 60

    fun countDownTimer() {
        // The length is (num + 1) seconds with one tick per second, so the label can count all the
        // way down from num; for example, num = 15 gives a 16000 ms timer.
        timer = object : CountDownTimer((num + 1) * 1000, 1000) {
            override fun onFinish() {
                // Restores the orange colour, the click handling and the original label, so the
                // user can request a new code.
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.text_orange))
                mViewBiding.tvSendVerificationCode.isClickable = true
                mViewBiding.tvSendVerificationCode.setText(R.string.send_verification_number)
            }

            override fun onTick(millisUntilFinished: Long) {
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(R.color.graffiti_text_gray_dark))
                // Turning off clicks on every tick keeps the user from resending until onFinish
                // runs.
                mViewBiding.tvSendVerificationCode.isClickable = false
                mViewBiding.tvSendVerificationCode.text = resources.getString(R.string.resend) + "(" + num + ")"
                // Each tick shows num and then decrements it; when num reaches 0 it is reset to
                // 60, so the next countdown starts from the full length.
                if (num == 0L) {
                    num = 60
                } else {
                    num--
                }
            }
        }
        timer?.start()
    }

    override fun initData() {
        mViewModel = getViewModel(WxBindEmailViewModel::class.java)
        // Only these two exact message strings are handled; any other value from successMessage is
        // ignored.
        mViewModel.successMessage.observe(this) {
            when (it) {
                "发送成功" -> {
                    toast(resources.getString(R.string.successfully_sent))
                    // The timestamp is stored as a string of whole seconds, and the resume logic
                    // below parses it back with toLong.
                    DataStoreUtils.putSyncData(
                        "bind_phone_send_code_time",
                        TimeUtil.getCurrentTimeStampSecond().toLong().toString()
                    )
                    countDownTimer()
                }

                "绑定成功" -> {
                    toast(resources.getString(R.string.binding_successful))
                    val intent = Intent()
                    // The result Intent has no extras, so the caller learns only the RESULT_OK
                    // code.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        // An address that passed the bound check clears any earlier address error.
        mViewModel.phoneOrEmailIsBindTrue.observe(this) {
            mViewBiding.tvTipPhoneFalse.visibility = View.GONE
        }
        // The message from the view model is shown as the address error.
        mViewModel.phoneOrEmailIsBindFalse.observe(this) {
            mViewBiding.tvTipPhoneFalse.text = it
            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
        }
        // Resume the resend countdown if a code was sent less than 60 seconds ago
        val secondsSinceSent =
            TimeUtil.getCurrentTimeStampSecond().toLong() - DataStoreUtils.getSyncData(
                "bind_phone_send_code_time",
                (TimeUtil.getCurrentTimeStampSecond().toLong() - 100).toString()
            ).toLong()
        // When no send time is stored, the default is "now − 100", so secondsSinceSent = 100 and no countdown
        // starts. Example: a code sent 45 s ago gives secondsSinceSent = 45 and num = 15.
        if (secondsSinceSent < 60) {
            num = 60 - secondsSinceSent
            if (num > 0) {
                countDownTimer()
            }
        }
        // Errors from binding or checking the code appear under the code field, not the address
        // field.
        mViewModel.bindingPhoneOrEmailError.observe(this){
            mViewBiding.tvTipVerificationFalse.visibility=View.VISIBLE
            mViewBiding.tvTipVerificationFalse.text=it
        }
        // The Activity Result API needs this registration before the activity is started, so it is
        // made once here rather than inside the observer that launches it.
        val bindRegister =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
            }
        mViewModel.bindingPhoneOrEmailSuccess.observe(this) {
            // On YES, the typed code and address, plus the type email, go to
            // WxBindPhonePwdActivity; bindRegister passes its RESULT_OK on to this screen's
            // caller.
            if (it == "YES") {
                bindRegister.launch(
                    Intent(
                        this,
                        WxBindPhonePwdActivity::class.java
                    )
                        .putExtra("code", mViewBiding.etVerificationCode.text.toString())
                        .putExtra("objectContent", mViewBiding.etPhone.text.toString())
                        .putExtra("objectType","email")
                )
            } else {
                // Any value other than YES counts as a finished bind and closes the screen the
                // same way as the bind-success message.
                toast(resources.getString(R.string.binding_successful))
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        // The check order is: empty address, then email format, and only then the server-side
        // bound check.
        mViewBiding.tvSendVerificationCode.setOnClickListener {
            // If the address field had focus, clearing it fires the focus listener below, which
            // runs the same address check with false as well.
            mViewBiding.etPhone.clearFocus()
            if (!TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                if (FormatUtil.isEmail(mViewBiding.etPhone.text.toString())) {
                    // The send button passes true and the focus listener passes false; otherwise
                    // the request body is the same.
                    mViewModel.phoneOrEmailIsBind(
                        PhoneOrEmailIsBindBody(
                            "2", mViewBiding.etPhone.text.toString()
                        ), true
                    )
                } else {
                    mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPhoneFalse.setText(R.string.email_address_format_error)
                }
            } else {
                mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                mViewBiding.tvTipPhoneFalse.setText(R.string.please_en_ur_em)
            }
        }
        // The checks run in this order: empty address, address format, empty code; only the first
        // failure found is shown.
        mViewBiding.tvNext.setOnClickListener {
            mViewBiding.etPhone.clearFocus()
            if (!TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                if (FormatUtil.isEmail(mViewBiding.etPhone.text.toString())) {
                    if (!TextUtils.isEmpty(mViewBiding.etVerificationCode.text)) {
                        // If the caller set bindingPwd to YES, the code is only checked; otherwise
                        // the address is bound directly with the code.
                        if (intent.getStringExtra("bindingPwd") == "YES") {
                            mViewModel.checkCode(
                                CheckCodeRequestBody(mViewBiding.etVerificationCode.text.toString(), mViewBiding.etPhone.text.toString(),"email")
                            )
                        } else {
                            mViewModel.bindingPhoneOrEmail(
                                BindingPhoneOrEmailRequestBody(
                                    mViewBiding.etVerificationCode.text.toString(),
                                    mViewBiding.etPhone.text.toString(),
                                    "email"
                                )
                            )
                        }
                    } else {
                        mViewBiding.tvTipVerificationFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipVerificationFalse.setText(R.string.enter_verification_number)
                    }
                } else {
                    mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                    mViewBiding.tvTipPhoneFalse.setText(R.string.email_address_format_error)
                }
            } else {
                mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                mViewBiding.tvTipPhoneFalse.setText(R.string.please_en_ur_em)
            }
        }
        // Any edit to the address hides its error, so an old message never stays on screen under
        // new text.
        mViewBiding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mViewBiding.tvTipPhoneFalse.visibility = View.GONE
            }
        })
        // Any edit to the code likewise hides the code error.
        mViewBiding.etVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mViewBiding.tvTipVerificationFalse.visibility = View.GONE
            }
        })
        // Checking happens only when the field loses focus, so the address is checked when the
        // user leaves the field, not on every keystroke.
        mViewBiding.etPhone.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mViewBiding.etPhone.text)) {
                        if (FormatUtil.isEmail(mViewBiding.etPhone.text.toString())) {
                            mViewModel.phoneOrEmailIsBind(
                                PhoneOrEmailIsBindBody(
                                    "2", mViewBiding.etPhone.text.toString()
                                ), false
                            )
                        } else {
                            mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                            mViewBiding.tvTipPhoneFalse.setText(R.string.email_address_format_error)
                        }
                    } else {
                        mViewBiding.tvTipPhoneFalse.visibility = View.VISIBLE
                        mViewBiding.tvTipPhoneFalse.setText(R.string.please_en_ur_em)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from changing the views of a destroyed activity.
        timer?.cancel()
    }

    override fun getViewBiding(): ActivityWxBindEmailBinding {
        // The binding returned here is the mViewBiding that every handler in this class uses.
        return ActivityWxBindEmailBinding.inflate(layoutInflater)
    }
}
