/*
 * Lets a user set a new password by phone number: it checks the number, asks for an SMS code,
 * validates two password entries and submits them with the code to FindPasswordViewModel. The
 * companion functions do the button work and reach into the given activity's binding and view
 * model, while initData wires the view model's LiveData results back into the views. A successful
 * code send records the send time and starts a countdown that locks the send button, and a
 * successful reset opens the login page. Lose-focus listeners give per-field error hints using the
 * same password rule as the submit checks.
 */
package com.android.ddat.login.social

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.login.findpwd.FindPasswordViewModel
import com.android.ddat.user.R
import com.android.ddat.user.databinding.ActivityFindPasswordSocialBinding
import com.android.ddat.widght.InputWithErrorView
import com.android.ddat.widght.PasswordInputView
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.common.utils.FormatUtil
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.SoftKeyboardHelper
import com.tornerex.library.utils.SoftKeyboardListener
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.ixdarex.czh.common.ext.toast
import com.didi.drouter.api.DRouter

class SocialFindPasswordActivity : BaseActivity<ActivityFindPasswordSocialBinding>() {

    /**
     * Both functions take the activity as a parameter instead of using this, so they act on
     * whichever instance is passed and rely on its mViewModel already being set by initData; the
     * view parameter is never read.
     */
    companion object {
        // 发送验证码按钮的点击处理
        @JvmStatic
        fun sendVerificationCode(activity: SocialFindPasswordActivity, view: View) {
            activity.mViewBiding.etTelephone.clearFocus()
            val mPhoneNum: String = activity.mViewBiding.etTelephone.getInputContent().toString()
            // An empty field stops here with a toast; a non-empty one is trimmed for the format
            // check and for the request, so leading or trailing spaces are accepted.
            if (TextUtils.isEmpty(mPhoneNum)) {
                activity.toast(activity.resources.getString(R.string.enter_ph_n))
                return
            }
            if (!FormatUtil.isMobileNO(mPhoneNum.trim())) {
                activity.toast(activity.resources.getString(R.string.phone_number_format_error))
                return
            }
            // Only the trimmed number reaches the view model; the countdown is not started here
            // but later, from the successMessage observer.
            activity.mViewModel.checkRegisterAndSendSMS(mPhoneNum.trim())
        }

        // 下一步按钮：校验输入后通过手机号重置密码
        @JvmStatic
        fun resetPassword(activity: SocialFindPasswordActivity, v: View) {
            activity.mViewBiding.etTelephone.clearFocus()
            activity.mViewBiding.passwordInputViewOne.clearFocus()
            activity.mViewBiding.passwordInputViewAgain.clearFocus()
            val phoneNumber: String = activity.mViewBiding.etTelephone.getInputContent().toString()
            // The checks run in order and stop at the first failure. Errors for the first password
            // go to its error label and errors for the second to its own, and both labels are hidden
            // only once every check passes.
            if (TextUtils.isEmpty(phoneNumber)) {
                activity.toast(activity.resources.getString(R.string.enter_ph_n))
                return
            }
            // The code is only checked for being non-empty; its length and characters are not
            // checked here.
            if (TextUtils.isEmpty(activity.mViewBiding.etVerificationCode.text)) {
                activity.toast(activity.resources.getString(R.string.enter_verification_number))
                return
            }
            if (TextUtils.isEmpty(activity.mViewBiding.passwordInputViewOne.getPassword())) {
                activity.toast(activity.resources.getString(R.string.enter_lg_pd))
                activity.mViewBiding.tvPasswordErrorTips.show()
                activity.mViewBiding.tvPasswordErrorTips.text = activity.getString(R.string.enter_lg_pd)
                return
            }
            if (!activity.isValidPassword(activity.mViewBiding.passwordInputViewOne.getPassword())) {
                activity.toast(activity.resources.getString(R.string.pdtips))
                activity.mViewBiding.tvPasswordErrorTips.show()
                activity.mViewBiding.tvPasswordErrorTips.text = activity.getString(R.string.pdtips)
                return
            }
            if (TextUtils.isEmpty(activity.mViewBiding.passwordInputViewAgain.getPassword())) {
                activity.toast(activity.resources.getString(R.string.new_password_again_tips))
                activity.mViewBiding.tvPasswordAgainErrorTips.show()
                activity.mViewBiding.tvPasswordAgainErrorTips.text = activity.getString(R.string.new_password_again_tips)
                return
            }
            if (!activity.isValidPassword(activity.mViewBiding.passwordInputViewAgain.getPassword())) {
                activity.toast(activity.resources.getString(R.string.pdtips))
                activity.mViewBiding.tvPasswordAgainErrorTips.show()
                activity.mViewBiding.tvPasswordAgainErrorTips.text = activity.getString(R.string.pdtips)
                return
            }
            // Compared as strings only after both entries passed isValidPassword, so a mismatch
            // message appears only for two individually valid entries, e.g. "abcd1234" against
            // "abcd1235".
            if (!activity.mViewBiding.passwordInputViewAgain.getPassword().toString()
                    .equals(activity.mViewBiding.passwordInputViewOne.getPassword().toString())
            ) {
                activity.toast(activity.resources.getString(R.string.pd_inconsistent))
                activity.mViewBiding.tvPasswordAgainErrorTips.show()
                activity.mViewBiding.tvPasswordAgainErrorTips.text = activity.getString(R.string.pd_inconsistent)
                return
            }
            activity.mViewBiding.tvPasswordErrorTips.hide()
            activity.mViewBiding.tvPasswordAgainErrorTips.hide()
            // The phone number is sent as typed, without the trim used in sendVerificationCode,
            // and both password fields are sent even though they are equal by now.
            activity.mViewModel.findPwdByPhone(
                FindPwdByPhoneBody(
                    phoneNumber,
                    activity.mViewBiding.etVerificationCode.text.toString(),
                    activity.mViewBiding.passwordInputViewOne.getPassword().toString(),
                    activity.mViewBiding.passwordInputViewAgain.getPassword().toString()
                )
            )
        }
    }

