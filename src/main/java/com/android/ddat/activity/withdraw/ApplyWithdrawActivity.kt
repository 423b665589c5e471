/*
 * Runs a withdrawal form in which the user types an amount in yuan that is checked against limits
 * and a balance held in fen. The view model supplies the balance, the per-withdrawal and daily
 * limits and the submit result through LiveData, and the observers update the form as each one
 * arrives. Each edit re-validates the text, showing a warning and enabling or disabling the submit
 * button. When the field loses focus or the keyboard closes, the amount is rounded and shown as
 * formatted read-only text until that text is tapped again.
 */
package com.android.ddat.activity.withdraw

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.android.ddat.activity.create.filter.RangeDecimalInputFilter
import com.android.ddat.activity.databinding.ActivityApplyWithdrawBinding
import com.android.ddat.image.IImageLoader
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.tornerex.library.utils.money.toCent
import com.tornerex.library.utils.money.toYuan
import com.tornerex.library.utils.money.toYuanWithZeroAndDivider
import com.didi.drouter.api.DRouter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import keyboard.KeyboardHeightObserver

class ApplyWithdrawActivity : BaseActivity<ActivityApplyWithdrawBinding>() {
    /**
     * Created on first use, so the view model is only fetched once initData or initView touches
     * it.
     */
    private val mViewModel by lazy {
        getViewModel(ApplyWithdrawViewModel::class.java)
    }

    companion object {
        private const val TAG = "ApplyWithdrawActivity"
        const val WX_AVATAR = "WX_AVATAR"
        const val WX_NICKNAME = "WX_NICKNAME"
    }
    /**
     * Remembers the last keyboard state so that formatting happens only when the keyboard goes
     * from open to closed, not on every height report.
     */
    private var isKeyboardShowing = false
    override fun initData() {
        initObserver()
        // Missing extras become empty strings, so the avatar load and the name label always get a
        // non-null value.
        val avatar = intent.getStringExtra(WX_AVATAR) ?: ""
        val nickname = intent.getStringExtra(WX_NICKNAME) ?: ""
        DRouter.build(IImageLoader::class.java).getService()
            .loadRoundAvatar(avatar, mViewBiding.ivWithdrawAccountIcon)
        mViewBiding.tvWithdrawAccountName.text = nickname
        mViewModel.getWithdrawInfo()
        mViewModel.getBalance()
        // Validating an empty amount disables the submit button until the user types.
        checkSubmitEnable("")
    }

    private fun initObserver() {
        mViewModel.userBalanceResponse.observe(this) { response ->
            mViewBiding.tvWithdrawTips.text = "可提现金额：${response?.balance?.toYuanWithZeroAndDivider}元"
        }
        // Each limit response replaces the field's input filters with a range filter capped at
        // maxAccount converted to yuan, then focuses the field and opens the keyboard.
        mViewModel.withdrawLimitResponse.observe(this) { response ->
            mViewBiding.edtWithdrawAmount.filters =
                arrayOf(RangeDecimalInputFilter(max = response?.maxAccount?.toYuan))
            mViewBiding.edtWithdrawAmount.requestFocus()
            KeyboardUtils.showSoftInput(mViewBiding.edtWithdrawAmount)
        }
        // A failed result with no message falls back to a generic retry text.
        mViewModel.applyWithdrawResult.observe(this){ result ->
            if (result.isSuccess) {
                showApplySubmitStatus()
            } else {
                showTipsDialog(result.title, result.msg ?: "请稍后再试")
            }
        }
    }

    private fun showApplySubmitStatus() {
        mViewBiding.clCreateResult.show()
    }

