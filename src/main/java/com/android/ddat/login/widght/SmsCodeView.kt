/*
 * Wraps an inflated send-code button. A click disables the button and notifies the listener.
 * startCountDown then shows a one-second countdown, driven by a Runnable that reposts itself. The
 * host must call startCountDown after a send succeeds. stopCountDown, which the tick also calls
 * when the count reaches zero, restores the idle look and re-enables the button. If the host calls
 * none of startCountDown, stopCountDown or setCodeEnable after a click, the button stays disabled.
 */
package com.android.ddat.login.widght

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.android.ddat.user.R
import com.android.ddat.user.databinding.LoginViewSmsCodeBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show

class SmsCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val mViewBinding: LoginViewSmsCodeBinding
    /**
     * Seconds remaining. It is set to 59 on start and decremented once per tick until it reaches
     * 0.
     */
    private var mCountDownNumber = 0
    private var mOnSendVerificationCodeListener: OnSendVerificationCodeListener? = null

    interface OnSendVerificationCodeListener {
        fun onSendVerificationCode()
    }

    init {
        mViewBinding = LoginViewSmsCodeBinding.inflate(LayoutInflater.from(context), this, true)
        mViewBinding.tvSendVerificationCode.setOnClickListener {
            // The button is disabled before the listener runs, so further taps do nothing while
            // the send is pending. Only setCodeEnable, startCountDown or stopCountDown change it
            // again.
            mViewBinding.tvSendVerificationCode.isEnabled = false
            mOnSendVerificationCodeListener?.onSendVerificationCode()
        }
    }

    fun setCodeEnable(flag: Boolean) {
        mViewBinding.tvSendVerificationCode.isEnabled = flag
    }

    fun setOnSendVerificationCodeListener(listener: OnSendVerificationCodeListener) {
        mOnSendVerificationCodeListener = listener
    }

    private fun delay() {
        this.postDelayed(mTick, DateUtils.SECOND_IN_MILLIS)
    }

    private val mTick: Runnable = Runnable {
        // Example: start sets 59, and the first tick one second later shows "58s". The tick that
        // shows "0s" posts once more, and the next tick finds zero and calls stopCountDown, so the
        // idle text returns about 60 seconds after start. The text is first changed by the first
        // tick, so for one second the old text shows in grey.
        if (mCountDownNumber == 0) {
            stopCountDown()
        } else {
            mCountDownNumber--
            mViewBinding.tvSendVerificationCode.text = mCountDownNumber.toString() + "s"
            delay()
        }
    }

    /**
     * Restores the idle colour, text and enabled state. A tick already posted is removed.
     */
    fun stopCountDown() {
        removeCallbacks(mTick)
        mViewBinding.vLeftDivider.hide()
        mViewBinding.tvSendVerificationCode.setTextColor(Color.parseColor("#fc7f01"))
        mViewBinding.tvSendVerificationCode.text = context.getString(R.string.user_get_s_v_c)
        mViewBinding.tvSendVerificationCode.isEnabled = true
    }

    fun startCountDown() {
        mViewBinding.tvSendVerificationCode.setTextColor(Color.parseColor("#999999"))
        mViewBinding.tvSendVerificationCode.isEnabled = false
        mViewBinding.vLeftDivider.show()
        mCountDownNumber = 59
        // Removing any pending tick first stops a restart from running two tick chains at once.
        removeCallbacks(mTick)
        delay()
    }
}