    /**
     * Accepts lengths 8 to 32 inclusive and needs at least two of three kinds: digit, letter, and
     * any other character such as punctuation or a space. For example "abcdefgh" fails with
     * letters only, "abcd1234" passes, "abc!" fails on length, and a 33-character mix fails before
     * any scan.
     */
    private fun isValidPassword(password: String): Boolean {
        if (!(8 <= password.length && password.length < 33)) {
            return false
        }
        var hasDigit = false
        var hasLetter = false
        var hasSymbol = false
        // 检查密码中的每个字符
        for (i in password.indices) {
            if (Character.isDigit(password[i])) {
                hasDigit = true
                break
            }
        }
        for (i in password.indices) {
            if (Character.isLetter(password[i])) {
                hasLetter = true
                break
            }
        }
        for (i in password.indices) {
            if (!Character.isLetterOrDigit(password[i])) {
                hasSymbol = true
                break
            }
        }
        // 至少包含两种字符
        return hasDigit && hasLetter || hasDigit && hasSymbol || hasLetter && hasSymbol
    }

    /**
     * At most one timer is kept; countDownTimer replaces it and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Seconds shown on the resend label; the tick callback counts it down, and it is reset to 60
     * at zero and in onFinish.
     */
    var num: Long = 60
    var softKeyboardHelper: SoftKeyboardHelper? = null
    /**
     * Total length is (num + 1) seconds with 1-second ticks, so from 60 it runs 61000 ms and the
     * label shows 60, 59 and so on, as num is decremented after each display. A running timer is
     * cancelled first so two timers never drive the same label; a restart while num is mid-count
     * runs only for the remaining seconds plus one.
     */
    fun countDownTimer() {
        if (timer != null) {
            timer!!.cancel()
        }
        timer = object : CountDownTimer((num + 1) * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Grey colour and disabled clicks are re-applied on every tick, not just the
                // first.
                mViewBiding.tvSendVerificationCode.setTextColor(
                    resources.getColor(R.color.graffiti_text_gray_dark)
                )
                mViewBiding.tvSendVerificationCode.isClickable = false
                mViewBiding.tvSendVerificationCode.text =
                    resources.getString(R.string.resend) + "(" + num + ")"
                // Resetting at zero keeps the counter from going negative if a tick arrives after
                // the label reached 0.
                if (num == 0L) {
                    num = 60
                } else {
                    num--
                }
            }

            // Restores the orange colour, clickability and original label; num goes back to 60 so
            // the next send counts a full minute.
            override fun onFinish() {
                num = 60
                mViewBiding.tvSendVerificationCode.setTextColor(resources.getColor(UiR.color.c_fc7f01))
                mViewBiding.tvSendVerificationCode.isClickable = true
                mViewBiding.tvSendVerificationCode.setText(R.string.send_verification_number)
            }
        }
        timer!!.start()
    }

    /**
     * Assigned in initData; the companion functions and the listeners set up in initView read it,
     * so none of them may run before initData or the lateinit access throws.
     */
    lateinit var mViewModel: FindPasswordViewModel

    override fun initData() {
        mViewModel = getViewModel(FindPasswordViewModel::class.java)
        // Only this exact success text starts the countdown; other messages are ignored by this
        // observer. The current time in seconds is stored synchronously under
        // "find_send_code_time" before the timer starts.
        mViewModel.successMessage.observe(this) { result: String ->
            if ("发送成功" == result) {
                val currentTimeStampSecond: String = TimeUtil.getCurrentTimeStampSecond()
                DataStoreUtils.putSyncData(
                    "find_send_code_time",
                    currentTimeStampSecond.toLong().toString()
                )
                countDownTimer()
            }
        }
        mViewModel.smsSendCallback.observe(this) { callbackMsg ->
            toast(callbackMsg)
        }
        // After a successful reset the login page is opened through the IUserInfoPageManager
        // service with false as its second argument; this activity is not finished here.
        mViewModel.loginSuccess.observe(this) {
            toast("密码设置成功")
            DRouter.build(IUserInfoPageManager::class.java).getService()
                .startLoginActivity(this, false)
        }
        // The true/false LiveData pair drives the phone field's look: true clears the error and
        // restores the grey background, false shows the message carried in the value with a
        // red-stroke background.
        mViewModel.phoneOrEmailIsBindTrue.observe(this) {
            mViewBiding.tvPhoneErrorTips.hide()
            mViewBiding.etTelephone.setBackgroundResource(R.drawable.shape_et_bg_gray_light)
        }
        mViewModel.phoneOrEmailIsBindFalse.observe(this) {
            mViewBiding.tvPhoneErrorTips.text = it
            mViewBiding.tvPhoneErrorTips.show()
            mViewBiding.etTelephone.setBackgroundResource(R.drawable.login_shape_et_bg_gray_red_stroke)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvSendVerificationCode.setOnClickListener(SocialFindPasswordClickListener(this,0))
        mViewBiding.tvNext.setOnClickListener(SocialFindPasswordClickListener(this,1))
        mViewBiding.etTelephone.setHint(getString(R.string.enter_ph_n))
        // When focus leaves, an entry of exactly 11 characters, untrimmed, is passed to
        // phoneOrEmailIsBind with type "1"; any other length never calls it and instead reuses the
        // false display path by setting that LiveData directly with an empty-field or format
        // message.
        mViewBiding.etTelephone.setOnInputViewFocusChangeListener(object : InputWithErrorView.IInputView {
            override fun onInputViewFocusChange(hasFocus: Boolean, inputContent: String) {
                if (!hasFocus) {
                    val phoneText = mViewBiding.etTelephone.getInputContent()
                    if (phoneText.isNotEmpty() && phoneText.length == 11) {
                        mViewModel.phoneOrEmailIsBind(
                            PhoneOrEmailIsBindBody(
                                "1",
                                phoneText,
                            )
                        )
                    } else if (phoneText.isEmpty()) {
                        mViewModel.phoneOrEmailIsBindFalse.value =
                            resources.getString(R.string.user_please_input_phone_number)
                    } else {
                        mViewModel.phoneOrEmailIsBindFalse.value =
                            resources.getString(R.string.phone_number_format_error)
                    }
                }
            }
        })
        // Runs only when focus leaves, and shows the same two messages that resetPassword uses for
        // the first password.
        mViewBiding.passwordInputViewOne.setOnPasswordInputViewFocusChangeListener(object :
            PasswordInputView.IPasswordInputView {
            override fun onPasswordInputViewFocusChange(hasFocus: Boolean) {
                val password = mViewBiding.passwordInputViewOne.getPassword()
                if (!hasFocus) {
                    when {
                        password.isEmpty() -> {
                            mViewBiding.tvPasswordErrorTips.show()
                            mViewBiding.tvPasswordErrorTips.text = getString(R.string.enter_lg_pd)
                        }
                        !isValidPassword(password) -> {
                            mViewBiding.tvPasswordErrorTips.show()
                            mViewBiding.tvPasswordErrorTips.text = getString(R.string.pdtips)
                        }
                        else -> mViewBiding.tvPasswordErrorTips.hide() // 密码合法时隐藏错误提示
                    }
                }
            }
        })
        // An empty second entry shows the enter_lg_pd text here, while resetPassword uses
        // new_password_again_tips for the same case.
        mViewBiding.passwordInputViewAgain.setOnPasswordInputViewFocusChangeListener(object :
            PasswordInputView.IPasswordInputView {
            override fun onPasswordInputViewFocusChange(hasFocus: Boolean) {
                val password = mViewBiding.passwordInputViewAgain.getPassword()
                if (!hasFocus) {
                    when {
                        password.isEmpty() -> {
                            mViewBiding.tvPasswordAgainErrorTips.show()
                            mViewBiding.tvPasswordAgainErrorTips.text = getString(R.string.enter_lg_pd)
                        }
                        !isValidPassword(password) -> {
                            mViewBiding.tvPasswordAgainErrorTips.show()
                            mViewBiding.tvPasswordAgainErrorTips.text = getString(R.string.pdtips)
                        }
                        // The match with the first password is checked only after this one passes the empty and validity
                        // checks, so only one message shows at a time.
                        password != mViewBiding.passwordInputViewOne.getPassword() -> {
                            mViewBiding.tvPasswordAgainErrorTips.show()
                            mViewBiding.tvPasswordAgainErrorTips.text = getString(R.string.pd_inconsistent)
                        }
                        else -> mViewBiding.tvPasswordAgainErrorTips.hide()
                    }
                }
            }
        })
        // When the keyboard hides, focus is taken off both password inputs while the phone field
        // keeps its focus; keyboard show does nothing.
        softKeyboardHelper = SoftKeyboardHelper(this)
        softKeyboardHelper!!.attach(mViewBiding.clParent, object : SoftKeyboardListener {
            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {}
            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                mViewBiding.passwordInputViewOne.clearFocus()
                mViewBiding.passwordInputViewAgain.clearFocus()
            }
        })
    }

    /**
     * Cancelling stops further ticks from writing into the binding of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * Activity.onTouchEvent receives only touches no view consumed, so tapping empty space clears
     * password focus and closes the keyboard; the event still goes on to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        mViewBiding.passwordInputViewOne.clearFocus()
        mViewBiding.passwordInputViewAgain.clearFocus()
        hideKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        // The as? cast leaves im null if the service is of another type, and the hide call is then
        // skipped. The token from clParent identifies this activity's window, and flag 0 passes no
        // hide options.
        val im: InputMethodManager? =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        im?.hideSoftInputFromWindow(mViewBiding.clParent.getWindowToken(), 0)
    }

    override fun getViewBiding(): ActivityFindPasswordSocialBinding =
        ActivityFindPasswordSocialBinding.inflate(layoutInflater)
}
