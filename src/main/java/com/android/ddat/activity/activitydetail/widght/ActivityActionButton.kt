/*
 * A status string drives one action button on a detail screen: its label, look, visibility and
 * click callback. setActivityState stores the status and sets the text and enabled style through
 * setEnable. For "SIGN_UP" it also starts a countdown that runs once per second on the host
 * activity's lifecycleScope and shows the remaining minutes or seconds in a second text view.
 * Clicks on the container read the stored status and reach the registered listener for four
 * statuses only.
 */
package com.android.ddat.activity.activitydetail.widght

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.android.ddat.activity.R
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * @description Activity Detail Action Button
 */
class ActivityActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each callback fires only when the stored status is exactly "SIGN_IN", "SIGN_UP", "POST" or
     * "EVALUATE" in turn.
     */
    interface IActivityButtonClickListener {
        fun onClickToSignIn()
        fun onClickSignUp()
        fun onClickToPost()
        fun onClickToEvaluate()
    }

    /**
     * Holds the status from the last setActivityState call. It stays null until that first call,
     * and then clicks do nothing.
     */
    private var mActivityStatus: String? = null
    private var clSignButton: ConstraintLayout
    private var tvSignText: TextView
    private var tvSignLeftTime: TextView
    /**
     * Keeps the running countdown so that a new startCountDown call can cancel it before it starts
     * another.
     */
    private var mCountDownJob: Job? = null
    private var mButtonClickListener: IActivityButtonClickListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.acvitity_layout_detail_button, this, true)
        clSignButton = findViewById(R.id.clSignButton)
        tvSignText = findViewById(R.id.tvSignText)
        tvSignLeftTime = findViewById(R.id.tvSignLeftTime)
        // Any status outside the four matched here, such as "SIGNED_IN" or "CANCEL", makes the
        // click do nothing.
        clSignButton.setOnClickListener {
            when (mActivityStatus) {
                "SIGN_IN" -> {
                    mButtonClickListener?.onClickToSignIn()
                }
                "SIGN_UP" -> {
                    mButtonClickListener?.onClickSignUp()
                }
                "POST" -> {
                    mButtonClickListener?.onClickToPost()
                }
                "EVALUATE" -> {
                    mButtonClickListener?.onClickToEvaluate()
                }
            }
        }
    }

    private fun hideLeftMinute() {
        tvSignLeftTime.hide()
    }

    /**
     * Background, enabled flag and text colour always change together. A branch that wants another
     * text colour must set it after this call, because this call overwrites it.
     */
    private fun setEnable(isEnable: Boolean) {
        if (isEnable) {
            clSignButton.setBackgroundResource(R.drawable.shape_r8_ffd336)
            clSignButton.isEnabled = true
            tvSignText.setTextColor(ContextCompat.getColor(context, R.color.c_333333))
        } else {
            clSignButton.setBackgroundResource(R.drawable.shape_r8_f5f5f8)
            clSignButton.isEnabled = false
            tvSignText.setTextColor(ContextCompat.getColor(context, R.color.c_999999))
        }
    }

    /**
     * Builds the prefix, the highlighted time and the unit as one span, then makes the text view
     * visible.
     */
    private fun showLeftMinute(time: String, unit: String) {
        val span = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(span, R.color.c_333333, context, "剩余")
        SpanBuilderHelper.addSpan(span, R.color.c_ff235a, context, time)
        SpanBuilderHelper.addSpan(span, R.color.c_333333, context, unit)
        tvSignLeftTime.text = span
        tvSignLeftTime.show()
    }

    /**
     * The countdown runs only when the context is an AppCompatActivity. Otherwise no job is
     * launched and the time text keeps whatever it showed last. The job lives on the activity's
     * lifecycleScope, so it is cancelled when that lifecycle is destroyed.
     */
    private fun startCountDown(leftSecond: Long) {
        mCountDownJob?.cancel()
        // A zero or negative count hides the time text at once and launches nothing.
        if (leftSecond <= 0L) {
            hideLeftMinute()
            return
        }
        (context as? AppCompatActivity)?.lifecycleScope?.let { scope ->
            mCountDownJob = flow {
                var currentSecond = leftSecond
                // Emits every value from leftSecond down to 0 inclusive, one second apart. For
                // example, 3 emits 3, 2, 1 and 0.
                while (currentSecond >= 0L) {
                    emit(currentSecond)
                    delay(1000)
                    currentSecond--
                }
            }.flowOn(Dispatchers.Main).onEach {
                when {
                    // Above 3600 seconds nothing is shown. The text first appears when the count
                    // reaches 3600, which reads as 60 minutes.
                    it > 60 * 60 -> {
                        hideLeftMinute()
                    }

                    // The final emission of 0 hides the text.
                    it == 0L -> {
                        hideLeftMinute()
                    }

                    else -> {
                        // Example: 125 s gives 2 minutes with 5 left over, which rounds up to
                        // "3分钟". 120 s gives "2分钟". 59 s falls to the seconds branch and shows
                        // "59秒".
                        var leftMinutes = it / 60
                        val leftSeconds = it % 60
                        if (leftMinutes >= 1L) {
                            // round a partial minute up
                            if (leftSeconds > 0L) {
                                leftMinutes += 1
                            }
                            showLeftMinute(leftMinutes.toString(), "分钟")
                        } else {
                            showLeftMinute("${it % 60}", "秒")
                        }
                    }
                }
            }.launchIn(scope)
        }
    }

    /**
     * show() runs first, so every branch that does not hide leaves the button visible. countDown
     * is read only by the "SIGN_UP" branch.
     */
    fun setActivityState(status: String, countDown: Long, price: Int) {
        this.mActivityStatus = status
        this.show()
        when (status) {
            "NOT_STARTED" -> {
                this.hide()
            }

            "SIGN_UP" -> {
                tvSignText.text = "报名"
                setEnable(true)
                startCountDown(countDown)
            }

            "SIGN_IN" -> {
                tvSignText.text = "立即签到"
                tvSignLeftTime.hide()
                setEnable(true)
            }

            "SIGNED_IN" -> {
                tvSignText.text = "已签到"
                tvSignLeftTime.hide()
                setEnable(false)
            }

            "REGISTERED" -> {
                this.hide()
            }

            "IN_REVIEW" -> {
                tvSignText.text = "审核中"
                tvSignLeftTime.hide()
                setEnable(false)
            }

            "REVIEW_FAILED" -> {
                tvSignText.text = "审核未通过"
                tvSignLeftTime.hide()
                setEnable(false)
                // Replaces the grey text colour that setEnable(false) just set.
                tvSignText.setTextColor(ContextCompat.getColor(context, R.color.c_fa5151))
            }

            "APPROVED" -> {
                tvSignText.text = "活动进行中"
                tvSignLeftTime.hide()
                setEnable(false)
            }
            "EVALUATE" -> {
                tvSignText.text = "活动已结束"
                tvSignLeftTime.hide()
                setEnable(true)
            }
            "POST" -> {
                tvSignText.text = "发表感想"
                tvSignLeftTime.hide()
                setEnable(true)
            }

            "ENDED" -> {
                tvSignText.text = "活动已结束"
                tvSignLeftTime.hide()
                setEnable(false)
            }

            "CANCEL" -> {
                tvSignText.text = "活动已取消"
                tvSignLeftTime.hide()
                setEnable(false)
            }

            else -> {
                // Any status not listed above hides the whole button.
                this.hide()
            }
        }
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnButtonClickListener(listener: IActivityButtonClickListener) {
        mButtonClickListener = listener
    }
}
