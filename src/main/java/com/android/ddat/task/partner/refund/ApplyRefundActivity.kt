/*
 * Shows a rent order passed in as an intent extra and lets the user submit a refund with an edited
 * amount and a reason. initData registers the view-model observers and fills the order views.
 * initView wires the click, focus, editor and insets listeners. When the amount field loses focus
 * or Done is pressed, the view model checks the text. Any corrected value it posts comes back
 * through inputPriceCheckCallback and replaces the field's text. A successful submit shows a toast
 * and closes the screen.
 */
package com.android.ddat.task.partner.refund

import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.android.ddat.image.IImageLoader
import com.android.ddat.task.databinding.TaskActivityApplyRefundBinding
import com.android.ddat.taskexport.entity.RentOrderDetailResponse
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.InsetsVisibilityListener
import com.tornerex.library.utils.KeyboardUtils
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class ApplyRefundActivity : BaseActivity<TaskActivityApplyRefundBinding>() {
    companion object {
        const val TAG = "ApplyRefundActivity"

        const val ORDER_NO = "ORDER_NO"
        const val RENT_ORDER = "RENT_ORDER"
    }
    /**
     * Read lazily from the intent. It is null when the extra is absent; initData then fills
     * nothing and submit sends an empty order number.
     */
    private val mRentOrderEntity by lazy {
        intent.getParcelableExtra<RentOrderDetailResponse>(RENT_ORDER)
    }

    private val mViewModel by lazy { getViewModel(ApplyRefundViewModel::class.java) }
    private fun initObserver() {
        mViewModel.applyRefundSuccess.observe(this) { success ->
            if (success) {
                showToast("退款申请已提交")
                finish()
            }
        }

        // A null value is ignored. Otherwise the checked price overwrites the field and the cursor
        // moves to the end so typing continues after it.
        mViewModel.inputPriceCheckCallback.observe(this) { newPrice ->
            newPrice?.let {
                mViewBiding.edRefundPrice.setText(it)
                mViewBiding.edRefundPrice.setSelection(it.length)
            }
        }
    }

    // Accepts only amounts with at most two decimal places
    private fun getMoneyInputFilter(): InputFilter {
        // Builds the text the edit would produce by putting source between the parts of dest
        // before dstart and after dend. Returning "" rejects the edit and null keeps it unchanged.
        return InputFilter { source: CharSequence, _: Int, _: Int, dest: Spanned, dstart: Int, dend: Int ->
            val before = dest.subSequence(0, dstart)
            val after = dest.subSequence(dend, dest.length)
            val result = "$before$source$after"
            // An edit is rejected only when both patterns fail. For example, "12.3" plus "4" gives
            // "12.34", which the first pattern accepts, while "12.345" fails both and is dropped.
            // The second pattern also allows ".5" and the empty text, so the field can be cleared
            // completely.
            if (!Regex("^\\d+(\\.\\d{0,2})?$").matches(result) && !Regex("^\\.?\\d{0,2}$").matches(result)) {
                ""
            } else {
                null
            }
        }
    }

    override fun getViewBiding(): TaskActivityApplyRefundBinding =
        TaskActivityApplyRefundBinding.inflate(layoutInflater)

    override fun initData() {
        initObserver()
        mRentOrderEntity?.let { entity ->
            mViewBiding.ivItemOrderDeviceName.text = entity.orderDescription
            mViewBiding.tvItemOrderDeviceNumber.text = "设备编号：${entity.deviceNumber}"
            mViewBiding.ivItemOrderPrice.text = "押金：¥${entity.formatPrice()}"
            DRouter.build(IImageLoader::class.java).getService().loadImage(entity.productPic ?: "", mViewBiding.ivItemOrderDevice)
            // Pre-fills the full formatted price, which the tips line also shows as the maximum
            // refund.
            mViewBiding.edRefundPrice.setText(entity.formatPrice().toString())
            ResponseHelper.setConcatText("最多可退¥", entity.formatPrice(), mViewBiding.tvRefundPriceTips)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivEditRefundPrice.setOnClickListener(this::onEditIconClicked)
        mViewBiding.tvApplyRefund.setOnClickListener(this::onSubmitClicked)
        // Assigning filters replaces the array, so this filter is the only one on the reason
        // field.
        mViewBiding.edRefundReason.filters = arrayOf(LengthWithToastFilter(100))
        mViewBiding.edRefundPrice.filters = arrayOf(getMoneyInputFilter())
        mViewBiding.edRefundPrice.onFocusChangeListener =
            View.OnFocusChangeListener(this::onPriceFocusChanged)
        mViewBiding.edRefundPrice.setOnEditorActionListener(this::onEditorAction)
        // Only on API 30 and later. When the listener reports false while the amount field has
        // focus, focus is cleared, which runs onPriceFocusChanged and its price check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mViewBiding.root.setOnApplyWindowInsetsListener(
                InsetsVisibilityListener {
                    if (!it && mViewBiding.edRefundPrice.hasFocus()) mViewBiding.edRefundPrice.clearFocus()
                })
        }
    }

    private fun onSubmitClicked(view: View) {
        val newPrice = mViewBiding.edRefundPrice.text.toString()
        val reason = mViewBiding.edRefundReason.text.toString()
        // Sends the typed amount, the order's formatted price as a string, and the reason. Whether
        // the request is accepted is reported through applyRefundSuccess.
        mViewModel.refundOrder(mRentOrderEntity?.orderNo ?: "", newPrice, mRentOrderEntity?.formatPrice().toString(), reason)
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true for Done consumes the action, so the IME's default handling is skipped;
        // any other action returns false and is left to the framework.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val currentPrice = mRentOrderEntity?.formatPrice().toString()
            mViewModel.checkRefundPrice(mViewBiding.edRefundPrice.text.toString(), currentPrice)
            return true
        }
        return false
    }

    private fun onPriceFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val currentPrice = mRentOrderEntity?.formatPrice().toString()
            mViewModel.checkRefundPrice(mViewBiding.edRefundPrice.text.toString(), currentPrice)
            // The keyboard stays open when focus has moved to the reason field, since that field
            // still takes input.
            if (!mViewBiding.edRefundReason.hasFocus()) {
                KeyboardUtils.hideSoftInput(mViewBiding.edRefundPrice)
            }
        }
    }


    /**
     * Focuses the field, puts the cursor after the existing text, then opens the keyboard for it.
     */
    private fun onEditIconClicked(view: View) {
        mViewBiding.edRefundPrice.requestFocus()
        mViewBiding.edRefundPrice.setSelection(mViewBiding.edRefundPrice.text.length)
        KeyboardUtils.showSoftInput(mViewBiding.edRefundPrice)
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }
}