    private fun showTipsDialog(
        title: String? = null,
        content: String) {
        // The title is set only when one is given; the dialog's single action just dismisses it.
        val builder = HisignDialog.MessageDialogBuilder(this@ApplyWithdrawActivity)
            .apply { if (title != null) setTitle(title) }
        builder.setMessage(content)
            .addAction(
                0, "我知道了",
                4,
            ) { dialog, _ ->
                dialog?.dismiss()
            }
            .show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Swallow clicks so they don't reach the views below the result overlay
        mViewBiding.clCreateResult.setOnClickListener { }

        mViewBiding.tvWithdrawLimitTips.setOnClickListener{
            showWithdrawAmountInputCard()
        }

        mViewBiding.tvHoverWithdrawAmount.setOnClickListener {
            showAmountInputCard()
        }
        // Losing focus and the keyboard closing both lead to formatAmount, so the typed amount is
        // turned back into formatted text either way.
        mViewBiding.edtWithdrawAmount.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val inputAmount = mViewBiding.edtWithdrawAmount.text.toString()
                    formatAmount(inputAmount)
                }
            }
        mViewBiding.edtWithdrawAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed before validation so that stray spaces do not affect the
                // warning or the button state.
                val inputAmountYuan = s.toString().trim()
                val currentTips = getWarningTips(inputAmountYuan)
                mViewBiding.tvWithdrawWarning.text = currentTips
                mViewBiding.tvWithdrawWarning.showOrHide(!currentTips.isNullOrEmpty())
                checkSubmitEnable(inputAmountYuan)
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        KeyboardHeightObserver.observe(this, this::onKeyboardHeightChanged)
        mViewBiding.tvApplyWithdraw.setOnClickListener{
            // These checks use daily figures that afterTextChanged does not look at. If no limit
            // has loaded, dayBalance counts as 0, so any positive amount shows the over-limit
            // dialog.
            val inputAmount = mViewBiding.edtWithdrawAmount.text.toString().trim()
            val amountFen = inputAmount.toCent
            val limit = mViewModel.withdrawLimitResponse.value
            val availableFen = limit?.dayBalance ?: 0
            if (amountFen > availableFen) {
                val dayAccountYuan = limit?.dayAccount?.toYuan
                val availableYuan = availableFen.toYuan
                showTipsDialog(
                    title = "提现超额",
                    content = "提现金额已超过今日可提现额度，今日提现¥$dayAccountYuan，剩余额度¥$availableYuan"
                )

                return@setOnClickListener
            }
            // A missing daySurplusNum counts as 0 and blocks submission. The daily maximum shown
            // is dayNum plus daySurplusNum, so 3 used and 0 left reports 3.
            if ((limit?.daySurplusNum ?: 0) <=0 ) {
                val remainNum = limit?.daySurplusNum ?: 0
                val usedNum = limit?.dayNum?:0
                showTipsDialog(
                    title = "提现次数超限",
                    content = "今日提现次数已达上限，每日最多可提现：${usedNum + remainNum}次"
                )

                return@setOnClickListener
            }
            mViewModel.submitApplyWithdraw(inputAmount)
        }
    }

    private fun onKeyboardHeightChanged(
        keyboardHeight: Int,
    ) {
        // Heights above 300 px are treated as the soft keyboard being open
        val isKeyboardNowShowing = keyboardHeight > 300

        if (isKeyboardNowShowing) {
            if (!isKeyboardShowing) {
                isKeyboardShowing = true
            }
        } else {
            if (isKeyboardShowing) {
                isKeyboardShowing = false

                // Formatting runs only on the open-to-closed transition, which isKeyboardShowing
                // tracks.
                val inputAmount = mViewBiding.edtWithdrawAmount.text.toString()
                formatAmount(inputAmount)
            }
        }
    }

    private fun showAmountInputCard() {
        mViewBiding.tvHoverWithdrawAmount.hide()
        mViewBiding.edtWithdrawAmount.show()
        mViewBiding.edtWithdrawAmount.requestFocus()
        KeyboardUtils.showSoftInput(mViewBiding.edtWithdrawAmount)
    }

    private fun formatAmount(inputAmount: String) {
        // Grouping commas are removed before parsing. Text that does not parse, such as an empty
        // field, returns early and leaves the edit field visible.
        val inputDecimal = inputAmount
            .replace(",", "")
            .toBigDecimalOrNull() ?: return
        // Rounds half up to two decimals. For example, "1234.567" becomes 1234.57 and is shown as
        // "1,234.57"; dividing by one leaves the value unchanged.
        val cleanDecimal = inputDecimal
            .divide(BigDecimal(1))
            .setScale(2, RoundingMode.HALF_UP)
        val dfFormat = DecimalFormat("#,##0.00").format(cleanDecimal)
        mViewBiding.tvHoverWithdrawAmount.text = dfFormat
        mViewBiding.tvHoverWithdrawAmount.show()
        mViewBiding.edtWithdrawAmount.hide()
        mViewBiding.edtWithdrawAmount.clearFocus()
    }

    private fun getWarningTips(inputAmountYuan: String): String? {
        val limit = mViewModel.withdrawLimitResponse.value
        // If no limit has loaded yet, the warning falls back to 100 and 500000 fen as the range.
        val minAccountLimitFen = limit?.minAccount ?: 100
        val maxAccountLimitFen = limit?.maxAccount ?: 500000
        // An empty field shows no warning.
        if (inputAmountYuan.isEmpty()) return null
        val inputFen = inputAmountYuan.toCent
        // A range error takes priority over a balance error. With a minimum of 100 fen, an input
        // of "0.5" (50 fen) produces the range warning.
        if (inputFen < minAccountLimitFen || inputFen > maxAccountLimitFen) {
            val minLimitYuan = minAccountLimitFen.toYuan
            val maxLimitYuan = maxAccountLimitFen.toYuan
            return "单笔提现范围为¥$minLimitYuan-¥$maxLimitYuan"
        }
        // A balance that is missing or not an integer string counts as 0, so any positive amount
        // is reported as too large.
        val balanceFen = mViewModel.userBalanceResponse.value?.balance?.toIntOrNull() ?: 0
        if (inputFen > balanceFen) {
            return "输入金额超过可提现金额"
        }
        return null
    }

    private fun checkSubmitEnable(inputAmountYuan: String) {
        // Half opacity marks the disabled state; the enabled flag itself is what blocks clicks.
        val isEnable = isSubmitEnable(inputAmountYuan)
        mViewBiding.tvApplyWithdraw.alpha = if (isEnable) 1.0f else 0.5f
        mViewBiding.tvApplyWithdraw.isEnabled = isEnable
    }

    private fun isSubmitEnable(inputAmountYuan: String): Boolean {
        if (inputAmountYuan.isEmpty()) return false
        val inputFen = inputAmountYuan.toCent
        // Unlike getWarningTips, this has no default range. Without a loaded limit the button
        // stays disabled, and a missing min or max counts as 0.
        val limit = mViewModel.withdrawLimitResponse.value ?: return false
        val minAccountLimitFen = limit.minAccount ?: 0
        val maxAccountLimitFen = limit.maxAccount ?: 0
        if (inputFen < minAccountLimitFen || inputFen > maxAccountLimitFen) return false
        val balanceFen = mViewModel.userBalanceResponse.value?.balance?.toIntOrNull() ?: 0
        if (inputFen > balanceFen) return false
        return true
    }

    private fun showWithdrawAmountInputCard() {
        // Does nothing until the limit response has loaded. Otherwise it opens a dialog describing
        // the per-withdrawal range and today's remaining amount and count.
        val limit = mViewModel.withdrawLimitResponse.value ?: return
        WithdrawLimitIntroDialogFragment.newInstance(
            min = limit.minAccount,
            max = limit.maxAccount,
            remainAmountCent = limit.dayBalance,
            remainAmountTimes = limit.daySurplusNum
        ).show(supportFragmentManager, "WithdrawLimitIntroDialogFragment")
    }

    override fun getViewBiding(): ActivityApplyWithdrawBinding {
        return ActivityApplyWithdrawBinding.inflate(layoutInflater)
    }
}
